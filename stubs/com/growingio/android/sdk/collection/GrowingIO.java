/*
 * Stand-in for the GrowingIO analytics SDK, which no registry serves and which is not rebuilt:
 * it only remembers what the app hands it, and sends nothing.
 */
package com.growingio.android.sdk.collection;

import android.content.Context;

public class GrowingIO {
    private static String sProjectId;
    private static String sScheme;

    public static void startTracing(Context context, String projectId) {
        sProjectId = projectId;
    }

    public static void setScheme(String scheme) {
        sScheme = scheme;
    }
}
