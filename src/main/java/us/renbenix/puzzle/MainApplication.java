/*
 * Sets up app-wide services only in the main process. It starts a launch timer, analytics tracing
 * and crash reporting, then runs InitTools.init and installs AppCrashHandler. It finishes by
 * logging the elapsed launch time measured under the same key.
 */
package us.renbenix.puzzle;

import android.app.Application;

import com.growingio.android.sdk.collection.GrowingIO;
import com.tencent.bugly.crashreport.CrashReport;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.appbase.glide.GlideLoader;
import us.renbenix.puzzle.crash.AppCrashHandler;
import us.renbenix.puzzle.tools.InitTools;
import us.renbenix.puzzle.tools.LaunchStatic;

public class MainApplication extends Application {

    private AppCrashHandler mAppCrashHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        L.i("MainApplication :onCreate: appTime ============= ");
        if (InitTools.isMainProcess(this)) {
            LaunchStatic.start("app_launch_time");
            GrowingIO.startTracing(this, "YOUR_GROWINGIO_ACCOUNT_ID");
            GrowingIO.setScheme("growing.YOUR_GROWINGIO_SCHEME");
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
            InitTools.init(this);
            initCrashHandler();

            L.i("MainApplication :onCreate: appTime = " + LaunchStatic.end("app_launch_time"));
        }
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        // Releases resources held by the shared Glide loader when the application terminates.
        GlideLoader.getInstance().clear();
    }

    private void initCrashHandler() {
        // Installed after the other setup, it becomes the default uncaught-exception handler for
        // every thread that has none of its own.
        mAppCrashHandler = new AppCrashHandler(this);
        Thread.setDefaultUncaughtExceptionHandler(mAppCrashHandler);
    }
}
