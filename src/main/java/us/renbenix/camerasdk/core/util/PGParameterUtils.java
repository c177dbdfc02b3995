package us.renbenix.camerasdk.core.util;

import android.graphics.Rect;
import android.hardware.Camera;

import java.util.List;

/**
 * Zoom and active-array helpers for the legacy camera. The active array is taken to be the largest
 * picture size, so crop and metering rectangles are in picture pixels.
 */
public final class PGParameterUtils {

    private PGParameterUtils() {
    }

    /**
     * The full active array, (0, 0, width, height) of the largest picture size.
     */
    public static Rect getZoomRect(Camera.Parameters parameters) {
        PGSize largest = getLargestSize(parameters.getSupportedPictureSizes());
        if (largest == null) {
            return new Rect();
        }
        return new Rect(0, 0, largest.getWidth(), largest.getHeight());
    }

    public static Rect getZoomRect(PGCameraPreferenceParameters helper) {
        return getZoomRect(helper.getParameters());
    }

    /**
     * The largest zoom ratio as a factor (the camera lists ratios in hundredths); 1 without zoom.
     */
    public static float getMaxZoomRatio(Camera.Parameters parameters) {
        List<Integer> ratios = parameters.isZoomSupported() ? parameters.getZoomRatios() : null;
        if (ratios == null || ratios.isEmpty()) {
            return 1f;
        }
        return ratios.get(ratios.size() - 1) / 100f;
    }

    public static float getMaxZoomRatio(PGCameraPreferenceParameters helper) {
        return getMaxZoomRatio(helper.getParameters());
    }

    /**
     * The index of the zoom ratio nearest to {@code zoomRatio}; 0 without zoom.
     */
    public static int findMostAccurateZoom(Camera.Parameters parameters, float zoomRatio) {
        List<Integer> ratios = parameters.isZoomSupported() ? parameters.getZoomRatios() : null;
        if (ratios == null || ratios.isEmpty()) {
            return 0;
        }
        float wanted = zoomRatio * 100f;
        int best = 0;
        float bestDiff = Float.MAX_VALUE;
        for (int i = 0; i < ratios.size(); i++) {
            float diff = Math.abs(ratios.get(i) - wanted);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = i;
            }
        }
        return best;
    }

    public static PGSize getLargestSupportedJpegSizeByArea(PGCameraPreferenceParameters helper) {
        return getLargestSize(helper.getParameters().getSupportedPictureSizes());
    }

    private static PGSize getLargestSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        PGSizeAreaComparator comparator = new PGSizeAreaComparator();
        PGSize largest = null;
        for (Camera.Size size : sizes) {
            PGSize pgSize = new PGSize(size.width, size.height);
            if (largest == null || comparator.compare(pgSize, largest) > 0) {
                largest = pgSize;
            }
        }
        return largest;
    }
}
