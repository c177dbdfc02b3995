/*
 * Stand-in for the GrowingIO analytics SDK, which no registry serves and which is not rebuilt:
 * it takes what the app hands it and sends nothing.
 */
package com.growingio.android.sdk.collection;

import android.content.Context;

public class GrowingIO {
    public static void startTracing(Context context, String projectId) {
    }

    public static void setScheme(String scheme) {
    }
}
