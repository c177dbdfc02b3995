package us.renbenix.camerasdk.exception;

/**
 * Thrown when the camera cannot be opened, configured or driven. The reason is one of the codes the
 * SDK passes on: 6 capture error, 7 parameters rejected, 8 preview start failed, 255 open threw,
 * or a camera2 CameraAccessException reason.
 */
public class PGCameraAccessException extends Exception {

    private final int mReason;

    public PGCameraAccessException(int reason, String message) {
        super(message);
        mReason = reason;
    }

    public PGCameraAccessException(int reason, Throwable cause) {
        super(cause);
        mReason = reason;
    }

    public int getReason() {
        return mReason;
    }
}
