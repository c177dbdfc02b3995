/*
 * Static helpers that keep two boolean flags in the private "home_module" SharedPreferences file:
 * whether the guide was skipped and whether the SDK is marked installed. Both flags read false
 * until they are written, and installSDK can only set its flag to true. Writes use apply, so the
 * call returns before the value reaches disk.
 */
package us.renbenix.puzzle.model;

import android.content.Context;
import android.content.SharedPreferences;

public class HomePreferences {

    private static final String INSTALL_SDK  = "install_sdk";
    private static final String GUIDE_SKIP = "guide_skip";
    private static final String NAME = "home_module";

    public static boolean isGuideSkip(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getBoolean(GUIDE_SKIP, false);
    }

    public static void setGuideSkip(Context context, boolean isSkip) {
        SharedPreferences sp = getSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();

        editor.putBoolean(GUIDE_SKIP, isSkip);
        editor.apply();
    }

    public static boolean isInstallSDK(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getBoolean(INSTALL_SDK, false);
    }

    public static void installSDK(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();

        editor.putBoolean(INSTALL_SDK, true);
        editor.apply();
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        SharedPreferences sp = context
                .getSharedPreferences(NAME, Context.MODE_PRIVATE);

        return sp;
    }
}
