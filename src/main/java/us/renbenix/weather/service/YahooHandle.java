package us.renbenix.weather.service;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import us.renbenix.common.network.Endpoints;
import us.renbenix.weather.data.base.Units;
import us.renbenix.weather.request.CityRequest;

public final class YahooHandle {

    private static final String URI = "https://query.yahooapis.com/v1/public/yql";

    /**
     * A YQL query for the forecast of the first place named like the city, in °C for SI and °F
     * otherwise; the city is bound to the query's @city variable. Null only if UTF-8 encoding
     * throws.
     */
    public static String parseUriByCity(CityRequest request) {
        String unit = request.getUnits() == Units.US ? "f" : "c";
        String query = "select * from weather.forecast where woeid in (select woeid from geo.places(1) where text=@city)"
                + " and u=\"" + unit + "\"";
        try {
            return Endpoints.url("yahoo", URI) + "?format=json&q=" + URLEncoder.encode(query, "UTF-8")
                    + "&city=" + URLEncoder.encode(String.valueOf(request.getCity()), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }
}
