/*
 * Keeps an in-memory list of WeatherMetro records that mirrors the weather_metro table, and writes
 * changes through to the database on background tasks. loadCache initializes WeatherMetroDao and
 * fills the list asynchronously. Until LoadCacheTask delivers its result, lookups report -1 or
 * null, and new records reach the database only. cacheWeatherMetro chooses between insert and
 * update by finding the record with indexOf, so matching follows WeatherMetro.equals. The public
 * lookup and store methods are synchronized on this cache.
 */
package us.renbenix.puzzle.module.edit.model.db;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import us.renbenix.common.log.L;

/**
 * 缓存区信息,避免线程不安全问题
 */
public class MetroCache {

    /**
     * Null until LoadCacheTask finishes; it then holds the list returned by queryAll.
     */
    List<WeatherMetro> mCacheArray;

    MetroCache() {

    }

    public void loadCache(Context context) {
        WeatherMetroDao.getInstance().init(context);
        new LoadCacheTask().execute();
    }

    /**
     * Returns null when the cache is not loaded or the index is past the end; with three cached
     * records, index 2 returns the last one and index 3 returns null.
     */
    public synchronized WeatherMetro getCacheWeatherMetro(int index) {
        return mCacheArray != null && index < mCacheArray.size() ? mCacheArray.get(index) : null;
    }

    /**
     * Builds a probe record from the three values, so the lookup uses the same indexOf matching as
     * cacheOfIndex(WeatherMetro).
     */
    public synchronized int cacheOfIndex(double latitude, double longitude, long time) {
        WeatherMetro weatherMetro = new WeatherMetro();
        weatherMetro.setLatitude(latitude);
        weatherMetro.setLongitude(longitude);
        weatherMetro.setTime(time);
        return cacheOfIndex(weatherMetro);
    }

    public synchronized int cacheOfIndex(WeatherMetro weatherMetro) {
        return mCacheArray == null ? -1 : mCacheArray.indexOf(weatherMetro);
    }

    public synchronized void cacheWeatherMetro(WeatherMetro weatherMetro) {
        if (weatherMetro == null) {
            L.i("MetroCache :cacheWeatherMetro: weatherMetro is null");
            return;
        }
        int index = cacheOfIndex(weatherMetro);
        // On a miss the insert runs in the background, so the listed object receives its row id
        // only when that insert completes.
        if (index == -1) {
            new InsertCacheTask().execute(weatherMetro);
        } else {
            WeatherMetro updateMetro = getCacheWeatherMetro(index);
            // Copies the stored row id so UpdateCacheTask writes to the row of the cached entry.
            weatherMetro.setId(updateMetro.getId());
            new UpdateCacheTask().execute(weatherMetro);
            mCacheArray.set(index, weatherMetro);
            return;
        }

        // When the cache is not yet loaded, the record is stored in the database only.
        if (mCacheArray != null) {
            mCacheArray.add(weatherMetro);
        }
    }

    public class UpdateCacheTask extends AsyncTask<WeatherMetro, Void, Void> {

        @Override
        protected Void doInBackground(WeatherMetro... params) {
            if (params != null) {
                for (WeatherMetro weatherMetro : params) {
                    WeatherMetroDao.getInstance().update(weatherMetro);
                }
            }
            return null;
        }
    }

    public class InsertCacheTask extends AsyncTask<WeatherMetro, Void, Void> {

        @Override
        protected Void doInBackground(WeatherMetro... params) {
            if (params != null) {
                for (WeatherMetro weatherMetro : params) {
                    int index = WeatherMetroDao.getInstance().insert(weatherMetro);
                    if (index == -1) {
                        L.i("MetroCache :InsertCacheTask: fail");
                    } else {
                        weatherMetro.setId(index);
                    }
                }
            }
            return null;
        }
    }

    private class LoadCacheTask extends AsyncTask<Void, Void, List<WeatherMetro>> {

        @Override
        protected List<WeatherMetro> doInBackground(Void... params) {
            return WeatherMetroDao.getInstance().queryAll();
        }

        @Override
        protected void onPostExecute(List<WeatherMetro> weatherMetros) {
            mCacheArray = weatherMetros;
        }
    }
}
