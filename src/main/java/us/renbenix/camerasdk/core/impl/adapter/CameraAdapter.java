package us.renbenix.camerasdk.core.impl.adapter;

import android.hardware.Camera;

import java.util.List;

/**
 * Legacy camera calls that some devices get wrong, kept in one place.
 */
public final class CameraAdapter {

    private CameraAdapter() {
    }

    /**
     * Applies the parameters. Some devices reject a flash mode they list; then the parameters are
     * applied again with the camera's current flash mode, and if that fails too the first error is
     * thrown.
     */
    public static void setParameterAdaptiveFlash(Camera camera, Camera.Parameters parameters) {
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            String wanted = parameters.getFlashMode();
            String current = camera.getParameters().getFlashMode();
            if (wanted == null || current == null || wanted.equals(current)) {
                throw e;
            }
            parameters.setFlashMode(current);
            try {
                camera.setParameters(parameters);
            } catch (RuntimeException retry) {
                parameters.setFlashMode(wanted);
                throw e;
            }
        }
    }

    /**
     * Drops the preview callback so that no preview frame arrives while the picture is taken.
     */
    public static void clearPreviewCallbackBeforeTakePicture(Camera camera) {
        camera.setPreviewCallback(null);
    }

    /**
     * Whether preview must be stopped by hand after a picture; no device here needs it.
     */
    public static boolean isNeedStopPreviewAfterCapture() {
        return false;
    }

    /**
     * The focus areas, or null when the camera reports none or cannot parse them.
     */
    public static List<Camera.Area> getFocusAreas(Camera.Parameters parameters) {
        try {
            return parameters.getFocusAreas();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static List<Camera.Area> getMeteringAreas(Camera.Parameters parameters) {
        try {
            return parameters.getMeteringAreas();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
