/*
 * Keeps the last known location for a location provider and answers address requests through a
 * reverse-geocoding AsyncTask that a separate timer thread watches. Subclasses set mName and
 * mPoiList, create mGeocodingTask and set mAddressCallback before they call requestAddress here,
 * and report each fix through doCallback, which updates the in-memory mLocation. When nothing is
 * held in memory, getLocation falls back to the latitude and longitude that cacheLocation saved in
 * SharedPreferences. Outcomes that do not reach the callback are posted to the PGLocationManager
 * handler as REQUEST_ADDRESS_* message codes.
 */
package us.renbenix.location.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import us.renbenix.common.log.L;
import us.renbenix.location.IPGLocationManager;
import us.renbenix.location.PGLocationManager;
import us.renbenix.location.data.PGLocation;

/**
 * service to manage data that relates to location, such as location object, and location management
 */
public abstract class AbstractLocationService {

    /**
     * Result codes for doCallback; only LOC_OK with a non-null location changes mLocation.
     */
    public static final int LOC_OK = 0;
    public static final int LOC_FAIL = 1;
    /**
     * Values for Message.what, posted to the PGLocationManager handler when an address request
     * runs out of time or fails.
     */
    public static final int REQUEST_ADDRESS_OUT_OF_TIME = 2;
    public static final int REQUEST_ADDRESS_FAIL = 3;
    /**
     * How long the timer thread in requestAddress waits for the geocoding task, in milliseconds (5
     * s).
     */
    public static final int REQUEST_ADDRESS_TIME_OUT_MILLISECOND = 5 * 1000;
    public static final int MIN_LOCATION_SCAN_SPAN = 60 * 1000;
    public static final int MIN_LOCATION_UPDATE_DISTANCE = 5;
    private static final String TAG = AbstractLocationService.class.getSimpleName();
    /**
     * Name of the SharedPreferences file that holds the cached coordinates, stored as strings
     * under the two keys below.
     */
    public static final String LAST_KNOWN_LOCATION = "pref_last_known_location";
    public static final String KEY_LOCATION_LAT = "lat";
    public static final String KEY_LOCATION_LON = "lon";
    protected String mName = "";
    protected PGLocation mLocation = null;
    protected IPGLocationManager.Callback mAddressCallback = null;
    protected AbstractReverseGeocodingTask mGeocodingTask = null;
    /**
     * Subclasses fill this with place names as they arrive, and getPoiList returns this same list
     * object.
     */
    protected ArrayList<String> mPoiList;

    /**
     * init location service
     *
     * @param context application context
     */
    public abstract void init(Context context);

    public String getServiceName() {
        return mName;
    }

    /**
     * get PGLocation object
     *
     * @return PGLocation location object
     */
    public PGLocation getLocation(Context context) {
        L.it(TAG, "mLocation:" + mLocation);
        // Memory is checked first; on a miss the cached coordinates are read and kept in
        // mLocation, so later calls skip the preferences until clear runs. The result is null when
        // neither source has a location.
        if (mLocation == null) {
            mLocation = getCacheLocation(context);
        }

        return mLocation;
    }

    /**
     * Rebuilds a location from the cached strings, which must both be non-empty or the result is
     * null. Only latitude and longitude are restored, so address, city, altitude and time are
     * absent. Example: a stored "31.2304" parses back to 31.2304.
     */
    private PGLocation getCacheLocation(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(LAST_KNOWN_LOCATION, Context.MODE_PRIVATE);
        String latStr = prefs.getString(KEY_LOCATION_LAT, "");
        String lonStr = prefs.getString(KEY_LOCATION_LON, "");
        PGLocation loc = null;
        if (!TextUtils.isEmpty(latStr) && !TextUtils.isEmpty(lonStr)) {
            loc = new PGLocation("cacheLocation");
            loc.setLatitude(Double.parseDouble(latStr));
            loc.setLongitude(Double.parseDouble(lonStr));
        }
        return loc;
    }

    /**
     * cache location
     * @param context app context
     * @param loc location object need to be cached
     */
    protected void cacheLocation(Context context, PGLocation loc) {
        SharedPreferences prefs = context.getSharedPreferences(LAST_KNOWN_LOCATION, Context.MODE_PRIVATE);
        // Values are written with String.valueOf so getCacheLocation can read them back with
        // Double.parseDouble; apply writes asynchronously, and loc must not be null.
        prefs.edit()
             .putString(KEY_LOCATION_LAT, String.valueOf(loc.getLatitude()))
             .putString(KEY_LOCATION_LON, String.valueOf(loc.getLongitude()))
             .apply();
    }

    /**
     * clear pg location object
     */
    public void clear() {
        // Only the in-memory copy is dropped; the preferences cache stays, so the next getLocation
        // reloads it.
        mLocation = null;
    }

    /**
     * is service started
     *
     * @return true if started, otherwise false
     */
    public abstract boolean isStarted();

    /**
     * start this location service
     */
    public abstract void start();

    /**
     * stop this location service
     */
    public void stop() {
        // With no callback, a geocoding task that finishes later posts REQUEST_ADDRESS_FAIL
        // instead of calling back, and cancelRunningTask no longer cancels that task.
        mAddressCallback = null;
    }

