package us.renbenix.weather.data.sky;

import us.renbenix.weather.data.base.Forecast;
import us.renbenix.weather.data.base.Sky;
import us.renbenix.weather.tools.UnitsTools;

/*
    data point: the weather at one time (seconds since the epoch)
 */
public class DataPoint {

    private long time;
    private String summary;
    private String icon;
    private double temperature;
    private Double temperatureMin;
    private Double temperatureMax;

    /**
     * Daily points carry a minimum and maximum, which become the low and high; hourly and current
     * points carry only a temperature.
     */
    public Forecast parseForecast() {
        Forecast forecast = new Forecast();
        forecast.setDate(UnitsTools.secondsToDate(time));
        forecast.setSky(Sky.fromValue(icon));
        forecast.setTemperature(temperature);
        if (temperatureMin != null) {
            forecast.setTemperatureLow(temperatureMin);
        }
        if (temperatureMax != null) {
            forecast.setTemperatureHigh(temperatureMax);
        }
        return forecast;
    }

    @Override
    public String toString() {
        return "DataPoint{" +
                "time=" + time +
                ", summary='" + summary + '\'' +
                ", icon='" + icon + '\'' +
                ", temperature=" + temperature +
                ", temperatureMin=" + temperatureMin +
                ", temperatureMax=" + temperatureMax +
                '}';
    }
}
