// Stand-in for the maker's edit SDK logger.
package us.renbenix.edit.sdk.core.utils;

import android.util.Log;

public class SdkLog {
    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
