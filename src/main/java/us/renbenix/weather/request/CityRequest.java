package us.renbenix.weather.request;

/**
 * Weather for a city by name.
 */
public class CityRequest extends Request {

    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
