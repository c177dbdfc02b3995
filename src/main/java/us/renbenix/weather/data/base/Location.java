/*
 * Holds the coordinates and city name a weather answer is for. It has only setters, so its values
 * leave the object through toString or the stored form of Weather.
 */
package us.renbenix.weather.data.base;

/**
 * The place a weather answer is for.
 */
public class Location {

    private double latitude;
    private double longitude;
    private String city;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public String toString() {
        return "Location{latitude=" + latitude + ", longitude=" + longitude + ", city=" + city + '}';
    }
}
