/*
 * Checks the URI that SkyHandle.parseUriByLatLng builds from a LatLngRequest. It is a fixed prefix
 * with latitude and longitude joined by encoded commas, then a time, then a units query. With no
 * time set, the time is the present moment, written as yyyy-MM-dd'T'HH:mm:ss with its colons
 * URL-encoded. With a time set, it is that time.
 */
package us.renbenix.weather.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;

import us.renbenix.weather.data.base.Units;
import us.renbenix.weather.request.LatLngRequest;

public class SkyHandleTest {

    @Test
    public void uriAsksForThePointNowUnlessATimeIsSet() throws Exception {
        // Rounded down to whole seconds because the format drops milliseconds. Otherwise a parsed
        // time in the same second could come out earlier than this value.
        long before = System.currentTimeMillis() / 1000 * 1000;
        LatLngRequest request = new LatLngRequest();
        request.setLatitude(30.67);
        request.setLongitude(104.06);
        request.setUnits(Units.SI);
        // InitTools sets no time: the request is for now
        String prefix = "https://api.forecast.io/forecast/YOUR_FORECAST_API_KEY/30.67%2C104.06%2C";
        String uri = SkyHandle.parseUriByLatLng(request);
        assertTrue(uri.startsWith(prefix) && uri.endsWith("?units=si"));
        long time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .parse(URLDecoder.decode(uri.substring(prefix.length(), uri.indexOf('?')), "UTF-8")).getTime();
        assertTrue(time >= before && time <= System.currentTimeMillis());

        // setTime takes epoch milliseconds. The expected URI shows each colon of the time encoded
        // as %3A.
        request.setTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse("2017-07-14T10:40:00").getTime());
        assertEquals("https://api.forecast.io/forecast/YOUR_FORECAST_API_KEY/30.67%2C104.06%2C2017-07-14T10%3A40%3A00?units=si",
                SkyHandle.parseUriByLatLng(request));
    }
}