    /**
     * destroy this service
     */
    public abstract void destroy();

    /**
     * keep the location reported by the service when it succeeded
     *
     * @param errorCode error code: LOC_OK means success, LOC_FAIL means failure
     * @param errStr    error description string
     * @param loc       location
     */
    protected void doCallback(int errorCode, String errStr, PGLocation loc) {
        // A failed or empty report leaves the previous location in place rather than clearing it.
        if (errorCode == LOC_OK && loc != null) {
            mLocation = loc;
        }
    }

    public void requestAddress(final PGLocation loc, final IPGLocationManager.Callback callback) {
        // Short path: a location that already carries a non-empty address is answered at once on
        // the calling thread, with no task. With a null callback this path is skipped and
        // geocoding runs anyway.
        if (loc.getAddress() != null && !loc.getAddress().isEmpty() && callback != null) {
            callback.preLocExecute();
            callback.postLocExecute(loc.getAddress());
        } else {
            // The task is captured now, so the timer keeps waiting on this one even if a later
            // request replaces mGeocodingTask.
            final AbstractReverseGeocodingTask task = mGeocodingTask;
            Thread timerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    L.dt(TAG, "location timer thread begin to run");

                    try {
                        // Blocks this helper thread, not the caller, for up to 5000 ms; a normal
                        // finish sends nothing from here because onPostExecute reports the result.
                        task.get(REQUEST_ADDRESS_TIME_OUT_MILLISECOND, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        L.e(e);
                        Message msg = new Message();
                        msg.what = REQUEST_ADDRESS_FAIL;
                        PGLocationManager.getInstance().getHandler().sendMessage(msg);
                    } catch (ExecutionException e) {
                        L.e(e);
                        Message msg = new Message();
                        msg.what = REQUEST_ADDRESS_FAIL;
                        PGLocationManager.getInstance().getHandler().sendMessage(msg);
                    } catch (TimeoutException e) {
                        L.et(TAG, "timeout and cancel geocoding task");
                        // Cancelling with interrupt stops the background work, and the AsyncTask
                        // then runs onCancelled instead of onPostExecute, so only this out-of-time
                        // message is reported.
                        task.cancel(true);
                        L.et(TAG, "inform location manager");
                        Message msg = new Message();
                        msg.what = REQUEST_ADDRESS_OUT_OF_TIME;
                        PGLocationManager.getInstance().getHandler().sendMessage(msg);
                    } catch (CancellationException e) {
                        L.et(TAG, "cancellation exception happens and cancel geocoding task");
                        task.cancel(true);
                        // A task replaced by a newer request through cancelRunningTask no longer
                        // matches mGeocodingTask, so its cancellation is not reported as a
                        // failure.
                        if (task == mGeocodingTask) {
                            L.et(TAG, "inform location manager");
                            Message msg = new Message();
                            msg.what = REQUEST_ADDRESS_FAIL;
                            PGLocationManager.getInstance().getHandler().sendMessage(msg);
                        }
                    }
                }
            });

            L.dt(TAG, "execute geocoding task to request address according to loc=" + loc.toString());
            // The task is executed before the timer starts, so the wait on get begins once the
            // task is queued; an AsyncTask runs only once, so each request needs a fresh
            // mGeocodingTask.
            mGeocodingTask.execute(loc);
            timerThread.start();
        }
    }

    /**
     * Does nothing while no callback is set. Otherwise it interrupts the pending task and drops
     * both references, so that task no longer matches mGeocodingTask.
     */
    protected void cancelRunningTask() {
        if (mAddressCallback != null) {
            if (mGeocodingTask != null) {
                mGeocodingTask.cancel(true);
                mGeocodingTask = null;
            }
            mAddressCallback = null;
        }
    }

    public ArrayList<String> getPoiList() {
        return mPoiList;
    }

    /**
     * Being an inner class, it reads the outer mAddressCallback when each step runs, not when the
     * task was created. The base doInBackground returns null, which onPostExecute treats as a
     * failure, so subclasses override it.
     */
    protected class AbstractReverseGeocodingTask extends AsyncTask<Location, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (mAddressCallback != null) {
                // Runs on the main thread before the background work starts.
                mAddressCallback.preLocExecute();
            }
        }

        @Override
        protected String doInBackground(Location... args) {
            return null;
        }

        @Override
        protected void onPostExecute(String addressStr) {
            super.onPostExecute(addressStr);

            // A null or empty address, or a missing callback, ends in a REQUEST_ADDRESS_FAIL
            // message to the manager.
            if (addressStr != null && !addressStr.isEmpty() && mAddressCallback != null) {
                mAddressCallback.postLocExecute(addressStr);
            } else { // 请求地址失败
                // inform location manager
                Message msg = new Message();
                msg.what = REQUEST_ADDRESS_FAIL;
                PGLocationManager.getInstance().getHandler().sendMessage(msg);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Only logs; the timer thread decides what to report after a cancel.
            L.et(TAG, "this reverse geocode task is canceled");
        }
    }
}
