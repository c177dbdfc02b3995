/*
 * Adapts an open camera2 CameraDevice to PGCameraDevice. It hands template requests to
 * CaptureRequestImpl2.Builder, constructs CameraSessionImpl2 sessions with itself, and forwards
 * close to the camera2 device.
 */
package us.renbenix.camerasdk.core.impl;

import android.annotation.TargetApi;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.os.Handler;

import java.util.List;

import us.renbenix.camerasdk.core.PGCameraDevice;
import us.renbenix.camerasdk.core.PGCameraSession;
import us.renbenix.camerasdk.core.PGCaptureRequest;
import us.renbenix.camerasdk.core.support.PGSurface;
import us.renbenix.camerasdk.exception.PGCameraAccessException;

/**
 * An open camera2 {@link CameraDevice}.
 */
@TargetApi(21)
final class CameraDeviceImpl2 implements PGCameraDevice {

    private final CameraDevice mCameraDevice;

    CameraDeviceImpl2(CameraDevice cameraDevice) {
        mCameraDevice = cameraDevice;
    }

    /**
     * Returns the wrapped camera2 device to package code that needs the platform object.
     */
    CameraDevice getRaw() {
        return mCameraDevice;
    }

    /**
     * A camera that can no longer be reached gives an IllegalStateException, since this method
     * declares no checked exception.
     */
    @Override
    public PGCaptureRequest.Builder createCaptureRequest(int templateType) {
        try {
            // templateType is passed through unchanged, so 1 and 2 keep their camera2 meanings of
            // preview and still capture.
            return new CaptureRequestImpl2.Builder(mCameraDevice.createCaptureRequest(templateType));
        } catch (CameraAccessException e) {
            // The CameraAccessException is kept as the cause, so callers can still see the camera2
            // reason.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void createCaptureSession(List<PGSurface> outputs,
                                     PGCameraSession.PGSessionStateCallback callback,
                                     Handler handler) throws PGCameraAccessException {
        // The session object is not stored here.
        new CameraSessionImpl2(outputs, this, callback, handler);
    }

    @Override
    public void close() {
        // Only the camera2 device is closed; sessions built on it are not closed explicitly here.
        mCameraDevice.close();
    }
}
