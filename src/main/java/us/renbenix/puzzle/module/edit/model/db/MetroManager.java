/*
 * Supplies weather-and-place records for given coordinates and times, serving them from MetroCache
 * and filling that cache from the location and weather services. init starts the cache load;
 * lookups made before the load finishes miss the cache. getWeatherMetro answers synchronously,
 * from the cache or from a current-weather fallback. loadWeatherMetro fetches the address and the
 * weather for a cache miss in parallel and stores the combined record through a Condition
 * listener. Both location and weather are kept as Gson JSON strings in the record.
 */
package us.renbenix.puzzle.module.edit.model.db;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.Date;
import java.util.Locale;

import us.renbenix.common.log.L;
import us.renbenix.location.IPGLocationManager;
import us.renbenix.location.PGLocationManager;
import us.renbenix.location.data.PGLocation;
import us.renbenix.puzzle.appbase.common.Condition;
import us.renbenix.weather.IPGWeatherCallback;
import us.renbenix.weather.PGWeatherManager;
import us.renbenix.weather.data.base.Forecast;
import us.renbenix.weather.data.base.Location;
import us.renbenix.weather.data.base.Sky;
import us.renbenix.weather.data.base.Units;
import us.renbenix.weather.data.base.Weather;
import us.renbenix.weather.request.LatLngRequest;

public class MetroManager {

    /**
     * 天气数据缓存
     */
    private MetroCache mMetroCache;

    /**
     * 单例
     */
    private static MetroManager sInstance;

    /**
     * Lazily creates the instance under a lock on the class, so concurrent first calls share one
     * manager.
     */
    public static MetroManager getInstance() {
        synchronized (MetroManager.class) {
            if (sInstance == null) {
                sInstance = new MetroManager();
            }
        }
        return sInstance;
    }

    private MetroManager() {
        mMetroCache = new MetroCache();
    }

    /**
     * Starts the asynchronous cache load; calls made before it finishes fall through to the
     * fallback path in getWeatherMetro.
     */
    public void init(Context context) {
        mMetroCache.loadCache(context);
    }

    /**
     * Returns the cached record matching the request's latitude, longitude and time; on a miss it
     * returns an uncached record built from the current location and weather.
     */
    public WeatherMetro getWeatherMetro(final MetroRequest request) {
        int index = mMetroCache.cacheOfIndex(request.latitude, request.longitude, request.time);
        WeatherMetro weatherMetro;
        if (index >= 0) {
            L.i("MetroManager :getWeatherMetro: cache");
            weatherMetro = mMetroCache.getCacheWeatherMetro(index);
        } else {
            L.i("MetroManager :getWeatherMetro: default");
            weatherMetro = getCurrentWeatherMetro();
        }
        return weatherMetro;
    }

