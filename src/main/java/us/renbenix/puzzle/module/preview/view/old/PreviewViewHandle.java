/*
 * Turns a vertical drag on the preview into a live resize of PreviewView's height between a
 * minimum and a maximum dimension, and on release animates the height to the nearer bound.
 * PreviewView feeds every event to handleTouchEvent, which returns whether scaling has taken over.
 * On touch down, the handle uses the item ratios to precompute the scroll offset that centres the
 * touched item at each bound height. During a resize, each layout pass calls layoutComplete, which
 * sets the scroll between the start offset and that target according to how far the height has
 * moved. The listener hears the start, each step and the end of a resize.
 */
package us.renbenix.puzzle.module.preview.view.old;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import us.renbenix.common.log.L;
import us.renbenix.edit.sdk.core.model.watermark.MathExt;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;

/**
 * @desc PreviewView 事件处理器
 */
public class PreviewViewHandle {

    //预览View高度常量
    public static final int PREVIEW_MIN_SIZE = ViewTools.getInstance().getDimensionPixelSize(R.dimen.preview_view_min_height);
    /**
     * PreviewScrollView compares its measured height with this value to decide whether to snap
     * items on release.
     */
    public static final int PREVIEW_MAX_SIZE = ViewTools.getInstance().getDimensionPixelSize(R.dimen.preview_view_max_height);

    //预览放大可事件触发距离
    public static final int PREVIEW_SCALE_ENABLE = ViewTools.getInstance().dpToPixel(30);
    public static final int PREVIEW_SCALE_LIMIT = ViewTools.getInstance().dpToPixel(2);

    private int mMinHeight = PREVIEW_MIN_SIZE;
    private int mMaxHeight = PREVIEW_MAX_SIZE;

    /**
     * The endpoints of the current resize; handleScrollCenter maps the height's progress from
     * mStartHeight to mEndHeight onto a scroll between mStartScrollX and mEndScrollX.
     */
    private float mStartHeight;
    private float mEndHeight;

    private float mStartScrollX;
    private float mEndScrollX;

    /**
     * Scroll offsets that centre the touched item at the minimum and maximum height; they are
     * fixed at ACTION_DOWN and reused by the release animation.
     */
    private float mEndMinScrollX;
    private float mEndMaxScrollX;

    //Scroll var
    private int mDownFocusX;
    private int mDownFocusY;
    private int mLastFocusX;
    private int mLastFocusY;
    /**
     * Subtracted from both bound heights when item widths are computed at ACTION_DOWN; it stays 0
     * unless setIndicatorHeight is called.
     */
    private int mIndicatorHeight;

    private OnScaleListener mOnScaleListener;
    private ValueAnimator mValueAnimator;
    /**
     * True while a resize gesture or its animation owns the touch stream; PreviewView then keeps
     * events from its children.
     */
    private boolean mScaleEnable = false;

    private PreviewView mPreviewView;

    public PreviewViewHandle(PreviewView previewView) {
        mPreviewView = previewView;
    }

    public void setIndicatorHeight(int indicatorHeight) {
        mIndicatorHeight = indicatorHeight;
    }

    public void layoutComplete() {
        handleScrollCenter();
    }

    public void setOnScaleListener(OnScaleListener onScaleListener) {
        mOnScaleListener = onScaleListener;
    }

    public boolean handleTouchEvent(MotionEvent event) {
        // While the settle animation runs, events are not processed, and because the flag is still
        // set they are consumed.
        if (mValueAnimator == null) {
            int actionCode = event.getActionMasked();
            switch (actionCode) {
                case MotionEvent.ACTION_DOWN:
                    handleDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    handleMove(event);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    handleUpCancel(event);
                    break;
            }
        }
        return mScaleEnable;
    }

    private void handleDown(MotionEvent event) {
        //Init action
        mScaleEnable = false;
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
        //Init Focus
        mDownFocusX = (int) event.getX();
        // X is relative to the view, as the item lookup needs; Y is the raw screen coordinate,
        // which does not shift as this view's own height changes.
        mDownFocusY = (int) event.getRawY();
        int itemCount = mPreviewView.getItemCount();
        int height = mPreviewView.getHeight();
        if (itemCount > 0) {
            int position = mPreviewView.getItemPosition(mDownFocusX);
            L.i("PreviewViewHandle :handleDown: touch item position = " + position);
            // Item widths at each bound come from the ratios, because the item views still have
            // the current height.
            mEndMinScrollX = getScrollXCenter(position, mMinHeight - mIndicatorHeight);
            mEndMaxScrollX = getScrollXCenter(position, mMaxHeight - mIndicatorHeight);
        } else {
            mEndMinScrollX = mPreviewView.getItemScrollX();
            mEndMaxScrollX = mPreviewView.getItemScrollX();
        }
        mStartScrollX = mPreviewView.getItemScrollX();
        // The gesture heads toward the other bound: from the maximum it goes to the minimum, and
        // from any other height it goes to the maximum.
        mEndScrollX = height == mMaxHeight ? mEndMinScrollX : mEndMaxScrollX;

        mStartHeight = mPreviewView.getHeight();
        mEndHeight = mStartHeight == mMaxHeight ? mMinHeight : mMaxHeight;
    }

