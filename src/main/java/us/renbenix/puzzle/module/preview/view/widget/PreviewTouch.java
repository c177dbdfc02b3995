/*
 * Turns vertical drag gestures into height changes of the preview container and settles that
 * height onto one of two limits when the finger lifts. PreviewView forwards scale-captured events
 * to dispatchTouchEvent. Move events pass through a GestureDetector whose scroll distances resize
 * the view within PREVIEW_LIMIT. UP or CANCEL picks the nearer limit and animates to it, while the
 * inner LayoutOffset, attached to the recycler on ACTION_DOWN, realigns the horizontal content on
 * every recycler layout during the gesture. mIsAnimation is shared with PreviewView, which drops
 * all touches while it is set.
 */
package us.renbenix.puzzle.module.preview.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.appbase.tools.MotionEventCompat;
import us.renbenix.puzzle.appbase.tools.ViewCompatImpl;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.store.tools.RecyclerViewTools;

public class PreviewTouch {

    /**
     * Two-element {min, max} range passed to the ViewCompatImpl height helpers so every resize
     * stays within the limits.
     */
    public static final int[] PREVIEW_LIMIT = {PreviewConstant.PREVIEW_MIN_HEIGHT, PreviewConstant.PREVIEW_MAX_HEIGHT};

    private GestureDetector mGestureDetector;
    /**
     * True from the start of a snap animation until its end callback runs. While it is set,
     * PreviewView ignores touches and LayoutOffset skips its reset on UP, leaving the reset to the
     * end callback.
     */
    private boolean mIsAnimation;

    private PreviewView mPreviewView;
    private PreviewIndicator mPreviewIndicator;
    private MultiRecyclerView mMultiRecyclerView;

    private LayoutOffset mScaleLayout;
    private PreviewConstant.CaptureType mCaptureType;
    private OnZoomListener mOnZoomListener;

    /**
     * The view is cast to PreviewView and must contain the indicator and recycler ids; PreviewView
     * passes itself.
     */
    public PreviewTouch(View view) {
        initPreviewTouchView(view);
        initPreviewTouchData(view.getContext());
    }

