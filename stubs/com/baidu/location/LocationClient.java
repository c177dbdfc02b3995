/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves. It answers
 * from android.location.LocationManager: start() asks the GPS (when the option opens it) and
 * network providers for updates every scanSpan ms (at least 1 s), requestLocation() reports the
 * newest last known fix, or locType 62 when there is none. With address type "all" the city and
 * address come from android.location.Geocoder, when it gives any. No POIs are reported.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context mContext;
    private final LocationManager mLocationManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final LocationListener mFixListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(toBDLocation(location));
        }
    };

    public LocationClient(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        long interval = Math.max(mOption.scanSpan, 1000);
        for (String provider : providers()) {
            mLocationManager.requestLocationUpdates(provider, interval, 0, mFixListener, Looper.getMainLooper());
        }
    }

    public void stop() {
        if (mStarted) {
            mLocationManager.removeUpdates(mFixListener);
            mStarted = false;
        }
    }

    /**
     * Reports the newest last known fix on the main thread. Returns 0, or 1 when not started.
     */
    public int requestLocation() {
        if (!mStarted) {
            return 1;
        }
        Location best = null;
        for (String provider : providers()) {
            Location fix = mLocationManager.getLastKnownLocation(provider);
            if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                best = fix;
            }
        }
        final BDLocation result = best == null ? new BDLocation(BDLocation.TypeCriteriaException) : toBDLocation(best);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                report(result);
            }
        });
        return 0;
    }

    private List<String> providers() {
        List<String> providers = new ArrayList<String>();
        List<String> all = mLocationManager.getAllProviders();
        if (mOption.openGps && all.contains(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (all.contains(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        return providers;
    }

    private BDLocation toBDLocation(Location fix) {
        int type = LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        String city = null;
        String addr = null;
        if ("all".equals(mOption.addrType) && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(mContext).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    city = found.get(0).getLocality();
                    addr = found.get(0).getAddressLine(0);
                }
            } catch (IOException e) {
                // no address: the fix is reported without one
            }
        }
        return new BDLocation(type, fix.getLatitude(), fix.getLongitude(), fix.getAltitude(), city, addr);
    }

    private void report(BDLocation location) {
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
