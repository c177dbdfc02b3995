/*
 * Parses forecast JSON with Gson into SkyWeather and checks the Forecast that parseWeather builds.
 * The current temperature comes from "currently", low and high from the hourly temperatures, and
 * the sky from the current icon. With no hourly data, low and high stay 0, and an icon with no
 * matching Sky becomes CLEAR_DAY.
 */
package us.renbenix.weather.data.sky;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

import us.renbenix.weather.data.base.Forecast;
import us.renbenix.weather.data.base.Sky;

public class SkyWeatherTest {

    private static Forecast parse(String json) {
        return new Gson().fromJson(json, SkyWeather.class).parseWeather().getForecast();
    }

    @Test
    public void currentForecastTakesLowAndHighFromTheHourlyTemperatures() {
        Forecast forecast = parse("{\"latitude\":30.67,\"longitude\":104.06,\"timezone\":\"Asia/Shanghai\",\"offset\":8,"
                + "\"currently\":{\"time\":1500000000,\"icon\":\"partly-cloudy-day\",\"temperature\":28.4},"
                + "\"hourly\":{\"data\":[{\"time\":1499961600,\"icon\":\"clear-night\",\"temperature\":22.1},"
                + "{\"time\":1499990400,\"icon\":\"partly-cloudy-day\",\"temperature\":31.6},"
                + "{\"time\":1499994000,\"icon\":\"rain\",\"temperature\":25}]},"
                + "\"daily\":{\"data\":[{\"time\":1499961600,\"icon\":\"rain\",\"temperatureMin\":22.1,\"temperatureMax\":31.6}]}}");
        assertEquals(28.4, forecast.getTemperature(), 1e-9);
        // The hourly temperatures are 22.1, 31.6 and 25, so the lowest is 22.1 and the highest is
        // 31.6.
        assertEquals(22.1, forecast.getTemperatureLow(), 1e-9);
        assertEquals(31.6, forecast.getTemperatureHigh(), 1e-9);
        // The sky follows the current icon, partly-cloudy-day, not the daily "rain".
        assertEquals(Sky.PARTLY_CLOUDY_DAY, forecast.getSky());

        // no hourly data: no range; an icon the app does not know: a clear day
        Forecast bare = parse("{\"currently\":{\"time\":1500000000,\"icon\":\"hail\",\"temperature\":3},"
                + "\"hourly\":{\"data\":[]},\"daily\":{}}");
        assertEquals(0, bare.getTemperatureLow(), 0);
        assertEquals(0, bare.getTemperatureHigh(), 0);
        assertEquals(Sky.CLEAR_DAY, bare.getSky());
    }
}