    /**
     * Returns at once if the request is already cached; otherwise it fills networkMetro from two
     * asynchronous calls and hands it to the cache only from the Condition listener.
     */
    public void loadWeatherMetro(final MetroRequest request) {
        int index = mMetroCache.cacheOfIndex(request.latitude, request.longitude, request.time);
        if (index >= 0) return;
        final WeatherMetro networkMetro = new WeatherMetro();
        networkMetro.setLatitude(request.latitude);
        networkMetro.setLongitude(request.longitude);
        networkMetro.setTime(request.time);

        // condition 1: weather request done, condition 0: location request done
        final Condition networkCondition = new Condition();
        // Each request path below executes its own code on success and on failure alike, so a
        // failed request still counts toward completion.
        networkCondition.addCondition(1);
        networkCondition.addCondition(0);
        networkCondition.setOnConditionListener(new Condition.OnConditionListener() {
            @Override
            public void onCompleteCondition() {
                // Caches only records that isVaild accepts; anything else is dropped, and a later
                // loadWeatherMetro call for the same request fetches it again.
                if (networkMetro.isVaild()) {
                    mMetroCache.cacheWeatherMetro(networkMetro);
                }
            }
        });

        // The address lookup uses a temporary PGLocation that carries just the request
        // coordinates.
        PGLocation tmpLocation = new PGLocation("location");
        tmpLocation.setLatitude(request.latitude);
        tmpLocation.setLongitude(request.longitude);
        PGLocationManager.getInstance().requestAddress(tmpLocation, new IPGLocationManager.Callback<String>() {
            @Override
            public void preLocExecute() {
            }

            @Override
            public void postLocExecute(String locationName) {
                // On success, the location becomes the JSON of a new PGLocation holding the
                // request coordinates and the returned name as its city; an empty name leaves the
                // location field as it was.
                if (!TextUtils.isEmpty(locationName)) {
                    L.i("MetroManager :loadWeatherMetro: location is " + locationName);
                    PGLocation location = new PGLocation("metro");
                    location.setLatitude(request.latitude);
                    location.setLongitude(request.longitude);
                    location.setCity(locationName);
                    String json = new Gson().toJson(location);
                    networkMetro.setLocation(json);
                } else {
                    L.i("MetroManager :loadWeatherMetro: location is fail");
                }

                networkCondition.executeCondition(0);
            }

            // Marks code 0 after logging a failure, just as postLocExecute does after handling its
            // result.
            @Override
            public void finallyExecute() {
                L.i("MetroManager :loadWeatherMetro: location is fail !!!");
                networkCondition.executeCondition(0);
            }
        });

        // Requests weather for the same coordinates and time in SI units, the same units as the
        // fallback weather below.
        LatLngRequest latLngRequest = new LatLngRequest();
        latLngRequest.setLatitude(request.latitude);
        latLngRequest.setLongitude(request.longitude);
        latLngRequest.setTime(request.time);
        latLngRequest.setUnits(Units.SI);
        PGWeatherManager.getInstance().requestWeather(latLngRequest, new IPGWeatherCallback() {
            @Override
            public void onComplete(Weather weather) {
                // A null weather leaves the weather field unset, but code 1 is still executed so
                // the pair can complete.
                if (weather == null) {
                    L.i("MetroManager :loadWeatherMetro: weather is null");
                } else {
                    L.i("MetroManager :loadWeatherMetro: weather is complete");
                    String json = new Gson().toJson(weather);
                    networkMetro.setWeather(json);
                }
                networkCondition.executeCondition(1);
            }

            // Error and failure both only mark code 1; the message string is ignored.
            @Override
            public void onError(String s) {
                networkCondition.executeCondition(1);
                L.i("MetroManager :loadWeatherMetro: weather is error");
            }

            @Override
            public void onFail(String s) {
                networkCondition.executeCondition(1);
                L.i("MetroManager :loadWeatherMetro: weather is fail");
            }
        });
    }

    /**
     * Builds an uncached record from the last values of the location and weather services,
     * substituting defaults when either one is null.
     */
    public WeatherMetro getCurrentWeatherMetro() {
        PGLocation location = PGLocationManager.getInstance().getLocation();
        // Fallback location: latitude 30, longitude 104, with the default locale's display country
        // as the city.
        if (location == null) {
            String country = Locale.getDefault().getDisplayCountry();
            location = new PGLocation("metro");
            location.setLatitude(30);
            location.setLongitude(104);
            location.setCity(country);
        }

        Weather weather = PGWeatherManager.getInstance().getWeather();
        // Fallback weather: 25 degrees now, low 0, high 30, clear day, dated now, in SI units,
        // with a location that repeats the same coordinates and country name.
        if (weather == null) {
            weather = new Weather();
            Location tmpLocation = new Location();
            tmpLocation.setLatitude(30);
            tmpLocation.setLongitude(104);
            tmpLocation.setCity(Locale.getDefault().getDisplayCountry());
            Forecast forecast = new Forecast();
            forecast.setTemperature(25);
            forecast.setTemperatureLow(0);
            forecast.setTemperatureHigh(30);
            forecast.setSky(Sky.CLEAR_DAY);
            forecast.setDate(new Date());
            weather.setLocation(tmpLocation);
            weather.setForecast(forecast);
            weather.setUnits(Units.SI);
        }

        String locationJson = new Gson().toJson(location);
        String weatherJson = new Gson().toJson(weather);
        WeatherMetro weatherMetro = new WeatherMetro();
        // Coordinates come from the chosen location, and the time is the current clock rather than
        // the request's time.
        weatherMetro.setLatitude(location.getLatitude());
        weatherMetro.setLongitude(location.getLongitude());
        weatherMetro.setTime(System.currentTimeMillis());
        weatherMetro.setLocation(locationJson);
        weatherMetro.setWeather(weatherJson);
        return weatherMetro;
    }

}
