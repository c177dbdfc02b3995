package us.renbenix.weather.data.base;

import java.util.ArrayList;

/**
 * Weather of one place: the current forecast, the coming days and the units of the values.
 * Stored as Gson JSON.
 */
public class Weather {

    private Location location;
    private Forecast forecast;
    private ArrayList<Forecast> forecasts;
    private Units units;

    public void setLocation(Location location) {
        this.location = location;
    }

    public Forecast getForecast() {
        return forecast;
    }

    public void setForecast(Forecast forecast) {
        this.forecast = forecast;
    }

    public void setForecasts(ArrayList<Forecast> forecasts) {
        this.forecasts = forecasts;
    }

    public Units getUnits() {
        return units;
    }

    public void setUnits(Units units) {
        this.units = units;
    }

    @Override
    public String toString() {
        return "Weather{location=" + location + ", forecast=" + forecast + ", forecasts=" + forecasts
                + ", units=" + units + '}';
    }
}
