package us.renbenix.camerasdk.core;

import android.os.Handler;

import java.util.List;

import us.renbenix.camerasdk.core.support.PGSurface;
import us.renbenix.camerasdk.exception.PGCameraAccessException;

/**
 * An open camera, on either the legacy or the camera2 API.
 */
public interface PGCameraDevice {

    /**
     * A builder for requests of the given template: 1 preview, 2 still capture.
     */
    PGCaptureRequest.Builder createCaptureRequest(int templateType);

    /**
     * Configures a session on the given outputs; the result goes to the callback on the handler
     * (or on the calling thread's looper when the handler is null).
     */
    void createCaptureSession(List<PGSurface> outputs,
                              PGCameraSession.PGSessionStateCallback callback,
                              Handler handler) throws PGCameraAccessException;

    void close();

    /**
     * Told when a camera has opened or failed to open.
     */
    abstract class PGCameraStateCallback {

        public abstract void onOpened(PGCameraDevice camera) throws PGCameraAccessException;

        public abstract void onError(PGCameraDevice camera, int error);
    }
}
