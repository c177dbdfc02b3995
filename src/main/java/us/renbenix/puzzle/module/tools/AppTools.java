/*
 * Checks whether a package is present on the device by asking the PackageManager for its
 * application info.
 */
package us.renbenix.puzzle.module.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import us.renbenix.common.log.L;

public class AppTools {

    public static boolean installApp(Context context, String packageName) {
        // Returns false for a null or empty name, after logging, and when the lookup throws
        // NameNotFoundException; it returns true only when info is found.
        boolean isInstall = false;
        if (TextUtils.isEmpty(packageName)) {
            L.i("AppTools :installApp: package is null ");
        } else {
            try {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
                isInstall = applicationInfo != null;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return isInstall;
    }
}
