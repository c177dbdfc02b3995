/*
 * Process-wide weather manager that forwards getWeather and requestWeather to a WeatherService
 * chosen in init. The service field stays null until init runs, so init must be called before
 * either method.
 */
package us.renbenix.weather;

import android.content.Context;

import us.renbenix.weather.data.base.Weather;
import us.renbenix.weather.request.Request;
import us.renbenix.weather.service.SkyService;
import us.renbenix.weather.service.WeatherService;
import us.renbenix.weather.tools.LocationTools;

public class PGWeatherManager implements IPGWeatherManager {

    private static PGWeatherManager sInstance;

    private WeatherService mWeatherService;

    public static PGWeatherManager getInstance() {
        return sInstance;
    }

    /**
     * Holder class. The static block below copies SINGLE into sInstance when PGWeatherManager is
     * loaded, so getInstance does not return null.
     */
    private static class PGWeatherManagerSingle {
        public static PGWeatherManager SINGLE = new PGWeatherManager();
    }

    static {
        sInstance = PGWeatherManagerSingle.SINGLE;
    }

    private PGWeatherManager() {
        // makes constructor private
    }

    public void init(Context context) {
        if (LocationTools.isMainLandUser(context)) {
            mWeatherService = new SkyService();
        } else {
            mWeatherService = new SkyService();
        }
    }

    @Override
    public Weather getWeather() {
        return mWeatherService.getWeather();
    }

    @Override
    public void requestWeather(Request request, IPGWeatherCallback listener) {
        mWeatherService.requestWeather(request, listener);
    }

}
