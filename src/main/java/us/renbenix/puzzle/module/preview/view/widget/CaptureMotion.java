/*
 * Classifies one touch gesture as mostly vertical (scale) or mostly horizontal (scroll) by how far
 * the pointer has moved from where it went down. Callers feed every MotionEvent of the gesture to
 * onCaptureMotion in order, then read the current and previous types. ACTION_DOWN must come first,
 * because it resets both types and records the start point. Once chosen, the type stays fixed
 * until the gesture ends, when it becomes CAPTURE_CANCEL.
 */
package us.renbenix.puzzle.module.preview.view.widget;

import android.view.MotionEvent;

public class CaptureMotion {
    public static final float NO_MOTION = -1;
    private PreviewConstant.CaptureType mPreviousCaptureType = PreviewConstant.CaptureType.CAPTURE_NONE;
    private PreviewConstant.CaptureType mCurrentCaptureType = PreviewConstant.CaptureType.CAPTURE_NONE;
    private float mDownMotionX = NO_MOTION;
    private float mDownMotionY = NO_MOTION;

    public void onCaptureMotion(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        float currentMotionX = event.getX();
        float currentMotionY = event.getY();
        if (action == MotionEvent.ACTION_DOWN) {
            mPreviousCaptureType = PreviewConstant.CaptureType.CAPTURE_NONE;
            mCurrentCaptureType = PreviewConstant.CaptureType.CAPTURE_NONE;
            mDownMotionX = currentMotionX;
            mDownMotionY = currentMotionY;
        }
        if (action == MotionEvent.ACTION_MOVE) {
            // Previous is copied before deciding. On the move that first picks a type, previous is
            // still CAPTURE_NONE while current is new, which lets callers spot that transition.
            mPreviousCaptureType = mCurrentCaptureType;
            if (mCurrentCaptureType == PreviewConstant.CaptureType.CAPTURE_NONE) {
                float diffX = Math.abs(currentMotionX - mDownMotionX);
                float diffY = Math.abs(currentMotionY - mDownMotionY);
                // Example with a threshold of 20px: down at (0,0), move to (5,40) gives diffY 40 >
                // diffX 5 and > 20, so SCALE. Equal diffs, or a dominant diff not above the
                // threshold, leave NONE until a later move.
                if (diffY > diffX && diffY > PreviewConstant.PREVIEW_CAPTURE_SIZE) {
                    mCurrentCaptureType = PreviewConstant.CaptureType.CAPTURE_SCALE;
                }
                if (diffY < diffX && diffX > PreviewConstant.PREVIEW_CAPTURE_SIZE) {
                    mCurrentCaptureType = PreviewConstant.CaptureType.CAPTURE_SCROLL;
                }
            }

        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mCurrentCaptureType = PreviewConstant.CaptureType.CAPTURE_CANCEL;
        }

    }

    public PreviewConstant.CaptureType getCurrentCaptureType() {
        return mCurrentCaptureType;
    }

    public PreviewConstant.CaptureType getPreviousCaptureType() {
        return mPreviousCaptureType;
    }
}
