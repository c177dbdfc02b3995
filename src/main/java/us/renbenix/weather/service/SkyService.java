/*
 * Fetches a forecast for a latitude/longitude request, parses the JSON body with Gson into the
 * provider model and converts it to the shared Weather type, stamped with the request's units.
 */
package us.renbenix.weather.service;

import android.text.TextUtils;

import com.google.gson.Gson;

import us.renbenix.weather.data.base.Weather;
import us.renbenix.weather.data.sky.SkyWeather;
import us.renbenix.weather.exception.WeatherException;
import us.renbenix.weather.request.LatLngRequest;

public class SkyService extends WeatherService {


    @Override
    public Weather requestWeatherByLatLng(LatLngRequest request) throws WeatherException {
        String uri = SkyHandle.parseUriByLatLng(request);
        String result = requestUri(uri);
        Weather weather = null;
        // An empty body yields null rather than an error, and any parse or conversion failure is
        // rethrown as WeatherException carrying only its message.
        if(!TextUtils.isEmpty(result)){
            try {
                SkyWeather skyWeather = new Gson().fromJson(result, SkyWeather.class);
                weather = skyWeather.parseWeather();
                //设置天气单位
                weather.setUnits(request.getUnits());
            } catch (Exception e) {
                throw  new WeatherException(e.getMessage());
            }
        }
        return weather;
    }
}
