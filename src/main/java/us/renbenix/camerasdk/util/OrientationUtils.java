/*
 * Reads the current display rotation from an Activity's window and the configuration orientation
 * from any Context. It returns them either as the raw platform constants or as short strings.
 */
package us.renbenix.camerasdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Surface;

public class OrientationUtils {

    public static int getSurfaceRotation(Activity context) {
        // Returns a Surface.ROTATION_* constant, not degrees; getRotationStr converts it to a
        // degree string.
        return context.getWindowManager().getDefaultDisplay().getRotation();
    }

    public static int getOrientation(Context context) {
        // Orientation comes from the resource configuration, so it can be read without an
        // Activity.
        Configuration config = context.getResources().getConfiguration();
        return config.orientation;
    }

    public static String getRotationStr(Activity context) {
        int rotation = context.getWindowManager().getDefaultDisplay().getRotation();
        // Stays "undefined" for any value other than the four Surface rotation constants.
        String rotationStr = "undefined";
        switch (rotation) {
            case Surface.ROTATION_0:
                rotationStr = "0";
                break;
            case Surface.ROTATION_90:
                rotationStr = "90";
                break;
            case Surface.ROTATION_180:
                rotationStr = "180";
                break;
            case Surface.ROTATION_270:
                rotationStr = "270";
                break;
        }
        return rotationStr;
    }

    public static String getOrientationStr(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // Only portrait and landscape are mapped; any other orientation value, such as
        // ORIENTATION_UNDEFINED, yields "undefined".
        String orientationStr = "undefined";
        switch (config.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                orientationStr = "portrait";
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                orientationStr = "landscape";
                break;
        }
        return orientationStr;
    }
}
