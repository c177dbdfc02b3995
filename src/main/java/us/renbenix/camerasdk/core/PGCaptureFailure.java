package us.renbenix.camerasdk.core;

/**
 * Why a capture request produced no result.
 */
public interface PGCaptureFailure {

    PGCaptureRequest getRequest();

    long getFrameNumber();

    /**
     * 6 for a capture error, or the camera2 failure reason.
     */
    int getReason();

    boolean wasImageCaptured();

    int getSequenceId();
}
