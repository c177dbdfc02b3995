package us.renbenix.puzzle.module.edit.model.db;

/**
 * One row of weather_metro: the address (Gson JSON of PGLocation) and the weather (Gson JSON of
 * Weather) at a point and time. Two records are equal when latitude, longitude and time are, so
 * MetroCache finds a request's record with List.indexOf.
 */
public class WeatherMetro {

    private int id;
    private long time;
    private double latitude;
    private double longitude;
    private String location;
    private String weather;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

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

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    /**
     * Only a record holding both the address and the weather is worth caching.
     */
    public boolean isVaild() {
        return location != null && !location.isEmpty() && weather != null && !weather.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WeatherMetro)) return false;
        WeatherMetro that = (WeatherMetro) o;
        return Double.compare(that.latitude, latitude) == 0
                && Double.compare(that.longitude, longitude) == 0
                && time == that.time;
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(latitude);
        int result = (int) (bits ^ (bits >>> 32));
        bits = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (bits ^ (bits >>> 32));
        result = 31 * result + (int) (time ^ (time >>> 32));
        return result;
    }
}
