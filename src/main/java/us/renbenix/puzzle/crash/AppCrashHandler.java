package us.renbenix.puzzle.crash;

import android.content.Context;

import us.renbenix.common.log.L;

/**
 * Logs an uncaught exception and hands it on to the default handler that was set before this one,
 * so the crash still ends the process as usual.
 */
public class AppCrashHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    public AppCrashHandler(Context context) {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        L.e("AppCrashHandler :uncaughtException: thread = " + thread.getName());
        L.e(throwable);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }
}
