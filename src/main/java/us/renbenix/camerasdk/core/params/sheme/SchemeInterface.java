package us.renbenix.camerasdk.core.params.sheme;

import android.hardware.Camera;

import us.renbenix.camerasdk.core.util.IPGCameraParameters;

/**
 * One way a device exposes a vendor parameter (sharpness, ISO): how to set it, read it and list
 * its values.
 */
public interface SchemeInterface<T> {

    void setParam(Camera camera, T value) throws Exception;

    IPGCameraParameters setParams(IPGCameraParameters params, T value) throws Exception;

    T getCurrValue(IPGCameraParameters param);

    T[] analyse(IPGCameraParameters param) throws Exception;
}
