package us.renbenix.camerasdk.core;

import android.os.Handler;

import us.renbenix.camerasdk.exception.PGCameraAccessException;

/**
 * A configured set of outputs on an open camera, taking single and repeating requests.
 */
public interface PGCameraSession {

    void capture(PGCaptureRequest request, CaptureCallback callback, Handler handler)
            throws PGCameraAccessException;

    void setRepeatingRequest(PGCaptureRequest request, CaptureCallback callback, Handler handler)
            throws PGCameraAccessException;

    void stopRepeating() throws PGCameraAccessException;

    void close();

    PGCameraDevice getCameraDevice();

    /**
     * Turns the shutter sound on or off; true when the camera accepted it.
     */
    boolean enableShutterSound(boolean enabled);

    interface PGSessionStateCallback {

        void onConfigured(PGCameraSession session);

        void onConfigureFailed(PGCameraSession session);
    }

    /**
     * Progress of one request; every method does nothing unless overridden.
     */
    abstract class CaptureCallback {

        public void onCaptureStarted(PGCameraSession session, PGCaptureRequest request,
                                     long timestamp, long frameNumber) {
        }

        public void onCaptureProgressed(PGCameraSession session, PGCaptureRequest request,
                                        PGCaptureResult partialResult) {
        }

        public void onCaptureCompleted(PGCameraSession session, PGCaptureRequest request,
                                       PGCaptureResult result) {
        }

        public void onCaptureFailed(PGCameraSession session, PGCaptureRequest request,
                                    PGCaptureFailure failure) {
        }
    }
}
