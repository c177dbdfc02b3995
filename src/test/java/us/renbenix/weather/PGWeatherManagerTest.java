/*
 * Starts a LocalServer and points the forecast URL property at it before opening PGWeatherManager,
 * then runs weather requests and checks what reaches the callback. request waits up to 10 seconds,
 * polling the main looper, until a callback has recorded a result, then asserts there is exactly
 * one. One test checks the forecast for a point and that the manager keeps the Weather it
 * returned. The other checks that a request the service refuses goes to onFail, while a request
 * with no point goes to onError. tearDown clears the property and stops the server after each
 * test.
 */
package us.renbenix.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;
import us.renbenix.weather.data.base.Forecast;
import us.renbenix.weather.data.base.Units;
import us.renbenix.weather.data.base.Weather;
import us.renbenix.weather.request.LatLngRequest;
import us.renbenix.weather.request.Request;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PGWeatherManagerTest {

    private LocalServer server;
    private PGWeatherManager manager;

    @Before
    public void setUp() throws Exception {
        // The server is made with port 0, and its origin is read back so the property carries the
        // address it actually got.
        server = new LocalServer(0);
        System.setProperty("renbenix.url.forecast", server.origin());
        manager = PGWeatherManager.getInstance();
        // The property is set before init and before any request, so the requests go to this
        // server.
        manager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        System.clearProperty("renbenix.url.forecast");
        server.stop();
    }

    /** Runs the request and gives what reached the callback: a Weather, "fail:..." or "error:...". */
    private Object request(Request request) throws InterruptedException {
        final List<Object> results = new ArrayList<>();
        manager.requestWeather(request, new IPGWeatherCallback() {
            @Override
            public void onComplete(Weather weather) {
                results.add(weather);
            }

            @Override
            public void onError(String error) {
                results.add("error:" + error);
            }

            @Override
            public void onFail(String message) {
                results.add("fail:" + message);
            }
        });
        long end = System.currentTimeMillis() + 10000;
        // Sleeping gives the background request time to finish, and idling runs the callback that
        // was posted to the main thread.
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one result: a second callback for the same request would fail here.
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void requestWeatherForAPointGivesTheForecastFromTheService() throws Exception {
        LatLngRequest request = new LatLngRequest();
        request.setLatitude(30.67);
        request.setLongitude(104.06);
        request.setUnits(Units.SI);

        Weather weather = (Weather) request(request);

        Forecast forecast = weather.getForecast();
        assertEquals(Units.SI, weather.getUnits());
        assertNotNull(forecast.getSky());
        assertTrue(forecast.getTemperatureLow() < forecast.getTemperatureHigh());
        assertTrue(forecast.getTemperature() >= forecast.getTemperatureLow());
        assertTrue(forecast.getTemperature() <= forecast.getTemperatureHigh());
        // With SI units the temperatures are in degrees Celsius, and a high above 60 would mean
        // the values were read wrongly.
        assertTrue(forecast.getTemperatureHigh() < 60);
        assertSame(weather, manager.getWeather());
    }

    @Test
    public void failuresReachOnFailAndNoResultReachesOnError() throws Exception {
        LatLngRequest bad = new LatLngRequest();
        // A NaN latitude makes the service answer 400, which shows up as onFail with "response
        // code = 400".
        bad.setLatitude(Double.NaN);
        bad.setLongitude(104.06);
        bad.setUnits(Units.SI);
        assertEquals("fail:response code = 400", request(bad));

        // A plain Request, with no latitude or longitude, produces no result and goes to onError
        // instead of onFail.
        assertEquals("error:result is null", request(new Request()));
    }
}
