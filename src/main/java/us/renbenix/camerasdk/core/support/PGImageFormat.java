package us.renbenix.camerasdk.core.support;

/**
 * Image formats the SDK names itself; the values are those of android.graphics.ImageFormat.
 */
public final class PGImageFormat {

    public static final int YUV_420_888 = 0x23;

    private PGImageFormat() {
    }
}
