package us.renbenix.camerasdk.util;

import android.os.Build;

public final class BuildTools {

    private BuildTools() {
    }

    /**
     * True on Lollipop (API 21) and later, where camera2 Images exist.
     */
    public static boolean afterLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
