/*
 * Builds the forecast request URL for a latitude/longitude request: the coordinates and request
 * time are joined, URL-encoded as one path segment after the key, and the units are appended as a
 * query parameter.
 */
package us.renbenix.weather.service;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import us.renbenix.common.network.Endpoints;
import us.renbenix.weather.request.LatLngRequest;

public final class SkyHandle {

    public static final String API_KEY = "YOUR_FORECAST_API_KEY";

    public static String parseUriByLatLng(LatLngRequest request) {
        return LatLngParse.parseUri(request);
    }


    private static class LatLngParse {

        private static final String URI = "https://api.forecast.io/forecast/";

        private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        /**
         * Returns null if UTF-8 encoding fails, since uri is only assigned inside the try.
         */
        public static String parseUri(LatLngRequest request) {
            // getTime() is read as epoch milliseconds, and the formatter renders it in the
            // device's default time zone with no offset.
            Date date = new Date(request.getTime());
            String latLng = request.getLatitude()+","+ request.getLongitude()+","+dateFormat.format(date);
            String units = "units="+request.getUnits();
            String uri = null;
            try {
                String encode = URLEncoder.encode(latLng, "UTF-8");
                uri = Endpoints.url("forecast", URI)+API_KEY+ "/"+encode+"?"+units;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return uri;
        }
    }

}
