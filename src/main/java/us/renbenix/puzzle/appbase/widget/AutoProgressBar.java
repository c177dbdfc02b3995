/*
 * Simulates loading progress in three timed stages. start() animates to 70% of max in one second,
 * then to 90% over twenty seconds, where it waits. stop() then runs the bar to max in half a
 * second and calls onComplete. mProcess records the current stage and mProcessAnimator the running
 * animator, and each stage's end listener starts the next stage. The first two listeners remember
 * a cancel so that the end event following it does not advance the stage.
 */
package us.renbenix.puzzle.appbase.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import us.renbenix.common.log.L;

/**
 * 自适应进度条
 */
public class AutoProgressBar extends ProgressBar {

    private OnProgressListener mOnProgressListener;
    private ObjectAnimator mProcessAnimator; //process switch animator
    /**
     * Holds one of the PROCESS_ constants: PROCESS_NONE means idle, and any other value means a
     * run is in progress.
     */
    private int mProcess = PROCESS_NONE; //process state

    public AutoProgressBar(Context context) {
        super(context);
    }

    public AutoProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressListener(OnProgressListener l) {
        mOnProgressListener = l;
    }

    public void start() {
        // Cancelling a first- or second-stage animator only sets that listener's cancel flag.
        // Cancelling a final-stage animator runs its end listener, so onComplete fires once before
        // the restart.
        cancelAnimator(mProcessAnimator);
        setProgress(0);
        processFirst();
    }

    public void stop() {
        // Only an active first or second stage is cut short; while idle or already finishing, the
        // call is ignored.
        switch (mProcess) {

            case AutoProgressBar.PROCESS_FIRST:
            case AutoProgressBar.PROCESS_SECOND:
                cancelAnimator(mProcessAnimator);
                precessFinal();
                break;
        }
    }

    public boolean isRunning() {
        return mProcess != AutoProgressBar.PROCESS_NONE;
    }

    private void processFirst() {
        mProcess = PROCESS_FIRST;
        // The target is a fraction of max, truncated: with max 100 it is 70, with max 15 it is 10.
        int progress = (int)(getMax() * 0.7);
        processProgress(progress, 1000L, mFirstListener);
    }

    private void processSecond() {
        mProcess = PROCESS_SECOND;
        int progress = (int)(getMax() * 0.9);
        processProgress(progress, 20 * 1000L, mSecondListener);
    }

    private void precessFinal() {
        mProcess = PROCESS_FINAL;
        int progress = getMax();
        processProgress(progress, 500L, mFinalListener);
    }

    private void cancelAnimator(Animator animator) {
        if (animator != null) {
            animator.cancel();
        }
    }

    private void processProgress(int progress, long duration, Animator.AnimatorListener listener) {
        int start = getProgress();

        // Animates only forward. When the bar already reaches the target, the listener's end
        // callback is called at once, so the next stage still begins.
        if (start < progress) {
            // The "progress" property name makes the animator drive setProgress on this bar.
            ObjectAnimator animator = ObjectAnimator.ofInt(this, "progress", start, progress);
            mProcessAnimator = animator;
            animator.addListener(listener);
            animator.setDuration(duration);
            animator.start();
        } else {
            L.i("AutoProgressBar :processProgress: complete !!!");
            listener.onAnimationEnd(null);
        }
    }

    private Animator.AnimatorListener mFirstListener = new AnimatorListenerAdapter() {

        // Set by a cancel and cleared by the end event that follows it, so the flag blocks exactly
        // one stage advance.
        private boolean isCancel = false;

        @Override
        public void onAnimationCancel(Animator animation) {
            isCancel = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (!isCancel) {
                mProcessAnimator = null;
                processSecond();
            } else {
                isCancel = false;
            }
        }
    };
    private Animator.AnimatorListener mSecondListener = new AnimatorListenerAdapter() {

        private boolean isCancel = false;

        @Override
        public void onAnimationCancel(Animator animation) {
            isCancel = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (!isCancel) {
                mProcessAnimator = null;
                precessFinal();
            } else {
                isCancel = false;
            }
        }
    };
    /**
     * This listener has no cancel flag: any end, natural or caused by a cancel, resets the state
     * to idle and reports completion.
     */
    private Animator.AnimatorListener mFinalListener = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationEnd(Animator animation) {

            mProcessAnimator = null;
            mProcess = PROCESS_NONE;

            if (mOnProgressListener != null) {
                mOnProgressListener.onComplete();
            }
        }
    };

    private static final int PROCESS_NONE = 0;

    private static final int PROCESS_FIRST = 1;

    private static final int PROCESS_SECOND = 2;

    private static final int PROCESS_FINAL = 3;

    public interface OnProgressListener {
        void onComplete();
    }
}
