package us.renbenix.camerasdk.core.util;

import android.hardware.Camera;

public final class PGConvert {

    private PGConvert() {
    }

    /**
     * A legacy camera size as a PGSize; null stays null.
     */
    public static PGSize convert(Camera.Size size) {
        if (size == null) {
            return null;
        }
        return new PGSize(size.width, size.height);
    }
}
