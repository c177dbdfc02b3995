/*
 * Runs application startup setup in three phases: synchronous work on the calling thread, work
 * deferred until that thread's message queue is idle, and work on an AsyncTask background thread.
 * init starts the synchronous phase first, which also queues the idle phase, and then launches the
 * background task. Each phase measures its own duration with elapsedRealtime and logs it.
 * isMainProcess compares the running process name with the package name so callers can tell the
 * main process apart from others.
 */
package us.renbenix.puzzle.tools;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;

import java.io.IOException;

import us.renbenix.common.log.L;
import us.renbenix.edit.sdk.core.PGEditCoreAPI;
import us.renbenix.edit.sdk.core.utils.AssetsUtils;
import us.renbenix.fonts.FontManager;
import us.renbenix.location.PGLocationManager;
import us.renbenix.location.data.PGLocation;
import us.renbenix.pgcamera.model.PGCamera;
import us.renbenix.puzzle.appbase.glide.GlideLoader;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.edit.model.db.MetroManager;
import us.renbenix.puzzle.module.gallery.GalleryManager;
import us.renbenix.puzzle.module.layout.data.LayoutDataMaker;
import us.renbenix.puzzle.module.store.model.StoreManager;
import us.renbenix.share.core.PGShareManager;
import us.renbenix.weather.PGWeatherManager;
import us.renbenix.weather.data.base.Units;
import us.renbenix.weather.request.LatLngRequest;

public class InitTools {

    /**
     * Must be called on a thread with a Looper, normally the main thread, because the idle phase
     * registers on Looper.myQueue().
     */
    public static void init(final Application context) {
        initInMainThread(context);
        initInMainProcess(context);
    }

    public static void initInMainProcess(final Application context) {
        // doInBackground runs off the main thread, so nothing here blocks startup. The order is
        // camera, then store, then share.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // elapsedRealtime is monotonic, so wall-clock changes do not distort the
                    // measured time.
                    long startTime = SystemClock.elapsedRealtime();

                    PGCamera.instance().init(context);

                    StoreManager.getInstance().init(context);

                    // If reading this asset throws an IOException, share setup and the time log
                    // are skipped; camera and store setup have already finished.
                    String json = AssetsUtils.getAssetsFileContent(context, "share_release.json");
                    PGShareManager.getInstance().init(context, json);

                    long endTime = SystemClock.elapsedRealtime();
                    L.i("InitTools :initInMainProcess: time = " + (endTime - startTime));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return null;
            }
        }.execute();
    }

    public static void initInMainThread(Application context) {
        long startTime = SystemClock.elapsedRealtime();

        // Logging is switched off before any other setup runs.
        L.setLogEnable(false);

        // These managers are ready as soon as this method returns, unlike those in the idle and
        // background phases.
        PGEditCoreAPI.init(context);

        ViewTools.getInstance().init(context);

        LayoutDataMaker.instance().init(context);

        GalleryManager.getInstance().init(context);

        GlideLoader.getInstance().init(context);

        // Only queues the deferred work; it runs after this method and the startup messages
        // already queued have been handled.
        initInMainThreadDelay(context);

        long endTime = SystemClock.elapsedRealtime();
        L.i("InitTools :initInMainThread: time = " + (endTime - startTime));
    }

    private static void initInMainThreadDelay(final Context context) {
        // queueIdle runs when the main queue has no pending messages, which keeps this work out of
        // the startup path.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                long startTime = SystemClock.elapsedRealtime();

                FontManager.getInstance().init(context);

                MetroManager.getInstance().init(context);

                PGLocationManager.getInstance().init(context);
                PGLocationManager.getInstance().start();

                PGWeatherManager.getInstance().init(context);
                // Runs right after location start. If no location is known yet, requestWeather
                // sends nothing.
                requestWeather();

                long endTime = SystemClock.elapsedRealtime();
                L.i("InitTools :initInMainThreadDelay: time = " + (endTime - startTime));
                // Returning false removes the handler, so this setup runs only once.
                return false;
            }
        });
    }

    private static void requestWeather() {
        PGLocation location = PGLocationManager.getInstance().getLocation();
        if(location != null) {
            LatLngRequest latLngRequest = new LatLngRequest();
            latLngRequest.setLatitude(location.getLatitude());
            latLngRequest.setLongitude(location.getLongitude());
            latLngRequest.setUnits(Units.SI);
            // SI units are requested, and the null argument passes no listener.
            PGWeatherManager.getInstance().requestWeather(latLngRequest, null);
        }
    }

    /**
     * A process whose name equals the package name counts as the main process. If getProcessName
     * returns null, equals gives false.
     */
    public static boolean isMainProcess(Context context) {
        String packageNme = getPackageName(context);
        String processName = getProcessName(context);
        return packageNme.equals(processName);
    }

    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
            if(p.pid == pid) {
                return p.processName;
            }
        }

        // Reached when no running process record matches this pid.
        return null;
    }

    private static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
