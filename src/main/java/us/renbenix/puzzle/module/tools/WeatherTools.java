/*
 * Builds weather icon file names and turns the JSON strings stored in a WeatherMetro record back
 * into Weather and PGLocation objects with Gson.
 */
package us.renbenix.puzzle.module.tools;

import android.text.TextUtils;

import com.google.gson.Gson;

import us.renbenix.location.data.PGLocation;
import us.renbenix.puzzle.module.edit.model.db.WeatherMetro;
import us.renbenix.weather.data.base.Sky;
import us.renbenix.weather.data.base.Weather;

/**
 * 天气相关工具类
 */
public class WeatherTools {

    public static String getWeatherDrawable(String existIcon, Sky sky) {
        // A null or empty prefix falls back to "weather"; e.g. a prefix of "night" gives "night_"
        // followed by the sky value and ".png".
        return TextUtils.isEmpty(existIcon) ? "weather_" + sky.getValue() + ".png" : existIcon + "_" + sky.getValue() + ".png";
    }

    public static Weather getWeather(WeatherMetro weatherMetro) {
        String weatherJson = weatherMetro.getWeather();
        Gson gson = new Gson();
        return gson.fromJson(weatherJson, Weather.class);
    }

    public static PGLocation getLocation(WeatherMetro weatherMetro) {
        String locationJson = weatherMetro.getLocation();
        Gson gson = new Gson();
        return gson.fromJson(locationJson, PGLocation.class);
    }
}
