/*
 * Supplies the current location from the Google Places detection API and addresses from the
 * Android Geocoder, through a single shared instance. init builds a GoogleApiClient with both
 * Places APIs and a listener; start connects it, and each successful connection runs
 * requestCurrentPlace. That request records every likely place name in mPoiList and turns the
 * first place into a PGLocation that is cached and kept through doCallback. requestAddress runs a
 * ReverseGeocodingTask that returns the locality of the first Geocoder match. init must run before
 * start or stop, because both use the client directly.
 */
package us.renbenix.location.service;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceLikelihood;
import com.google.android.gms.location.places.PlaceLikelihoodBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import us.renbenix.common.log.L;
import us.renbenix.location.IPGLocationManager;
import us.renbenix.location.data.PGLocation;

public class GoogleLocationService extends AbstractLocationService {

    public static final String TAG = GoogleLocationService.class.getSimpleName();
    /**
     * Created lazily by getInstance under the class lock.
     */
    private static GoogleLocationService sService = null;

    private GoogleApiClient mGoogleApiClient;
    private PGLocationListener mLocationListener;
    private Place mCurPlace;
    private Context mContext;

    private boolean mInitialized = false;
    /**
     * Set by start and cleared by stop; it does not track whether the client has actually
     * connected.
     */
    private boolean mIsStarted = false;

    private GoogleLocationService() {
        mName = TAG;
    }

    /**
     * get instance (singleton)
     *
     * @return GoogleLocationService object
     */
    public static synchronized GoogleLocationService getInstance() {
        if (sService == null) {
            sService = new GoogleLocationService();
        }

        return sService;
    }

    @Override
    public void init(Context context) {
        // This init has no guard, so each call replaces the context, client, listener and POI
        // list.
        mContext = context;
        mLocationListener = new PGLocationListener();

        // Create an instance of GoogleAPIClient.
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .addConnectionCallbacks(mLocationListener)
                .addOnConnectionFailedListener(mLocationListener)
                .build();
        mPoiList = new ArrayList<>();
        mInitialized = true;
    }

    /*
     * (non-Javadoc)
     *
     * @see us.renbenix.location.service.AbstractLocationService#start()
     */
    @Override
    public void start() {
        // connect is asynchronous; the place request runs later in onConnected, and mIsStarted is
        // already true before that happens.
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
        mIsStarted = true;
    }

    /*
     * (non-Javadoc)
     *
     * @see us.renbenix.location.service.AbstractLocationService#isStarted()
     */
    @Override
    public boolean isStarted() {
        return mIsStarted;
    }

    /*
     * (non-Javadoc)
     *
     * @see us.renbenix.location.service.AbstractLocationService#destroy()
     */
    @Override
    public void destroy() {
        // Drops the held location and the init flag; the client is left as it is.
        clear();
        mInitialized = false;
    }

    /*
     * (non-Javadoc)
     *
     * @see us.renbenix.location.service.AbstractLocationService#stop()
     */
    @Override
    public void stop() {
        L.it(TAG, "stop enter");

        // The client disconnects before super.stop clears the address callback.
        mGoogleApiClient.disconnect();
        mIsStarted = false;

        super.stop();
    }

    private void requestCurrentPlace() {
        // A null filter asks for places of any type.
        PendingResult<PlaceLikelihoodBuffer> result = Places.PlaceDetectionApi
                .getCurrentPlace(mGoogleApiClient, null);

        result.setResultCallback(new ResultCallback<PlaceLikelihoodBuffer>() {


            @Override
            public void onResult(PlaceLikelihoodBuffer likelyPlaces) {
                L.it(TAG, "likelyPlaces.getCount():" + likelyPlaces.getCount());
                try {
                    // No candidates counts as a location failure, which keeps the previous
                    // location.
                    if (likelyPlaces.getCount() < 1) {
                        doCallback(LOC_FAIL, "", null);
                    } else {
                        for (PlaceLikelihood placeLikelihood : likelyPlaces) {
                            // Every candidate name is appended, so the list also keeps names from
                            // earlier requests.
                            mPoiList.add(placeLikelihood.getPlace().getName().toString());
                        }

                        // The first entry of the buffer supplies the coordinates and the address.
                        mCurPlace = likelyPlaces.get(0).getPlace();
                        L.it(TAG, "mCurPlace:" + mCurPlace );

                        PGLocation pgLocation = new PGLocation("reverseGeocoded");
                        LatLng latLng = mCurPlace.getLatLng();
                        pgLocation.setLatitude(latLng.latitude);
                        pgLocation.setLongitude(latLng.longitude);
                        // This location carries the place address, so passing it to requestAddress
                        // with a callback answers at once without geocoding.
                        pgLocation.setAddress(mCurPlace.getAddress().toString());
                        cacheLocation(mContext, pgLocation);

                        doCallback(LOC_OK, "", pgLocation);
                    }
                } finally {
                    // Released in finally, so the buffer is freed on every path, including when an
                    // exception is thrown.
                    likelyPlaces.release();
                }
            }
        });

    }

    /*
     * (non-Javadoc)
     *
     * @see us.renbenix.location.service.AbstractLocationService#requestAddress(us.renbenix.location.data.PGLocation,
     * us.renbenix.location.IPGLocationManager.Callback)
     */
    @Override
    public void requestAddress(PGLocation loc, IPGLocationManager.Callback callback) {
        L.it(TAG, "requestAddress enter, loc=" + loc.toString());

        // Runs while the previous callback is still set, so the previous task is cancelled before
        // the new callback and task replace them.
        cancelRunningTask(); // make sure no running task

        mAddressCallback = callback;
        mGeocodingTask = new ReverseGeocodingTask();
        super.requestAddress(loc, callback);
    }

    protected class ReverseGeocodingTask extends AbstractReverseGeocodingTask {

        protected ReverseGeocodingTask() {
            super();
        }

        @Override
        protected String doInBackground(Location... args) {
            String addressStr = null;

            if (args != null && args.length >= 1) {
                // Result text follows the device's default locale.
                Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
                List<Address> geoAddressList = null;
                Location loc = args[0];

                try {
                    // At most one result is requested.
                    geoAddressList = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(),
                            1);
                } catch (IOException e) { // Catch network or other I/O problems.
                    L.e(e);
                } catch (IllegalArgumentException e) {// Catch invalid latitude or longitude values.
                    L.e(e);
                }

                // A null or empty list, as after a caught exception, leaves addressStr null, which
                // onPostExecute reports as a failure; a null locality has the same outcome.
                if (geoAddressList != null && geoAddressList.size() > 0) {
                    Address address = geoAddressList.get(0);
                    addressStr = address.getLocality();
                }
            }

            return addressStr;
        }
    }

    private class PGLocationListener implements GoogleApiClient.ConnectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener {

        @Override
        public void onConnected(Bundle bundle) {
            L.it(TAG, "onConnected");
            // Each successful connection triggers one place request, so a stop followed by start
            // asks again.
            requestCurrentPlace();
        }

        @Override
        public void onConnectionSuspended(int cause) {

            // Only logged; neither a place request nor a failure is reported.
            L.it(TAG, "onConnectionSuspended");
        }

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            L.it(TAG, "onConnectionFailed");
            // A failed connection is reported as LOC_FAIL, which leaves the last location in
            // place.
            doCallback(LOC_FAIL, "", null);
        }
    }
}
