package us.renbenix.camerasdk.core.util;

import android.hardware.Camera;

/**
 * {@link IPGCameraParameters} over legacy {@link Camera.Parameters}: reads and writes go straight
 * to the wrapped object.
 */
public class PGCameraParameters implements IPGCameraParameters {

    private final Camera.Parameters mParameters;

    public PGCameraParameters(Camera.Parameters parameters) {
        mParameters = parameters;
    }

    @Override
    public String get(String key) {
        return mParameters.get(key);
    }

    @Override
    public void set(String key, String value) {
        mParameters.set(key, value);
    }
}
