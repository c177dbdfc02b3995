/*
 * Supplies locations from the Baidu LocationClient and addresses from the Baidu geocoder web
 * service, through a single shared instance. init builds the client once with its options and
 * listener; start then begins fixes repeated every MIN_LOCATION_SCAN_SPAN, and before init, start,
 * stop and isStarted find the client null and do nothing. Each good fix becomes a PGLocation that
 * is cached in preferences and kept through doCallback. requestAddress runs a ReverseGeocodingTask
 * that sends an HTTP GET, strips the wrapper from the response and returns the city name from the
 * JSON.
 */
package us.renbenix.location.service;

import android.content.Context;
import android.location.Location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import us.renbenix.common.log.L;
import us.renbenix.common.network.Endpoints;
import us.renbenix.common.network.HttpRequest;
import us.renbenix.location.IPGLocationManager;
import us.renbenix.location.data.PGLocation;

public class BaiduLocationService extends AbstractLocationService {

    public static final String TAG = BaiduLocationService.class.getSimpleName();

    /**
     * Prefix removed from the response body before parsing; it matches the "renderReverse"
     * callback name sent with each request.
     */
    private static final String JSON_HEADER = "renderReverse&&renderReverse(";

    private static final String REQUEST_ADDRESS_URL = "http://api.map.baidu.com/geocoder/v2/?";

    private static final String ACCESS_KEY = "YOUR_BAIDU_ACCESS_KEY";

    /**
     * Created lazily by getInstance, which is synchronized so two threads cannot build two
     * instances.
     */
    private static BaiduLocationService sService = null;

    private boolean mInitialized = false;

    private Context mContext = null;

    private LocationClient mLocationClient = null;

    private BDLocationListener mListener = null;

    /**
     * Private so getInstance is the only way in; mName becomes the class simple name.
     */
    private BaiduLocationService() {
        mName = TAG;
    }

    /**
     * get instance (singleton)
     *
     * @return BaiduLocationService object
     */
    public static synchronized BaiduLocationService getInstance() {
        if (sService == null) {
            sService = new BaiduLocationService();
        }

        return sService;
    }

    /**
     * Replaces the client used by start, stop and isStarted; a later init overwrites it unless the
     * service is already initialized.
     */
    protected void setLocationClient(LocationClient client) {
        mLocationClient = client;
    }