    /**
     * The snap or gesture handling runs before LayoutOffset sees the event, so on UP mIsAnimation
     * is already set when bindLayout decides whether to reset.
     */
    public void dispatchTouchEvent(MotionEvent event, PreviewConstant.CaptureType captureType) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            processTerminateSignal(event);
        }
        else {
            processTouchSignal(event);
        }

        mCaptureType = captureType;
        mScaleLayout.onTouchEvent(event, captureType);
    }

    public boolean isAnimation() {
        return mIsAnimation;
    }

    private void processTouchSignal(MotionEvent event) {
        // The detector gets the event from MotionEventCompat.obtainRaw rather than the passed one,
        // and that event is recycled straight after, so the detector must not keep it.
        MotionEvent motionEvent = MotionEventCompat.obtainRaw(event);
        mGestureDetector.onTouchEvent(motionEvent);
        motionEvent.recycle();
    }

    /**
     * A height exactly at a limit ends the zoom at once: the minimum gives the normal recycler
     * layout, the maximum gives the gallery layout and scrolls to the centre item. Any height in
     * between animates to the closer limit, and the same steps, plus LayoutOffset.reset, run in
     * the end callback.
     */
    private void processTerminateSignal(MotionEvent event) {
        int measureHeight = mPreviewView.getMeasuredHeight();

        if (measureHeight == PreviewConstant.PREVIEW_MIN_HEIGHT) {
            preformZoomEnd();
            mMultiRecyclerView.setRecyclerType(MultiRecyclerView.RecyclerType.TYPE_NORMAL);
        }
        else if (measureHeight == PreviewConstant.PREVIEW_MAX_HEIGHT) {
            preformZoomEnd();
            int centerPosition = RecyclerViewTools.getCurrentCenterVisiblePosition(mMultiRecyclerView);
            mMultiRecyclerView.setRecyclerType(MultiRecyclerView.RecyclerType.TYPE_GALLERY);
            mMultiRecyclerView.smoothScrollToPosition(centerPosition);
        }
        else {
            // Snap to whichever limit is closer
            int measureDivide = (PreviewConstant.PREVIEW_MAX_HEIGHT + PreviewConstant.PREVIEW_MIN_HEIGHT) / 2;

            // The range is (min, divide], so a height exactly on the midpoint goes to the minimum.
            if (measureHeight > PreviewConstant.PREVIEW_MIN_HEIGHT && measureHeight <= measureDivide) {
                animationMeasure(measureHeight, PreviewConstant.PREVIEW_MIN_HEIGHT, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        preformZoomEnd();
                        mMultiRecyclerView.setRecyclerType(MultiRecyclerView.RecyclerType.TYPE_NORMAL);
                        mScaleLayout.reset();
                        mIsAnimation = false;
                    }
                });
                // Set right after the animation starts; the end callback clears it.
                mIsAnimation = true;
            }

            if (measureHeight > measureDivide && measureHeight < PreviewConstant.PREVIEW_MAX_HEIGHT) {
                animationMeasure(measureHeight, PreviewConstant.PREVIEW_MAX_HEIGHT, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        preformZoomEnd();
                        // The centre position is read after the height has settled, so it reflects
                        // the final layout.
                        int centerPosition = RecyclerViewTools.getCurrentCenterVisiblePosition(mMultiRecyclerView);
                        mMultiRecyclerView.setRecyclerType(MultiRecyclerView.RecyclerType.TYPE_GALLERY);
                        mMultiRecyclerView.smoothScrollToPosition(centerPosition);
                        mScaleLayout.reset();
                        mIsAnimation = false;
                    }
                });
                mIsAnimation = true;
            }
        }
    }

    private void requestMeasurePreviewView(float distanceY) {
        // distanceY from onScroll is the previous Y minus the current Y; the cast drops its
        // fractional part before the helper adjusts the height within PREVIEW_LIMIT.
        ViewCompatImpl.insetMeasureHeightLimit(mPreviewView, (int) distanceY, PREVIEW_LIMIT);
    }

    private void animationMeasure(int start, int end, Animator.AnimatorListener listener) {
        // The duration comes from the recycler's scroll-duration computation, with the height
        // difference as the distance. A snap of 150 pixels takes as long as a 150-pixel scroll.
        long time = RecyclerViewTools.computeScrollDuration(mMultiRecyclerView, 0, Math.abs(end - start), 0, 0);

        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.addListener(listener);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Every frame re-measures the preview to the animated height, clamped to the same
                // limits.
                int height = (Integer) animation.getAnimatedValue();
                ViewCompatImpl.measureHeightLimit(mPreviewView, height, PREVIEW_LIMIT);
            }
        });
        valueAnimator.setDuration(time);
        valueAnimator.start();
    }

    public void setOnZoomListener(OnZoomListener onZoomListener) {
        mOnZoomListener = onZoomListener;
    }

    private void preformZoomStart() {
        if (mOnZoomListener != null) {
            mOnZoomListener.onZoomStart();
        }
    }

    private void preformZooming() {
        if (mOnZoomListener != null) {
            mOnZoomListener.onZooming();
        }
    }

    private void preformZoomEnd() {
        if (mOnZoomListener != null) {
            mOnZoomListener.onZoomEnd();
        }
    }

    private void initPreviewTouchView(View view) {
        mPreviewView = (PreviewView) view;
        mPreviewIndicator = ViewTools.findViewById(view, R.id.preview_multi_indicator);
        mMultiRecyclerView = ViewTools.findViewById(view, R.id.preview_multi_recycler);
    }

    private void initPreviewTouchData(Context context) {
        mIsAnimation = false;
        mScaleLayout = new LayoutOffset();
        // Scroll callbacks from this detector are the only path to requestMeasurePreviewView.
        mGestureDetector = new GestureDetector(context, new ScaleGestureListener());
    }

    /**
     * onZoomEnd fires when the height settles on a limit; onZooming fires on each recycler layout
     * pass while LayoutOffset is attached.
     */
    public interface OnZoomListener {
        void onZoomStart();

        void onZooming();

        void onZoomEnd();
    }

    private class ScaleGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            requestMeasurePreviewView(distanceY);
            return true;
        }
    }

    /**
     * Keeps the horizontal content steady while the height changes. The zoom type is chosen once
     * per gesture on the first scale event. Nearer the minimum means ZOOM_IN, which keeps the
     * first child's scroll ratio. Nearer the maximum means ZOOM_OUT, which keeps the current
     * centre child centred.
     */
    private class LayoutOffset implements MultiRecyclerView.OnLayoutListener {

        public static final int TYPE_ZOOM_NONE = -1;
        public static final int TYPE_ZOOM_OUT = 0;
        public static final int TYPE_ZOOM_IN = 1;

        public static final float NO_SCROLL = 1e-45F;

        /**
         * While this is NONE, bindZoomType may choose a type; once chosen, the type holds until
         * reset.
         */
        private int mZoomType = TYPE_ZOOM_NONE;

        private float mFirstScrollRatio = Float.MIN_VALUE;

        private View mCenterView;

        public LayoutOffset() {
        }

        /**
         * bindLayout runs first, so a DOWN attaches the listener before the zoom type is bound.
         */
        public void onTouchEvent(MotionEvent event, PreviewConstant.CaptureType captureType) {
            bindLayout(event);
            bindZoomType(captureType);
        }

        @Override
        public void onLayout() {
            // The two branches exclude each other; with NONE neither runs, but listeners are still
            // notified of zooming.
            if (mZoomType == TYPE_ZOOM_IN) {
                layoutZoomIn();
            }
            if (mZoomType == TYPE_ZOOM_OUT) {
                layoutZoomOut();
            }
            preformZooming();
        }

        /**
         * Clears the zoom type and detaches from the recycler, so layouts outside a gesture no
         * longer shift the content.
         */
        public void reset() {
            L.i("LayoutOffset :bindZoomType: reset");

            mZoomType = TYPE_ZOOM_NONE;
            if (mZoomType == TYPE_ZOOM_OUT) {
                mFirstScrollRatio = Float.MIN_VALUE;
            }
            if (mZoomType == TYPE_ZOOM_IN) {
                mCenterView = null;
            }
            mMultiRecyclerView.setOnLayoutListener(null);
        }

        private void bindLayout(MotionEvent event) {
            int action = event.getAction();

            if (action == MotionEvent.ACTION_DOWN) {
                mMultiRecyclerView.setOnLayoutListener(this);
            }

            // Skipped while an animation runs, because recycler layouts during the snap must still
            // be realigned; the animation's end callback calls reset instead.
            if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                    && !mIsAnimation) {
                reset();
            }
        }

        private void bindZoomType(PreviewConstant.CaptureType captureType) {
            L.i("LayoutOffset :bindZoomType: initAlignData scale = "
                    + (captureType == PreviewConstant.CaptureType.CAPTURE_SCALE) + ", mZoomType = " + mZoomType);

            if (captureType == PreviewConstant.CaptureType.CAPTURE_SCALE && mZoomType == TYPE_ZOOM_NONE) {
                L.i("LayoutOffset :bindZoomType: initAlignData");

                int bindHeight = mPreviewView.getMeasuredHeight();

                int toMinSize = Math.abs(PreviewConstant.PREVIEW_MIN_HEIGHT - bindHeight);
                int toMaxSize = Math.abs(PreviewConstant.PREVIEW_MAX_HEIGHT - bindHeight);

                // Ties go to ZOOM_OUT. Example: with height 250 and limits 200 and 600, toMin is
                // 50 and toMax is 350, so the type is ZOOM_IN.
                mZoomType = (toMaxSize > toMinSize) ? TYPE_ZOOM_IN : TYPE_ZOOM_OUT;

                if (mZoomType == TYPE_ZOOM_OUT) {
                    mCenterView = RecyclerViewTools.getCurrentCenterVisibleChild(mMultiRecyclerView);
                }

                if (mZoomType == TYPE_ZOOM_IN) {
                    float firstOffset = RecyclerViewTools.getFirstHorizontalOffset(mMultiRecyclerView);
                    float firstWidth = RecyclerViewTools.getFirstHorizontalLength(mMultiRecyclerView);
                    // The first child's offset as a fraction of its width: an offset of 30 on a
                    // width of 120 gives 0.25.
                    mFirstScrollRatio = firstOffset / firstWidth;
                }
            }
        }

        private void layoutZoomIn() {
            float currentFirstOffset = RecyclerViewTools.getFirstHorizontalOffset(mMultiRecyclerView);
            float currentFirstWidth = RecyclerViewTools.getFirstHorizontalLength(mMultiRecyclerView);

            // Continuing the example, if the first child widens to 240 the target offset is 60.
            // Children are shifted by the target minus the current offset, so the same quarter of
            // the first item stays in view.
            float finalFirstOffset = currentFirstWidth * mFirstScrollRatio;
            mMultiRecyclerView.offsetChildrenHorizontal((int) (finalFirstOffset - currentFirstOffset));
        }

        private void layoutZoomOut() {
            // mCenterView is null when no centre child was found, and then no realignment happens.
            if (mCenterView != null) {
                RecyclerViewTools.setScrollToCenterX(mMultiRecyclerView, mCenterView);
            }
        }

    }

}
