/*
 * Fetches weather for a city request, unwraps the query.results.channel object from the JSON
 * reply, maps it with Gson to the provider model and converts it to the shared Weather type with
 * the request's units.
 */
package us.renbenix.weather.service;

import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONObject;

import us.renbenix.weather.data.base.Weather;
import us.renbenix.weather.data.yahoo.YahooWeather;
import us.renbenix.weather.exception.WeatherException;
import us.renbenix.weather.request.CityRequest;

public class YahooService extends WeatherService {

    @Override
    public Weather requestWeatherByCity(CityRequest request) throws WeatherException {
        String uri = YahooHandle.parseUriByCity(request);
        String result = requestUri(uri);
        Weather weather = null;
        // An empty body returns null, while a missing level in the path makes getJSONObject throw,
        // which surfaces as a WeatherException with its message.
        if(!TextUtils.isEmpty(result)){
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject channel = jsonObject.getJSONObject("query").getJSONObject("results").getJSONObject("channel");
                String channelStr = channel.toString();
                YahooWeather yahooWeather = new Gson().fromJson(channelStr, YahooWeather.class);
                weather = yahooWeather.parseWeather();
                //设置天气单位
                weather.setUnits(request.getUnits());
            } catch (Exception e) {
                throw  new WeatherException(e.getMessage());
            }
        }
        return weather;
    }
}
