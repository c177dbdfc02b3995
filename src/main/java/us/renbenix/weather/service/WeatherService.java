/*
 * Base class for weather providers: requestWeather dispatches a request by its runtime type to a
 * by-city or by-coordinates method, which subclasses override while the defaults throw. requestUri
 * performs the blocking HTTP GET that those overrides use. The callback overload runs the same
 * dispatch on an AsyncTask and keeps at most one task in flight by cancelling the previous one. On
 * success it caches the result, so getWeather returns the last weather that arrived.
 */
package us.renbenix.weather.service;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import us.renbenix.common.log.L;
import us.renbenix.weather.IPGWeatherCallback;
import us.renbenix.weather.data.base.Weather;
import us.renbenix.weather.exception.WeatherException;
import us.renbenix.weather.request.CityRequest;
import us.renbenix.weather.request.LatLngRequest;
import us.renbenix.weather.request.Request;

public abstract class WeatherService {

    /**
     * Only assigned in onPostExecute on success, so it stays null until the first request
     * completes.
     */
    private Weather mHistoricalWeather; // 历史天气数据, 当前无网&和请求失败时，返回旧数据
    private WeatherTask mWeatherTask;

    public Weather getWeather() {
        return mHistoricalWeather;
    }

    /**
     * Returns null for a request that is neither a CityRequest nor a LatLngRequest, including a
     * null request.
     */
    public Weather requestWeather(Request request) throws WeatherException {
        Weather weather = null;
        if(request instanceof CityRequest){
            weather = requestWeatherByCity((CityRequest) request);
        } else if(request instanceof LatLngRequest){
            weather = requestWeatherByLatLng((LatLngRequest) request);
        }
        return weather;
    }

    public Weather requestWeatherByCity(CityRequest request) throws WeatherException {
        throw  new WeatherException("not support request !!!");
    }

    public Weather requestWeatherByLatLng(LatLngRequest request) throws WeatherException{
        throw  new WeatherException("not support request !!!");
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    public void requestWeather(Request request,IPGWeatherCallback callBack) {
        // A cancelled AsyncTask skips onPostExecute, so the replaced task's callback is never
        // notified and cannot overwrite the cache.
        if(mWeatherTask != null){
            mWeatherTask.cancel(true);
        }
        mWeatherTask = new WeatherTask();
        mWeatherTask.setWeatherCallback(callBack);
        mWeatherTask.execute(request);
    }

    /**
     * Blocking, so it must run off the main thread. Only the connect timeout is set, so reading
     * has no limit beyond the platform default, and any status other than 200, including other 2xx
     * codes, becomes a WeatherException.
     */
    protected String requestUri(String uri) throws WeatherException {
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(uri);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(6000);
            int code = urlConnection.getResponseCode();
            if(code != 200) {
                throw  new WeatherException("response code = "+code);
            }
            inputStream = urlConnection.getInputStream();
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            int len = -1;
            while((len = inputStream.read(buffer)) != -1){
                buf.write(buffer, 0, len);
            }
            // Decodes the bytes with the platform default charset.
            return buf.toString();
        } catch (Exception e) {
            throw  new WeatherException(e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    private class WeatherTask extends AsyncTask<Request, Void, Object> {

        private IPGWeatherCallback mCallBack;

        private void setWeatherCallback(IPGWeatherCallback callBack) {
            mCallBack = callBack;
        }

        @Override
        protected Object doInBackground(Request... params) {
            try {
                if(params == null || params.length <= 0){
                    throw  new WeatherException("request params is error !!!");
                }
                return  requestWeather(params[0]);
            } catch (WeatherException e) {
                return e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (result == null ) {
                if(mCallBack != null){
                    mCallBack.onError("result is null");
                }
            } else {
                if(result instanceof Weather){
                    mHistoricalWeather = (Weather)result;
                    if(mCallBack != null){
                        mCallBack.onComplete(mHistoricalWeather);
                    }
                } else if(result instanceof String) {
                    if(mCallBack != null){
                        mCallBack.onFail((String)result);
                    }
                }
            }
            L.i("WeatherService : "+result);
        }
    }
}
