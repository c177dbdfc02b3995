/*
 * Implements PGCaptureFailure from only a request and a reason code supplied by the constructor's
 * caller, with no camera2 CaptureFailure behind it.
 */
package us.renbenix.camerasdk.core.impl;

import android.annotation.TargetApi;

import us.renbenix.camerasdk.core.PGCaptureFailure;
import us.renbenix.camerasdk.core.PGCaptureRequest;

@TargetApi(21)
final class CaptureFailureImpl1 implements PGCaptureFailure {

    private PGCaptureRequest mRequest;
    private int mReason;

    CaptureFailureImpl1(PGCaptureRequest request, int reason) {
        mRequest = request;
        mReason = reason;
    }

    @Override
    public PGCaptureRequest getRequest() {
        return mRequest;
    }

    @Override
    public long getFrameNumber() {
        // No frame is known, so the frame number and sequence id report -1, and wasImageCaptured
        // reports false.
        return -1;
    }

    @Override
    public int getReason() {
        return mReason;
    }

    @Override
    public boolean wasImageCaptured() {
        return false;
    }

    @Override
    public int getSequenceId() {
        return -1;
    }
}
