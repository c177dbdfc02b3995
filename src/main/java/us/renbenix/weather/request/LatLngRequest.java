package us.renbenix.weather.request;

/**
 * Weather for a point at a time (milliseconds since the epoch). The time is now unless set.
 */
public class LatLngRequest extends Request {

    private double latitude;
    private double longitude;
    private long time = System.currentTimeMillis();

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
