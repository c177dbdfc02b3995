/*
 * Every public method funnels into log(), which checks one shared switch, builds the text with any
 * stack trace and passes it to Log.println under a tag.
 */
package us.renbenix.common.log;

import android.util.Log;

/**
 * The app's log: writes to android.util.Log while enabled. The one-argument forms use the default
 * tag; a String with further arguments is a String.format pattern; the *t forms take a tag.
 * Logging never throws.
 */
public class L {
    public static final String TAG = "puzzle";

    /**
     * Volatile so a change made on one thread is seen by loggers on other threads without locking.
     */
    private static volatile boolean sLogEnable = true;

    public static void setLogEnable(boolean enable) {
        sLogEnable = enable;
    }

    public static void i(String msg) {
        log(Log.INFO, TAG, msg, null);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    /**
     * A call with exactly two Strings, such as i("x", "y"), binds to i(String, String) and is
     * logged as a tag and a message, not formatted.
     */
    public static void i(String format, Object... args) {
        log(Log.INFO, TAG, format(format, args), null);
    }

    public static void d(String msg) {
        log(Log.DEBUG, TAG, msg, null);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void w(String msg) {
        log(Log.WARN, TAG, msg, null);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void e(String msg) {
        log(Log.ERROR, TAG, msg, null);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void e(String format, Object... args) {
        log(Log.ERROR, TAG, format(format, args), null);
    }

    public static void e(Throwable tr) {
        // A null throwable logs the text "null" with no trace.
        log(Log.ERROR, TAG, tr == null ? null : tr.getMessage(), tr);
    }

    public static void it(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void dt(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void wt(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void et(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    /**
     * A null pattern gives "null". A pattern that String.format rejects falls back to the pattern
     * plus each argument after a space, e.g. "%d" with "x" gives "%d x".
     */
    static String format(String format, Object... args) {
        if (format == null) {
            return "null";
        }
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            StringBuilder builder = new StringBuilder(format);
            if (args != null) {
                for (Object arg : args) {
                    builder.append(' ').append(arg);
                }
            }
            return builder.toString();
        }
    }

    private static void log(int priority, String tag, String msg, Throwable tr) {
        // When logging is disabled nothing is built in log(), but the varargs forms have already
        // run format() before this check.
        if (!sLogEnable) {
            return;
        }
        try {
            // String.valueOf turns a null message into "null" before the trace is appended.
            String text = String.valueOf(msg);
            if (tr != null) {
                text = text + '\n' + Log.getStackTraceString(tr);
            }
            // A null tag falls back to the default tag.
            Log.println(priority, tag == null ? TAG : tag, text);
        } catch (RuntimeException ignored) {
            // logging must never break the caller
        }
    }
}
