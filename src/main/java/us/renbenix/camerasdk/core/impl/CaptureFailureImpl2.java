/*
 * Adapts a camera2 CaptureFailure to PGCaptureFailure, pairing it with the PGCaptureRequest the
 * caller supplies. The frame number, image-captured flag and sequence id pass straight through
 * from the wrapped failure.
 */
package us.renbenix.camerasdk.core.impl;

import android.annotation.TargetApi;
import android.hardware.camera2.CaptureFailure;

import us.renbenix.camerasdk.core.PGCaptureFailure;
import us.renbenix.camerasdk.core.PGCaptureRequest;

@TargetApi(21)
final class CaptureFailureImpl2 implements PGCaptureFailure {

    private CaptureFailure mRawFailure;
    private PGCaptureRequest mRequest;

    CaptureFailureImpl2(PGCaptureRequest request, CaptureFailure failure) {
        mRequest = request;
        mRawFailure = failure;
    }

    @Override
    public PGCaptureRequest getRequest() {
        return mRequest;
    }

    @Override
    public long getFrameNumber() {
        return mRawFailure.getFrameNumber();
    }

    @Override
    public int getReason() {
        // The only value translated here: CaptureFailure.REASON_ERROR is reported as 6, while
        // other reasons such as REASON_FLUSHED pass through unchanged.
        return (mRawFailure.getReason() == CaptureFailure.REASON_ERROR) ? 6 : mRawFailure.getReason();
    }

    @Override
    public boolean wasImageCaptured() {
        return mRawFailure.wasImageCaptured();
    }

    @Override
    public int getSequenceId() {
        return mRawFailure.getSequenceId();
    }
}