    /*
     * (non-Javadoc)
     *
     * @see us.renbenix.location.service.AbstractLocationService#init(android.content.Context)
     */
    @Override
    public synchronized void init(Context context) {
        // The flag makes repeated init calls keep the first client and context; destroy resets it.
        if (mInitialized) {
            L.dt(TAG, "BaiduLocationService already initialized");
        } else {
            mContext = context;
            mLocationClient = new LocationClient(mContext);
            mListener = new PGLocationListener();
            mLocationClient.registerLocationListener(mListener);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true); // open gps
            option.setAddrType("all"); // need address type
            option.setCoorType("gcj02"); // set coordinate type
            // Fix interval in milliseconds, 60000 (one minute).
            option.setScanSpan(MIN_LOCATION_SCAN_SPAN); // minimum scan span to update location
            option.disableCache(true); // disabled baidu cache, use one in pg
            mLocationClient.setLocOption(option);
            // The existing list is kept across re-initialization, so earlier POI entries survive.
            if (mPoiList == null) {
                mPoiList = new ArrayList<>();
            }

            mInitialized = true;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see us.renbenix.location.service.AbstractLocationService#start()
     */
    @Override
    public void start() {
        L.it(TAG, "start enter");

        // Skipped when init has not run or the client is already running; requestLocation asks for
        // a fix right away instead of waiting for the first interval.
        if (mLocationClient != null && !mLocationClient.isStarted()) {
            mLocationClient.start();
            mLocationClient.requestLocation();
            L.dt(TAG, "service start and begin to request location");
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see us.renbenix.location.service.AbstractLocationService#stop()
     */
    @Override
    public void stop() {
        L.it(TAG, "stop enter");

        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }

        // Clears the address callback after the client has stopped.
        super.stop();
    }

    /*
     * (non-Javadoc)
     *
     * @see us.renbenix.location.service.AbstractLocationService#isStarted()
     */
    @Override
    public boolean isStarted() {
        // Reports the client's own state, and false before init.
        return (mLocationClient == null ? false : mLocationClient.isStarted());
    }

    /*
     * (non-Javadoc)
     *
     * @see us.renbenix.location.service.AbstractLocationService#destroy()
     */
    @Override
    public synchronized void destroy() {
        // Drops the held location and lets the next init build a new client and listener; the
        // client is not stopped here.
        clear();
        mInitialized = false;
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

        // Runs while the previous callback is still set, so the previous task is cancelled; run
        // after the two assignments below, it would cancel the new task and null the new callback.
        cancelRunningTask(); // make sure no running task

        mAddressCallback = callback;
        // A fresh task is needed each time because an AsyncTask executes only once;
        // super.requestAddress starts it and its timer.
        mGeocodingTask = new ReverseGeocodingTask();
        super.requestAddress(loc, callback);
    }

    /**
     * Sends a GET with the map as query parameters, URL-encoded when needUrlEncode is true,
     * accepting UTF-8 and following redirects, and returns the whole body as a String.
     */
    private static String httpGet(String url, Map<String, String> params, boolean needUrlEncode) throws IOException {
        HttpRequest httpRequest = HttpRequest.get(url, params, needUrlEncode).acceptCharset("UTF-8").followRedirects(true);
        return httpRequest.body();
    }

    protected class ReverseGeocodingTask extends AbstractReverseGeocodingTask {

        protected ReverseGeocodingTask() {
            super();
        }

        @Override
        protected String doInBackground(Location... args) {
            String addressStr = null;

            // With no argument the task returns null, which ends in a failure message.
            if (args != null && args.length >= 1) {
                Location loc = args[0];

                Map<String, String> params = new HashMap<String, String>();
                params.put("ak", ACCESS_KEY);
                params.put("callback", "renderReverse");
                // Coordinates are sent as "lat,lon"; for example 39.915 and 116.404 become
                // "39.915,116.404".
                params.put("location", loc.getLatitude() + "," + loc.getLongitude());
                params.put("output", "json");
                params.put("pois", "0");

                try {
                    String responseBody = httpGet(Endpoints.url("baidu_geocoder", REQUEST_ADDRESS_URL), params, true);
                    // Cuts the 29-character header from the front and the last character, the
                    // closing parenthesis, from the end, leaving the JSON object. A short or
                    // unexpected body throws here, and the catch below then leaves addressStr
                    // null.
                    responseBody = responseBody
                            .substring(JSON_HEADER.length(), responseBody.length() - 1);
                    L.dt(TAG, responseBody);
                    JSONObject json = new JSONObject(responseBody);
                    if (json != null) {
                        // Only the city field is returned, read from result.addressComponent; a
                        // missing key throws JSONException and gives null.
                        JSONObject result = json.getJSONObject("result");
                        JSONObject addressCom = result.getJSONObject("addressComponent");
                        addressStr = addressCom.getString("city");
                    }
                } catch (Exception e) {
                    L.e(e);
                }
            }

            return addressStr;
        }
    }

    /**
     * Registered on the client in init; it writes the outer mLocation, mPoiList and preference
     * cache.
     */
    public class PGLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Location type codes 62, 63, 68 and any above 161 are treated as failures, and a
            // failure leaves the previous location unchanged.
            if (location == null) {
                L.dt(TAG, "Listener get location: null, ignore");
            } else if (location.getLocType() == 62
                    || location.getLocType() == 63
                    || location.getLocType() == 68
                    || location.getLocType() > 161) {
                L.wt(TAG, "Listener get location fail: getLocType=" + location.getLocType() );
                doCallback(LOC_FAIL, "", null);
            } else {
                L.dt(TAG, "Listener get location: latitude=" + location.getLatitude() + ", longitude=" + location
                        .getLongitude()
                        + ", address=" + location
                        .getAddrStr());

                // The time is the device clock when the report arrives, not a time from the fix.
                PGLocation pgLocation = new PGLocation("reverseGeocoded");
                pgLocation.setLatitude(location.getLatitude());
                pgLocation.setLongitude(location.getLongitude());
                pgLocation.setAltitude(location.getAltitude());
                pgLocation.setCity(location.getCity());
                pgLocation.setTime(System.currentTimeMillis());
                // Saved to preferences and then held in memory; only latitude and longitude
                // survive in the cache.
                cacheLocation(mContext, pgLocation);
                doCallback(LOC_OK, "", pgLocation);
            }
        }

        @Override
        public void onReceivePoi(BDLocation bdPoiLocation) {
            L.it(TAG, "onReceivePoi, bdLocation:" + bdPoiLocation );
            // Each POI report appends one entry, so entries accumulate across reports; the list is
            // null before init.
            mPoiList.add(bdPoiLocation.getPoi());
        }
    }
}
