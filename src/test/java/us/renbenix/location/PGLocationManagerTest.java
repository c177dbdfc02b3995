/*
 * Drives the PGLocationManager singleton through Robolectric's location and telephony shadows to
 * check which service it picks and which fixes and addresses it reports. With a Chinese SIM the
 * Baidu service is expected, and with none the Google service. Fixes are seeded through the
 * LocationManager shadow, and the main looper is drained so their callbacks land. The manager and
 * both services are singletons, so tearDown stops and destroys all of them before the next test's
 * init. The address test points the Baidu geocoder property at a LocalServer and waits for the
 * callback.
 */
package us.renbenix.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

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
import us.renbenix.location.data.PGLocation;
import us.renbenix.location.service.BaiduLocationService;
import us.renbenix.location.service.GoogleLocationService;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PGLocationManagerTest {

    private Application app;
    private PGLocationManager manager;
    /**
     * Only the address test creates a server. tearDown stops it when it is set.
     */
    private LocalServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = PGLocationManager.getInstance();
    }

    @After
    public void tearDown() {
        // The manager and both service singletons outlive a single test, so each one is torn down
        // here before the next test's init.
        manager.stop();
        manager.destroy();
        BaiduLocationService.getInstance().destroy();
        GoogleLocationService.getInstance().destroy();
        // Clears the geocoder override so it does not carry into later tests in the same JVM.
        System.clearProperty("renbenix.url.baidu_geocoder");
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Stores a last-known fix for the provider in the LocationManager shadow, stamped with the
     * current time, so a manager started afterwards finds it without any update being delivered.
     */
    private void setFix(String provider, double lat, double lng) {
        Location fix = new Location(provider);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(provider, fix);
    }

    @Test
    public void startOutsideMainlandUsesGoogleAndTheCachedFixIsReadBack() {
        // The coordinates 48.85, 2.35 lie outside the mainland and no SIM operator is set, so
        // Google is expected.
        setFix(LocationManager.NETWORK_PROVIDER, 48.85, 2.35);
        manager.init(app);
        manager.start();
        // Runs the work that start posted to the main looper before the location is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("GoogleLocationService", manager.getLocationService().getServiceName());
        PGLocation location = manager.getLocation();
        assertEquals(48.85, location.getLatitude(), 1e-9);
        assertEquals(2.35, location.getLongitude(), 1e-9);

        // next start: before any fix arrives, the last one comes from the cache
        manager.stop();
        manager.destroy();
        GoogleLocationService.getInstance().destroy();
        manager.init(app);
        manager.start();
        // Read before any looper idle, so no fresh fix can have arrived. The coordinates and the
        // cacheLocation provider must come from what the first run left behind.
        PGLocation cached = manager.getLocation();
        assertEquals("cacheLocation", cached.getProvider());
        assertEquals(48.85, cached.getLatitude(), 1e-9);
        assertEquals(2.35, cached.getLongitude(), 1e-9);
    }

    @Test
    public void startWithChineseSimUsesBaiduAndGivesItsFix() {
        // The operator code 46001 begins with the 460 country code, so the manager is expected to
        // choose Baidu.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
        manager.init(app);
        manager.start();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("BaiduLocationService", manager.getLocationService().getServiceName());
        // no fix yet (locType 62) is a failure: no location
        assertNull(manager.getLocation());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.67);
        fix.setLongitude(104.06);
        fix.setTime(System.currentTimeMillis());
        // Unlike the last-known seeding in the other test, this delivers the fix to registered
        // listeners.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        PGLocation location = manager.getLocation();
        // The reported fix carries the provider reverseGeocoded, not the GPS provider it was
        // simulated with.
        assertEquals("reverseGeocoded", location.getProvider());
        assertEquals(30.67, location.getLatitude(), 1e-9);
        assertEquals(104.06, location.getLongitude(), 1e-9);
    }

    @Test
    public void requestAddressGivesTheCityOrFinallyExecuteOnFailure() throws Exception {
        // Port 0 lets the server take any free port. Its origin is then placed in the
        // renbenix.url.baidu_geocoder property.
        server = new LocalServer(0);
        System.setProperty("renbenix.url.baidu_geocoder", server.origin());
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
        manager.init(app);
        manager.start();

        // The local server answers these coordinates with a city, which postLocExecute records
        // with a city: prefix.
        assertEquals("city:成都市", request(30.66, 104.07));
        // the geocoder knows no city there: an empty answer is a failure
        assertEquals("finally", request(0.5, 0.5));
        assertEquals(3, manager.getErrorCode());
    }

    /**
     * Issues one address request and polls for up to ten seconds, draining the main looper, until
     * a callback has recorded something. It then asserts that exactly one entry is present at that
     * moment and returns it: either city:… or finally.
     */
    private String request(double lat, double lng) throws InterruptedException {
        final List<String> results = new ArrayList<>();
        PGLocation point = new PGLocation("location");
        point.setLatitude(lat);
        point.setLongitude(lng);
        manager.requestAddress(point, new IPGLocationManager.Callback<String>() {
            @Override
            public void preLocExecute() {
            }

            @Override
            public void postLocExecute(String city) {
                results.add("city:" + city);
            }

            @Override
            public void finallyExecute() {
                results.add("finally");
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Drains the main looper in case the result is posted there.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, results.size());
        return results.get(0);
    }
}
