package us.renbenix.camerasdk.core.params;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import java.util.List;

import us.renbenix.camerasdk.core.support.PGImageFormat;
import us.renbenix.camerasdk.core.util.PGCameraPreferenceParameters;
import us.renbenix.camerasdk.core.util.PGSize;

/**
 * The output sizes of a legacy camera: JPEG gives its picture sizes; preview targets and preview
 * frame formats give its preview sizes.
 */
public final class PGStreamConfigurationMap {

    private final PGCameraPreferenceParameters mHelper;

    public PGStreamConfigurationMap(PGCameraPreferenceParameters helper) {
        mHelper = helper;
    }

    /**
     * Sizes for a preview target class (SurfaceTexture, SurfaceHolder); null for other classes.
     */
    public PGSize[] getOutputSizes(Class<?> klass) {
        if (SurfaceTexture.class.equals(klass) || SurfaceHolder.class.equals(klass)) {
            return toArray(mHelper.getSupportedPreviewSizes());
        }
        return null;
    }

    /**
     * Picture sizes for JPEG, preview sizes for NV21 and YUV_420_888; null for other formats.
     */
    public PGSize[] getOutputSizes(int format) {
        switch (format) {
            case ImageFormat.JPEG:
                return toArray(mHelper.getSupportedPictureSizes());
            case ImageFormat.NV21:
            case PGImageFormat.YUV_420_888:
                return toArray(mHelper.getSupportedPreviewSizes());
            default:
                return null;
        }
    }

    private static PGSize[] toArray(List<PGSize> sizes) {
        if (sizes == null) {
            return new PGSize[0];
        }
        return sizes.toArray(new PGSize[sizes.size()]);
    }
}
