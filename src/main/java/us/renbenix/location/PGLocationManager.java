/*
 * Singleton that picks a Baidu or Google location service and forwards location, point-of-interest
 * and address requests to it. init stores the context and builds a Handler. start chooses the
 * service by whether LocationTools reports a mainland user, stopping the other kind if it is
 * running. requestAddress stores the callback and resets the error fields, and the Handler reports
 * a timeout or failure by setting those fields and calling the callback's finallyExecute. stop
 * drops the callback, and destroy clears the service and the init flag.
 */
package us.renbenix.location;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import us.renbenix.common.log.L;
import us.renbenix.location.data.PGLocation;
import us.renbenix.location.service.AbstractLocationService;
import us.renbenix.location.service.BaiduLocationService;
import us.renbenix.location.service.GoogleLocationService;
import us.renbenix.location.tools.LocationTools;

public class PGLocationManager implements IPGLocationManager {
    public enum SUPPORTED_LOCATION_SERVICE {
        BAIDU_LOCATION_SERVICE, GOOGLE_LOCATION_SERVICE
    }

    public final static String TAG = PGLocationManager.class.getSimpleName();

    private static PGLocationManager sLocManager = null;

    private boolean mInitialized = false;

    private Context mContext = null;

    protected AbstractLocationService mRunningService = null;

    private Handler mHandler = null;

    private Callback mCallback = null;

    /**
     * Starts at -1 before any request; requestAddress sets it to 0, and the handler sets 2 for an
     * address timeout or 3 for a failure.
     */
    private int mErrorCode = -1;

    private String mErrorMsg = "";

    private PGLocationManager() {

    }

    public static synchronized PGLocationManager getInstance() {
        if (sLocManager == null) {
            sLocManager = new PGLocationManager();
        }

        return sLocManager;
    }

    /**
     * Creates the handler on demand if init has not run, so messages can be posted before
     * initialisation.
     */
    public Handler getHandler() {
        if (null == mHandler) {
            initHandler();
        }

        return mHandler;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    /**
     * Only a running service of the other kind is stopped; choosing the kind already in use runs
     * init and start again on the same singleton instance. The context passed is the one init
     * stored, null if init was never called.
     */
    public void switchLocationServiceTo(final SUPPORTED_LOCATION_SERVICE service) {
        L.it(TAG, "switchLocationServiceTo enter, service=" + service);

        if (service == SUPPORTED_LOCATION_SERVICE.BAIDU_LOCATION_SERVICE) {
            if (null != mRunningService
                    && mRunningService.getServiceName().equals("GoogleLocationService") && mRunningService.isStarted()) {
                mRunningService.stop();
            }

            mRunningService = BaiduLocationService.getInstance();
            mRunningService.init(mContext);
            mRunningService.start();
        } else if (service == SUPPORTED_LOCATION_SERVICE.GOOGLE_LOCATION_SERVICE) {
            if (null != mRunningService
                    && mRunningService.getServiceName().equals("BaiduLocationService") && mRunningService.isStarted()) {
                mRunningService.stop();
            }

            mRunningService = GoogleLocationService.getInstance();
            mRunningService.init(mContext);
            mRunningService.start();
        }
    }

    @Override
    public synchronized void init(final Context context) {
        // A second init keeps the first context; destroy resets the flag so that a later init can
        // replace it.
        if (mInitialized) {
            L.dt(TAG, "PGLocationManager already initialized");
        } else {
            mContext = context;
            initHandler();
            mInitialized = true;
        }
    }

    @Override
    public void start() {
        L.it(TAG, "start enter");

        if (LocationTools.isMainLandUser(mContext)) {
            switchLocationServiceTo(SUPPORTED_LOCATION_SERVICE.BAIDU_LOCATION_SERVICE);
        } else {
            switchLocationServiceTo(SUPPORTED_LOCATION_SERVICE.GOOGLE_LOCATION_SERVICE);
        }
    }

    @Override
    public void stop() {
        L.it(TAG, "stop enter");

        // With the callback cleared, handler messages that arrive after stop still update the
        // error fields but reach no caller.
        mCallback = null;

        if (null != mRunningService && mRunningService.isStarted()) {
            mRunningService.stop();
        }
    }

    private void initHandler() {
        // The no-argument Handler binds to the looper of the thread that calls initHandler, so
        // messages are handled on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                L.dt(TAG, "handle msg=" + msg);
                switch (msg.what) {
                    case 2:
                        L.et(TAG, "request address out of time");
                        mErrorCode = 2;
                        mErrorMsg = "request address out of time";

                        // Without a stored callback, the error fields are still updated for
                        // getErrorCode and getErrorMsg.
                        if (null != mCallback) {
                            mCallback.finallyExecute();
                        }

                        break;
                    case 3:
                        L.et(TAG, "get location fail");
                        mErrorCode = 3;
                        mErrorMsg = "request address fail";

                        if (null != mCallback) {
                            mCallback.finallyExecute();
                        }

                        break;
                }
            }
        };
    }

    @Override
    public PGLocation getLocation() {
        L.it(TAG, "getLocation enter");

        // Null until start has picked a service.
        if (null == mRunningService) {
            return null;
        }

        return mRunningService.getLocation(mContext);
    }

    @Override
    public ArrayList<String> getPoiList() {
        if (null == mRunningService) {
            return null;
        }

        return mRunningService.getPoiList();
    }

    @Override
    public void requestAddress(final PGLocation loc, final Callback<String> callback) {
        L.it(TAG, "requestAddress enter, loc=" + loc.toString());

        // With no running service nothing happens, the callback is not stored and it is never
        // called.
        if (null != mRunningService) {
            mCallback = callback;
            clearErrInfo();
            L.dt(TAG, "request address with running service = " + mRunningService.getServiceName() + "loc = " + loc.toString());
            mRunningService.requestAddress(loc, callback);
        }
    }

    private void clearErrInfo() {
        mErrorCode = 0;
        mErrorMsg = "";
    }

    @Override
    public AbstractLocationService getLocationService() {
        return mRunningService;
    }

    @Override
    public synchronized void destroy() {
        // Only the reference is cleared, so call stop first to stop a started service.
        mRunningService = null;
        mInitialized = false;
    }
}
