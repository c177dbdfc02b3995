package us.renbenix.weather.data.base;

import java.util.Date;

/**
 * Weather at one time: temperature, the day's low and high, and the sky. The date is kept in
 * milliseconds so the Gson form does not depend on a date format.
 */
public class Forecast {

    private long date;
    private double temperature;
    private double temperatureLow;
    private double temperatureHigh;
    private Sky sky;

    public void setDate(Date date) {
        this.date = date.getTime();
    }

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public double getTemperatureLow() {
        return temperatureLow;
    }

    public void setTemperatureLow(double temperatureLow) {
        this.temperatureLow = temperatureLow;
    }

    public double getTemperatureHigh() {
        return temperatureHigh;
    }

    public void setTemperatureHigh(double temperatureHigh) {
        this.temperatureHigh = temperatureHigh;
    }

    public Sky getSky() {
        return sky;
    }

    public void setSky(Sky sky) {
        this.sky = sky;
    }

    @Override
    public String toString() {
        return "Forecast{date=" + date + ", temperature=" + temperature + ", low=" + temperatureLow
                + ", high=" + temperatureHigh + ", sky=" + sky + '}';
    }
}