    private void handleMove(MotionEvent event) {
        //Scale Handle
        int eventX = (int) event.getX();
        int eventY = (int) event.getRawY();

        if (!mScaleEnable) {
            float zeroX = Math.abs(eventX - mDownFocusX);
            float zeroY = Math.abs(eventY - mDownFocusY);
            float totalDistance = MathExt.calculate_distance(mDownFocusX, mDownFocusY, eventX, eventY);
            // Reset on every move until scaling starts, so the first scale step is measured from
            // the event that triggered it.
            mLastFocusY = eventY;

            // Scaling starts only after the finger travels more than 30dp, and more vertically
            // than horizontally. At 1x density, dx 10 and dy 40 give a distance of about 41.2,
            // which qualifies.
            mScaleEnable = totalDistance > PREVIEW_SCALE_ENABLE && zeroY > zeroX;
            if (mScaleEnable) {
                preformScaleStart();
            }
        }

        // mLastFocusY advances only when the height actually changed, so a drag beyond a bound
        // keeps adding up and must be undone before the height moves back.
        int scalerDistance = eventY - mLastFocusY;
        if (handleScale(scalerDistance)) {
            mLastFocusY = eventY;
            if (mScaleEnable) {
                preformScaling();
            }
        }
    }

    private boolean handleScale(float scalerDistance) {
        boolean handle = false;
        if (!mScaleEnable) {
            return false;
        }
        ViewGroup.LayoutParams layoutParams = mPreviewView.getLayoutParams();
        if (layoutParams == null) {
            L.i("LayoutParams is null");
        } else {
            // Works on the requested height in layoutParams; dragging up gives a negative distance
            // and so grows the height.
            int measureHeight = layoutParams.height;
            measureHeight -= scalerDistance;
            measureHeight = Math.max(mMinHeight, Math.min(measureHeight, mMaxHeight));
            if (measureHeight != layoutParams.height) {
                layoutParams.height = measureHeight;
                // setLayoutParams requests a layout, which reaches layoutComplete and re-centres
                // the scroll.
                mPreviewView.setLayoutParams(layoutParams);
                handle = true;
            }
        }
        return handle;
    }

    /**
     * The same clamp and apply as handleScale, but with an absolute target height as supplied by
     * the animator.
     */
    private boolean handleScaleHeight(int measureHeight) {
        boolean handle = false;
        if (!mScaleEnable) {
            return false;
        }
        ViewGroup.LayoutParams layoutParams = mPreviewView.getLayoutParams();
        if (layoutParams == null) {
            L.i("LayoutParams is null");
        } else {
            measureHeight = Math.max(mMinHeight, Math.min(measureHeight, mMaxHeight));
            if (measureHeight != layoutParams.height) {
                layoutParams.height = measureHeight;
                mPreviewView.setLayoutParams(layoutParams);
                handle = true;
            }
        }
        return handle;
    }

    private void handleScrollCenter() {
        if (!mScaleEnable) {
            return;
        }
        int measureHeight = mPreviewView.getMeasuredHeight();
        float allItemWidth = mPreviewView.getLinearMeasureWidth();
        float minScrollX = 0;
        float maxScrollX = allItemWidth - mPreviewView.getMeasuredWidth();
        // The fraction of the height change done so far: with start 100, end 200 and measured 150,
        // progress is 0.5 and the scroll lands halfway between the two offsets; abs keeps the
        // result positive when the drag moves away from mEndHeight.
        float changeProgress = (measureHeight - mStartHeight) / (mEndHeight - mStartHeight);
        float nowScrollX = mStartScrollX + (mEndScrollX - mStartScrollX) * Math.abs(changeProgress);
        // Clamped to the content range of the item row.
        mPreviewView.setItemScrollX((int) Math.min(maxScrollX, Math.max(minScrollX, nowScrollX)));
    }


