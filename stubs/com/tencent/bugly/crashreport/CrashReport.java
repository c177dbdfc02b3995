/*
 * Stand-in for the Bugly crash-reporting SDK, which no registry serves and which is not rebuilt:
 * it reports nothing; crashes go on to the handler that was there before.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
