/*
 * Holds one decoded weather response: coordinates, timezone, a current DataPoint, minutely, hourly
 * and daily DataBlocks, and alerts. The resulting Weather takes its location from the coordinates.
 * Its current forecast is the current point plus a low/high range taken from the hourly points,
 * and its forecast list is the daily points. The minutely block, timezone, offset and alerts are
 * not used in that conversion.
 */
package us.renbenix.weather.data.sky;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.weather.data.base.Forecast;
import us.renbenix.weather.data.base.Location;
import us.renbenix.weather.data.base.Weather;

/*
    raw weather response; parseWeather() converts it to a Weather.
 */
public class SkyWeather {

    private double latitude;
    private double longitude;
    private String timezone;
    private String offset;
    private DataPoint currently;
    private DataBlock minutely;
    private DataBlock hourly;
    private DataBlock daily;
    private List<AlertsBlock> alerts;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getOffset() {
        return offset;
    }

    public DataPoint getCurrently() {
        return currently;
    }

    public DataBlock getMinutely() {
        return minutely;
    }

    public DataBlock getHourly() {
        return hourly;
    }

    public DataBlock getDaily() {
        return daily;
    }

    public List<AlertsBlock> getAlerts() {
        return alerts;
    }

    public void setAlerts(List<AlertsBlock> alerts) {
        this.alerts = alerts;
    }

    public Weather parseWeather() {
        Location location = parseLocation();
        Forecast forecast = currently.parseForecast();

        // Starts empty so the Weather gets an empty list, not null, when there are no daily
        // points.
        ArrayList<Forecast> forecasts = new ArrayList<Forecast>();

        // add temperature range info to currently forecast
        ArrayList<Forecast> hourlyForecasts = hourly.parseForecasts();
        if (hourlyForecasts != null) {
            // The sentinels start at opposite extremes so the first hourly reading sets both
            // bounds; -Double.MAX_VALUE is used because Double.MIN_VALUE is the smallest positive
            // double. For example, hourly 12, 15, 9 gives low 9 and high 15.
            double temperatureLow = Double.MAX_VALUE;
            double temperatureHigh = -Double.MAX_VALUE;
            for (Forecast hf : hourlyForecasts) {
                if (hf.getTemperature() > temperatureHigh) {
                    temperatureHigh = hf.getTemperature();
                }
                if (hf.getTemperature() < temperatureLow) {
                    temperatureLow = hf.getTemperature();
                }
            }
            // Only reached when the hourly block has at least one point; otherwise the low/high
            // setters are not called on the current forecast.
            forecast.setTemperatureLow(temperatureLow);
            forecast.setTemperatureHigh(temperatureHigh);
        }
        // add daily forecasts
        ArrayList<Forecast> dailyForecasts = daily.parseForecasts();
        if (dailyForecasts != null) {
            forecasts.addAll(dailyForecasts);
        }

        Weather weather = new Weather();
        weather.setLocation(location);
        weather.setForecast(forecast);
        weather.setForecasts(forecasts);
        return weather;
    }

    /**
     * Copies only latitude and longitude; the timezone and offset are not carried into the
     * Location.
     */
    private Location parseLocation() {
        Location location = new Location();
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Override
    public String toString() {
        return "SkyWeather{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", timezone='" + timezone + '\'' +
                ", offset='" + offset + '\'' +
                ", currently=" + currently +
                ", minutely=" + minutely +
                ", hourly=" + hourly +
                ", daily=" + daily +
                ", alerts=" + alerts +
                '}';
    }

}
