package us.renbenix.camerasdk.core.util;

import android.content.Context;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import us.renbenix.camerasdk.core.params.sheme.AbsScheme;
import us.renbenix.camerasdk.core.params.sheme.ShemeFactory;

/**
 * What one legacy camera supports. The camera is opened once, its parameters are read and it is
 * released again; every getter answers from the parameters kept here.
 */
public class PGCameraPreferenceParameters {

    private static final Pattern NUMBER = Pattern.compile("\\d+");

    private final Camera.Parameters mParameters;

    /**
     * Opens the camera with the given decimal id; a RuntimeException from Camera.open (camera in
     * use, no such camera) passes to the caller. The context is not needed by the legacy API.
     */
    public PGCameraPreferenceParameters(Context context, String cameraId) {
        Camera camera = Camera.open(Integer.parseInt(cameraId));
        try {
            mParameters = camera.getParameters();
        } finally {
            camera.release();
        }
    }

    public Camera.Parameters getParameters() {
        return mParameters;
    }

    public List<PGSize> getSupportedPreviewSizes() {
        return convertSizes(mParameters.getSupportedPreviewSizes());
    }

    public List<PGSize> getSupportedPictureSizes() {
        return convertSizes(mParameters.getSupportedPictureSizes());
    }

    /**
     * Null when the camera lists no thumbnail sizes.
     */
    public List<PGSize> getSupportedJpegThumbnailSizes() {
        return convertSizes(mParameters.getSupportedJpegThumbnailSizes());
    }

    /**
     * The EDGE_MODE values on offer: off, fast and high quality when a sharpness scheme with a range
     * of values is found, otherwise fast alone.
     */
    public int[] getSupportedSharpness() {
        if (findScheme(ShemeFactory.getSharpness()) != null) {
            return new int[]{0, 1, 2};
        }
        return new int[]{1};
    }

    public boolean isIsoSupported() {
        return getIsoRange() != null;
    }

    /**
     * The lowest and highest numeric ISO value of the first ISO scheme the camera offers; null when
     * there is none (values such as "auto" carry no number and are left out).
     */
    public PGRange<Integer> getIsoRange() {
        AbsScheme<String> scheme = findScheme(ShemeFactory.getISO());
        if (scheme == null) {
            return null;
        }
        Integer min = null;
        Integer max = null;
        for (String value : scheme.getValse()) {
            Matcher matcher = NUMBER.matcher(value);
            if (!matcher.find()) {
                continue;
            }
            int iso = Integer.parseInt(matcher.group());
            if (min == null || iso < min) {
                min = iso;
            }
            if (max == null || iso > max) {
                max = iso;
            }
        }
        return min == null ? null : PGRange.create(min, max);
    }

    public int getMaxNumDetectedFaces() {
        return mParameters.getMaxNumDetectedFaces();
    }

    /**
     * Read as strings: a camera that does not report these keys gives 0 instead of throwing.
     */
    public float getFocalLength() {
        return getFloat("focal-length");
    }

    public float getHorizontalViewAngle() {
        return getFloat("horizontal-view-angle");
    }

    public float getVerticalViewAngle() {
        return getFloat("vertical-view-angle");
    }

    public List<String> getSupportedFlashModes() {
        return mParameters.getSupportedFlashModes();
    }

    public String getFocusMode() {
        return mParameters.getFocusMode();
    }

    public boolean isVideoStabilizationSupported() {
        return mParameters.isVideoStabilizationSupported();
    }

    public List<String> getSupportedColorEffects() {
        return mParameters.getSupportedColorEffects();
    }

    public List<String> getSupportedSceneModes() {
        return mParameters.getSupportedSceneModes();
    }

    public List<String> getSupportedWhiteBalance() {
        return mParameters.getSupportedWhiteBalance();
    }

    public List<String> getSupportedFocusModes() {
        return mParameters.getSupportedFocusModes();
    }

    public int getMaxNumFocusAreas() {
        return mParameters.getMaxNumFocusAreas();
    }

    public List<String> getSupportedAntibanding() {
        return mParameters.getSupportedAntibanding();
    }

    public List<int[]> getSupportedPreviewFpsRange() {
        return mParameters.getSupportedPreviewFpsRange();
    }

    public int getMaxNumMeteringAreas() {
        return mParameters.getMaxNumMeteringAreas();
    }

    public int getMinExposureCompensation() {
        return mParameters.getMinExposureCompensation();
    }

    public int getMaxExposureCompensation() {
        return mParameters.getMaxExposureCompensation();
    }

    public float getExposureCompensationStep() {
        return mParameters.getExposureCompensationStep();
    }

    private float getFloat(String key) {
        String value = mParameters.get(key);
        if (value == null) {
            return 0f;
        }
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * The first scheme that analyses without error into more than one value, or null.
     */
    private AbsScheme<String> findScheme(List<AbsScheme<String>> schemes) {
        IPGCameraParameters params = new PGCameraParameters(mParameters);
        for (AbsScheme<String> scheme : schemes) {
            try {
                scheme.analyse(params);
            } catch (Exception e) {
                continue;
            }
            if (scheme.isSupport()) {
                return scheme;
            }
        }
        return null;
    }

    private static List<PGSize> convertSizes(List<Camera.Size> sizes) {
        if (sizes == null) {
            return null;
        }
        List<PGSize> result = new ArrayList<>(sizes.size());
        for (Camera.Size size : sizes) {
            result.add(new PGSize(size.width, size.height));
        }
        return result;
    }
}
