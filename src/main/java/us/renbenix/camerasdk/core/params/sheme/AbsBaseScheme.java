package us.renbenix.camerasdk.core.params.sheme;

import android.hardware.Camera;

import us.renbenix.camerasdk.core.util.IPGCameraParameters;
import us.renbenix.camerasdk.core.util.PGCameraParameters;

/**
 * Scheme for a parameter kept as a plain string under keyName. setParams writes the value
 * unchanged and getCurrValue reads it back from the same key.
 */
public abstract class AbsBaseScheme extends AbsKeyScheme<String> {

    public AbsBaseScheme(String keyName, Type tpye) {
        super(keyName, tpye);
    }

    @Override
    public void setParam(Camera camera, String value) throws Exception {
        // Reads the current parameters, applies the value through the wrapper, and writes the
        // result back. The wrapper writes through to the wrapped Camera.Parameters.
        Camera.Parameters cameraParameters = camera.getParameters();
        IPGCameraParameters ipgCameraParameters = new PGCameraParameters(cameraParameters);
        setParams(ipgCameraParameters, value);
        camera.setParameters(cameraParameters);
    }

    @Override
    public IPGCameraParameters setParams(IPGCameraParameters params, String value) throws Exception {
        params.set(keyName, value);
        return params;
    }

    @Override
    public String getCurrValue(IPGCameraParameters param) {
        return param.get(keyName);
    }
}
