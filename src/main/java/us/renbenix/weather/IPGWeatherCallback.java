package us.renbenix.weather;

import us.renbenix.weather.data.base.Weather;

/**
 * Result of a weather request, on the main thread: the weather, a failure message (a service or
 * HTTP error) or an error when there was no result at all.
 */
public interface IPGWeatherCallback {

    void onComplete(Weather weather);

    void onError(String error);

    void onFail(String message);
}