    /**
     * On release, a height strictly between the bounds is animated to the nearer bound, and the
     * upper half goes to the maximum. With min 100 and max 300 the middle is 200, so 200 goes to
     * max and 199 to min. A height already at a bound ends the gesture, and onScaleEnd is posted
     * 500 ms later if scaling was active.
     */
    private boolean handleUpCancel(MotionEvent event) {
        ViewGroup.LayoutParams layoutParams = mPreviewView.getLayoutParams();
        //Init start height
        mStartHeight = layoutParams.height;
        int middleSize = ((mMaxHeight - mMinHeight) / 2) + mMinHeight;
        if (mStartHeight < mMaxHeight && mStartHeight >= middleSize) {
            // The animation starts from the measured height, which reflects the last completed
            // layout.
            mStartHeight = mPreviewView.getMeasuredHeight();
            mEndHeight = mMaxHeight;
            mStartScrollX = mPreviewView.getItemScrollX();
            mEndScrollX = mEndMaxScrollX;
        } else if (mStartHeight > mMinHeight && mStartHeight < middleSize) {
            mStartHeight = mPreviewView.getMeasuredHeight();
            mEndHeight = mMinHeight;
            mStartScrollX = mPreviewView.getItemScrollX();
            mEndScrollX = mEndMinScrollX;
        } else {
            mEndHeight = -1;
        }
        L.i("PreviewViewHandle :handleUpCancel: mEndHeight = " + mEndHeight);
        if (mEndHeight != -1) {
            //Init Scroller
            mScaleEnable = true;
            // Keeping the flag set lets the animation's updates resize the view, and keeps touches
            // consumed until the animation ends.
            scaleAnimator();
            return true;// not quit before size change
        } else if (mScaleEnable) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    preformScaleEnd();
                }
            });
            mScaleEnable = false;
            return true;
        }
        mScaleEnable = false;
        return mScaleEnable;
    }

    private void scaleAnimator() {
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
        // Animates linearly from the start height to the end height over 500 ms; each value is
        // applied as layout params, and the layout passes that follow re-centre the scroll.
        mValueAnimator = ValueAnimator.ofFloat(mStartHeight, mEndHeight);
        mValueAnimator.setInterpolator(new LinearInterpolator());
        mValueAnimator.setDuration(500L);
        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // mValueAnimator is cleared at once so new events are processed again, but the
                // flag only drops 500 ms later, so touches stay consumed briefly after the
                // animation.
                if (mScaleEnable) {
                    preformScaleEnd();
                }
                mPreviewView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mScaleEnable = false;
                    }
                }, 500L);
                mValueAnimator = null;
            }
        });
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float height = (Float) animation.getAnimatedValue();
                handleScaleHeight((int) height);
                if (mScaleEnable) {
                    preformScaling();
                }
            }
        });
        mValueAnimator.start();
    }

    private float getScrollXCenter(int index, int childHeight) {
        float x = 0f;
        float allWidth = getAllItemWidth(childHeight);
        float childWidth = getItemWidth(index, childHeight);
        // The offset that centres item index when every item is rate times childHeight wide,
        // clamped to 0 through row width minus view width. With rates 1,1,1, height 100, a 150px
        // view and index 1, this gives 100 + 50 - 75 = 75.
        x = getItemOffsetX(index, childHeight) + childWidth / 2 - mPreviewView.getWidth() / 2;
        float minX = 0f;
        float max = allWidth - mPreviewView.getWidth();
        return Math.min(max, Math.max(minX, x));
    }

    /**
     * 通过高度计算index item偏离位置
     */
    private float getItemOffsetX(int position, int childHeight) {
        int count = mPreviewView.getItemCount();
        float offsetX = 0;
        // The same rule as PreviewScrollView.getOffsetX: position 0 or an out-of-range position
        // gives 0.
        if (position < count && position > 0) {
            for (int i = 0; i < position; i++) {
                float width = getItemWidth(i, childHeight);
                offsetX += width;
            }
        }
        return offsetX;
    }

    /**
     * 通过高度计算所有预览图片宽度
     */
    private int getAllItemWidth(int childHeight) {
        int count = mPreviewView.getItemCount();
        int countX = 0;
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                float rate = mPreviewView.getItemRate(i);
                L.i("PreviewViewHandle :getAllItemWidth: position = " + i + "rate = " + rate);
                // The compound assignment truncates the running total to an int after each
                // addition.
                countX += rate * childHeight;
            }
        }
        return countX;
    }

    /**
     * 通过高度和index计算index item宽度
     */
    private int getItemWidth(int index, int maxHeight) {
        float rate = mPreviewView.getItemRate(index);
        return (int) (rate * maxHeight);
    }

    private void preformScaleStart() {
        if (mOnScaleListener != null) {
            mOnScaleListener.onScaleStart();
        }
    }

    private void preformScaling() {
        if (mOnScaleListener != null) {
            mOnScaleListener.onScaling();
        }
    }

    private void preformScaleEnd() {
        if (mOnScaleListener != null) {
            mOnScaleListener.onScaleEnd();
        }
    }

    /**
     * Posts on the view's handler with a fixed 500 ms delay.
     */
    private void postDelayed(Runnable runnable) {
        mPreviewView.postDelayed(runnable, 500L);
    }

    /**
     * PreviewView Scaler
     * View 缩放监听
     */
    public interface OnScaleListener {
        public void onScaleStart();

        public void onScaling();

        public void onScaleEnd();
    }
}
