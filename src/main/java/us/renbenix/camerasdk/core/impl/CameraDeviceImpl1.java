/*
 * Adapts an open legacy Camera to PGCameraDevice. Request builders are made from the camera
 * itself, sessions are constructed here with this device, and close shuts the camera down.
 * checkHandler is the package's helper for choosing the thread that callbacks run on.
 */
package us.renbenix.camerasdk.core.impl;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import us.renbenix.camerasdk.core.PGCameraDevice;
import us.renbenix.camerasdk.core.PGCameraSession;
import us.renbenix.camerasdk.core.PGCaptureRequest;
import us.renbenix.camerasdk.core.support.PGSurface;
import us.renbenix.camerasdk.exception.PGCameraAccessException;

/**
 * An open legacy {@link Camera}.
 */
final class CameraDeviceImpl1 implements PGCameraDevice {

    private final Camera mCamera;

    CameraDeviceImpl1(Camera camera) {
        mCamera = camera;
    }

    /**
     * Gives package code the Camera directly, for work the PG interfaces do not cover.
     */
    Camera getRaw() {
        return mCamera;
    }

    /**
     * Every template starts from the camera's current parameters.
     */
    @Override
    public PGCaptureRequest.Builder createCaptureRequest(int templateType) {
        // templateType is ignored, so a preview request and a still-capture request start out the
        // same.
        return new CaptureRequestImpl1.CameraRequestBuilder(mCamera);
    }

    @Override
    public void createCaptureSession(List<PGSurface> outputs,
                                     PGCameraSession.PGSessionStateCallback callback,
                                     Handler handler) throws PGCameraAccessException {
        // The new session is not kept by this device.
        new CameraSessionImpl1(outputs, this, callback, handler);
    }

    @Override
    public void close() {
        // The preview callback is cleared before stopping, so no frame callback runs against a
        // camera that is being released. The camera cannot be used after release.
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
    }

    /**
     * Callbacks without a handler go to the calling thread's looper; a thread without one cannot
     * take them.
     */
    static Handler checkHandler(Handler handler) {
        if (handler == null) {
            Looper looper = Looper.myLooper();
            // Example: a call from a plain worker thread with a null handler reaches this check
            // with no looper and throws. A call from the main thread gets a Handler on the main
            // looper.
            if (looper == null) {
                throw new IllegalArgumentException(
                        "No handler given, and current thread has no looper!");
            }
            handler = new Handler(looper);
        }
        return handler;
    }
}
