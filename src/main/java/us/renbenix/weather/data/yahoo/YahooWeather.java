/*
 * Turns the response channel, whose numbers Gson fills in as strings, into the app's Weather. The
 * place comes from the city and coordinates, the current forecast from the condition, and there is
 * one Forecast per listed day. toSky maps each numeric condition code to a Sky value. The first
 * day's low and high are copied onto the current forecast. Each parseWeather call builds new
 * objects and keeps nothing.
 */
package us.renbenix.weather.data.yahoo;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import us.renbenix.weather.data.base.Forecast;
import us.renbenix.weather.data.base.Location;
import us.renbenix.weather.data.base.Sky;
import us.renbenix.weather.data.base.Weather;

/*
    raw channel of the yql weather response; the numbers arrive as strings. parseWeather()
    converts it to a Weather, in the units the query asked for.
 */
public class YahooWeather {

    /**
     * Filled by Gson; parseWeather reads only the city from location and everything else from
     * item.
     */
    private Place location;
    private Item item;

    /**
     * The current forecast takes the condition's temperature and sky and the low and high of the
     * first day; each day of the forecast list becomes a Forecast.
     */
    public Weather parseWeather() {
        Location place = new Location();
        place.setCity(location.city);
        // parseDouble throws on a null or malformed string, so a response without coordinates or a
        // temperature fails the whole parse.
        place.setLatitude(Double.parseDouble(item.lat));
        place.setLongitude(Double.parseDouble(item.lng));

        Forecast current = new Forecast();
        current.setTemperature(Double.parseDouble(item.condition.temp));
        current.setSky(toSky(item.condition.code));
        ArrayList<Forecast> forecasts = new ArrayList<Forecast>();
        if (item.forecast != null) {
            for (Day day : item.forecast) {
                Forecast forecast = new Forecast();
                forecast.setTemperatureLow(Double.parseDouble(day.low));
                forecast.setTemperatureHigh(Double.parseDouble(day.high));
                forecast.setSky(toSky(day.code));
                try {
                    // A date that does not fit the day, short month, year pattern is only printed.
                    // That day keeps date 0 and is still added.
                    forecast.setDate(new SimpleDateFormat("dd MMM yyyy", Locale.US).parse(day.date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                forecasts.add(forecast);
            }
        }
        // The condition has no low or high, so the first day's values are used; with no days both
        // stay 0.
        if (!forecasts.isEmpty()) {
            current.setTemperatureLow(forecasts.get(0).getTemperatureLow());
            current.setTemperatureHigh(forecasts.get(0).getTemperatureHigh());
        }

        Weather weather = new Weather();
        weather.setLocation(place);
        weather.setForecast(current);
        weather.setForecasts(forecasts);
        return weather;
    }

    /**
     * The condition codes 0-47: storms, rain, snow and sleet, dust and fog, wind, clouds, clear.
     */
    private static Sky toSky(String code) {
        int c;
        try {
            // A missing or non-numeric code falls back to CLEAR_DAY before the switch is reached.
            c = Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return Sky.CLEAR_DAY;
        }
        // Unlisted codes go to default: 25, 32, 34, 36, negative values and any value above 47
        // give CLEAR_DAY.
        switch (c) {
            case 5: case 6: case 7: case 8: case 10: case 17: case 18: case 35:
                return Sky.SLEET;
            case 13: case 14: case 15: case 16: case 41: case 42: case 43: case 46:
                return Sky.SNOW;
            case 19: case 20: case 21: case 22:
                return Sky.FOG;
            case 23: case 24:
                return Sky.WIND;
            case 26: case 27: case 28:
                return Sky.CLOUDY;
            case 29:
                return Sky.PARTLY_CLOUDY_NIGHT;
            case 30: case 44:
                return Sky.PARTLY_CLOUDY_DAY;
            case 31: case 33:
                return Sky.CLEAR_NIGHT;
            case 0: case 1: case 2: case 3: case 4: case 9: case 11: case 12:
            case 37: case 38: case 39: case 40: case 45: case 47:
                return Sky.RAIN;
            default:
                return Sky.CLEAR_DAY;
        }
    }

    private static class Place {
        String city;
    }

    private static class Item {
        String lat;
        /**
         * The JSON key is long, which is a Java keyword, so the field gets another name and the
         * annotation keeps the mapping.
         */
        @SerializedName("long")
        String lng;
        Condition condition;
        /**
         * Null when the response has no forecast list; parseWeather checks for this before
         * looping.
         */
        List<Day> forecast;
    }

    private static class Condition {
        String code;
        String temp;
    }

    private static class Day {
        String code;
        String date;
        String high;
        String low;
    }
}
