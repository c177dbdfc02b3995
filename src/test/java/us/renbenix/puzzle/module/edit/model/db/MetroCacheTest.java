/*
 * Tests a weather cache backed by the WeatherMetroDao singleton, which MetroCache reads and
 * writes. A row inserted through the DAO is not found by a new cache until loadCache has run and
 * the main looper has been idled. Lookups by latitude, longitude and time then return an index or
 * -1. Caching a record whose point and time match an existing one reuses that row's id, so the
 * table still holds one row and the lookup returns the newer contents. AsyncTask work is sent to
 * an executor that runs each command on the calling thread, so only work posted to the main looper
 * waits for idle().
 */
package us.renbenix.puzzle.module.edit.model.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Executor;

/**
 * The metro tile's weather cache (pg_metro.db): a stored record is found again by its point and
 * time only, and only complete records count as valid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MetroCacheTest {

    /**
     * Exact millisecond timestamp shared by every record here; a lookup at TIME + 1 must miss, so
     * time is matched exactly.
     */
    private static final long TIME = 1500000000000L;

    /**
     * Builds a record with no id set, so inserting or caching it is what gives it one; passing
     * null for location or weather makes isVaild false.
     */
    private static WeatherMetro metro(double latitude, double longitude, long time, String location, String weather) {
        WeatherMetro weatherMetro = new WeatherMetro();
        weatherMetro.setLatitude(latitude);
        weatherMetro.setLongitude(longitude);
        weatherMetro.setTime(time);
        weatherMetro.setLocation(location);
        weatherMetro.setWeather(weather);
        return weatherMetro;
    }

    @Test
    public void storedRecordIsFoundAgainByPointAndTime() {
        Context context = RuntimeEnvironment.getApplication();
        // Runs each AsyncTask body at once on the calling thread, so loadCache's background query
        // is done before the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        // The DAO is given the application context before the insert and queries below use it.
        WeatherMetroDao.getInstance().init(context);
        WeatherMetroDao.getInstance().insert(metro(30.5, 104.25, TIME, "{\"mCity\":\"Chengdu\"}", "{}"));

        MetroCache cache = new MetroCache();
        // A new cache holds nothing before loadCache, so even the row just inserted gives -1.
        assertEquals(-1, cache.cacheOfIndex(30.5, 104.25, TIME));
        cache.loadCache(context);
        // Runs the main-looper work loadCache left pending; the lookups below depend on it having
        // run.
        shadowOf(Looper.getMainLooper()).idle();

        int index = cache.cacheOfIndex(30.5, 104.25, TIME);
        assertTrue(index >= 0);
        assertEquals("{\"mCity\":\"Chengdu\"}", cache.getCacheWeatherMetro(index).getLocation());
        // another time or point is another record
        assertEquals(-1, cache.cacheOfIndex(30.5, 104.25, TIME + 1));
        // Same latitude and time but longitude 104.0 instead of 104.25 misses, so both coordinates
        // are part of the match.
        assertEquals(-1, cache.cacheOfIndex(30.5, 104.0, TIME));

        // caching it again rewrites the same row instead of adding one
        WeatherMetro again = metro(30.5, 104.25, TIME, "{\"mCity\":\"Chengdu 2\"}", "{}");
        // again has no id of its own; the next assertion shows it takes the id of the cached
        // record at index.
        cache.cacheWeatherMetro(again);
        assertEquals(cache.getCacheWeatherMetro(index).getId(), again.getId());
        // One row in the table proves the second record updated the first instead of being
        // inserted beside it.
        assertEquals(1, WeatherMetroDao.getInstance().queryAll().size());
        assertEquals("{\"mCity\":\"Chengdu 2\"}", WeatherMetroDao.getInstance().query(again.getId()).getLocation());
    }

    @Test
    public void aRecordCachedAgainIsWhatTheLookupFinds() {
        // Same run-on-the-calling-thread executor as the test above, written as a method
        // reference.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        WeatherMetroDao.getInstance().init(RuntimeEnvironment.getApplication());
        MetroCache cache = new MetroCache();
        cache.loadCache(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        // The cache starts empty after loading, so this first record is added; the second, with
        // the same point and time, must replace it.
        cache.cacheWeatherMetro(metro(30.5, 104.25, TIME, "{\"mCity\":\"Chengdu\"}", "{}"));

        cache.cacheWeatherMetro(metro(30.5, 104.25, TIME, "{\"mCity\":\"Chengdu 2\"}", "{}"));
        int index = cache.cacheOfIndex(30.5, 104.25, TIME);
        assertEquals("{\"mCity\":\"Chengdu 2\"}", cache.getCacheWeatherMetro(index).getLocation());
    }

    @Test
    public void onlyRecordsWithBothLocationAndWeatherAreValid() {
        // A record counts as valid only with both strings present; null in either field makes it
        // invalid.
        assertTrue(metro(1, 2, 3, "{}", "{}").isVaild());
        assertFalse(metro(1, 2, 3, "{}", null).isVaild());
        assertFalse(metro(1, 2, 3, null, "{}").isVaild());
    }
}
