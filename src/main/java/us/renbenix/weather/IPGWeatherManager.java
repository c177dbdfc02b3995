/*
 * Weather source contract: read the current Weather, or start a request whose result is delivered
 * to a callback.
 */
package us.renbenix.weather;

import us.renbenix.weather.data.base.Weather;
import us.renbenix.weather.request.Request;

public interface IPGWeatherManager {

    Weather getWeather();

    void requestWeather(Request request, IPGWeatherCallback listener);

}
