/*
 * A horizontal seek bar drawn from up to three drawables: a background track, a fill up to the
 * current progress, and a thumb centred on the end of the fill. onTouchEvent notifies the listener
 * on down and up, feeds the velocity tracker and passes the event to a GestureDetector. Its
 * listener turns accumulated horizontal scrolls into progress steps, scaled down for slow drags.
 * It turns single taps into a Scroller animation that onDraw advances frame by frame. Drag and tap
 * maths divide by the range size and by the track width in pixels.
 */
package us.renbenix.puzzle.appbase.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.bappbase.R;

public class LineSeekBar extends View {

    public static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
    /**
     * Default duration in milliseconds of the animated jump after a tap; the clickScrollTime
     * attribute overrides it through mScrollerTime.
     */
    public static final int SCROLLER_TIME = 1500;
    //默认不需要设置
    private int mMin = 0;
    //最大进度 提供默认的
    private int mMax = 100;
    //当前进度
    private int mProgress = 0;
    /**
     * Track thickness in pixels; it is also the measured height when no thumb is set or the thumb
     * is shorter.
     */
    private int mProgressHeight = ViewTools.getInstance().dpToPixel(4);
    //手势检测
    private GestureDetector mGestureDetector;
    /**
     * Horizontal speed, in pixels per second, below which a drag counts as a fine seek; the units
     * match computeCurrentVelocity(1000).
     */
    private final int mFineSeekVelocity = ViewTools.getInstance().dpToPixel(50);
    private VelocityTracker mVelocityTracker;
    /**
     * During a fine seek, progress moves at this fraction of the normal rate, and a step needs a
     * drag 1 / 0.2 = 5 times longer.
     */
    private float mSeekFineFactor = 0.2f;

    private OnSeekChangeListener mOnSeekChangeListener;

    private Drawable mProgressDrawable;

    private Drawable mProgressBgDrawable;

    private Drawable mThumbDrawable;

    /**
     * Drives the tap animation; its x value holds progress units, not pixels.
     */
    private Scroller mProgressScroller;
    /**
     * A tap sets this flag and onDraw clears it once the Scroller finishes; until then onDraw
     * copies the Scroller position into the progress.
     */
    private boolean mIsSingleTap;
    private int mScrollerTime = SCROLLER_TIME;

    public LineSeekBar(Context context) {
        this(context, null);
    }

    public LineSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read before the Scroller and detectors are created; the velocity tracker
        // obtained here is replaced after a cancelled gesture.
        initAttr(context, attrs, defStyleAttr);
        mProgressScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new OnTapClickListener());
        mVelocityTracker = VelocityTracker.obtain();
    }

    private void initAttr(Context context, AttributeSet attrs, int defStyleAttr) {
        final Resources.Theme theme = context.getTheme();
        TypedArray mTypedArray = theme.obtainStyledAttributes(attrs, R.styleable.LineSeekBar, defStyleAttr, 0);
        // getIndexCount covers only attributes actually set in the XML or style, so every other
        // field keeps its default; the TypedArray must be recycled once read.
        int indexCount = mTypedArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = mTypedArray.getIndex(i);
            if (attr == R.styleable.LineSeekBar_min) {
                mMin = mTypedArray.getInteger(attr, mMin);
            } else if (attr == R.styleable.LineSeekBar_max) {
                mMax = mTypedArray.getInteger(attr, mMax);
            } else if (attr == R.styleable.LineSeekBar_progress) {
                mProgress = mTypedArray.getInteger(attr, mProgress);
            } else if (attr == R.styleable.LineSeekBar_progressHeight) {
                mProgressHeight = mTypedArray.getDimensionPixelSize(attr, mProgressHeight);
            } else if (attr == R.styleable.LineSeekBar_progressDrawable) {
                mProgressDrawable = mTypedArray.getDrawable(attr);
            } else if (attr == R.styleable.LineSeekBar_progressBgDrawable) {
                mProgressBgDrawable = mTypedArray.getDrawable(attr);
            } else if (attr == R.styleable.LineSeekBar_thumbDrawable) {
                mThumbDrawable = mTypedArray.getDrawable(attr);
            } else if (attr == R.styleable.LineSeekBar_clickScrollTime) {
                mScrollerTime = mTypedArray.getInteger(attr, mScrollerTime);
            }
        }
        mTypedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always forced to EXACTLY the value from getDefaultHeight, while the width
        // spec passes through unchanged.
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(getDefaultHeight(heightMeasureSpec), View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int getDefaultHeight(int heightMeasureSpec) {
        // Example: a thumb with a minimum height of 40 px over an 8 px track asks for 40 px;
        // AT_MOST 30 gives 30, EXACTLY uses the parent's size, UNSPECIFIED keeps 40.
        int expectSize = mProgressHeight;
        if (null != mThumbDrawable) {
            expectSize = Math.max(mProgressHeight, mThumbDrawable.getMinimumHeight());
        }
        int mode = View.MeasureSpec.getMode(heightMeasureSpec);
        int size = View.MeasureSpec.getSize(heightMeasureSpec);
        switch (mode) {
            case View.MeasureSpec.AT_MOST:
                expectSize = Math.min(size, expectSize);
                break;
            case View.MeasureSpec.EXACTLY:
                expectSize = size;
                break;
            case View.MeasureSpec.UNSPECIFIED:
            default:
                break;

        }
        return expectSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int xPoint = getPaddingLeft();
        // Vertical centre of the padded content area; each drawable is translated so its own
        // centre sits on this line.
        int yPoint = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 2 + getPaddingTop();
        //设置默认进度条背景颜色
        if (mProgressBgDrawable != null) {
            mProgressBgDrawable.setBounds(0, 0, getProgressLength(), mProgressHeight);
            canvas.save();
            canvas.translate(xPoint, yPoint - mProgressHeight / 2);
            mProgressBgDrawable.draw(canvas);
            canvas.restore();
        }
        //设置默认进度条颜色
        int currentPosition = (int) (getProgressLength() * ((float) (mProgress - mMin) / (float) getProgressSize()));
        if (mProgressDrawable != null) {
            mProgressDrawable.setBounds(0, 0, currentPosition, mProgressHeight);
            canvas.save();
            canvas.translate(xPoint, yPoint - mProgressHeight / 2);
            mProgressDrawable.draw(canvas);
            canvas.restore();
        }
        //单击后的进度动画
        if (mIsSingleTap) {
            // currentPosition was computed before this update, so each frame draws the previous
            // step; invalidate keeps frames coming until the Scroller ends.
            if (mProgressScroller.computeScrollOffset()) {
                setProgress(mProgressScroller.getCurrX());
                invalidate();
            } else {
                mIsSingleTap = false;
            }
        }
        //绘制滑块
        if (mThumbDrawable != null) {
            int thumbW = mThumbDrawable.getIntrinsicWidth();
            int thumbH = mThumbDrawable.getIntrinsicHeight();
            mThumbDrawable.setBounds(0, 0, thumbW, thumbH);
            canvas.save();
            // Centres the thumb horizontally on the end of the fill and vertically on the track
            // line.
            canvas.translate(xPoint + currentPosition - thumbW / 2, yPoint - thumbH / 2);
            mThumbDrawable.draw(canvas);
            canvas.restore();
        }
    }

    public void setProgress(int progress) {
        // Out-of-range values are logged and dropped rather than clamped; postInvalidate lets this
        // be called off the UI thread.
        if (progress < mMin || progress > mMax) {
            L.e("progress is illegal");
        } else {
            mProgress = progress;
            postInvalidate();
        }
    }


    public int getProgress() {
        return mProgress;
    }

    public int getMax() {
        return mMax;
    }

    public int getMin() {
        return mMin;
    }

    public int getProgressSize() {
        return mMax - mMin;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The whole action value is compared, so only a plain down or up reaches the listener; on
        // up it reports the current progress.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //down时触发
            preformDown();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            preformUp(getProgress());
        }
        handleVelocityTracker(event);
        // For a down, the detector returns the value from onDown, which is true, so the view keeps
        // receiving the rest of the gesture.
        return mGestureDetector.onTouchEvent(event);
    }

    private float getValue(Matrix matrix, int whichValue) {
        float[] mMatrixValues = new float[9];
        matrix.getValues(mMatrixValues);
        return mMatrixValues[whichValue];
    }

    private void preformDown() {
        if (mOnSeekChangeListener != null) {
            mOnSeekChangeListener.onSeekDown();
        }
    }

    private void preformChangeMove(float dis) {
        boolean fineSeek = isFineSeekEvent();
        float factor = fineSeek ? mSeekFineFactor : 1f;
        //不同位移计算的偏移量不同 计算偏移量的
        int progressSize = getProgressSize();
        int progressLength = getProgressLength();
        // Example: 400 px track, range 0..100: a normal drag of 5 px gives (int)(5 * 100 / 400) =
        // 1, and a fine drag of 21 px gives (int)(21 * 0.2 * 100 / 400) = 1; the sum is then
        // clamped into mMin..mMax.
        int changeProgress = (int) (dis * factor * progressSize / progressLength);
        int progress = Math.max(Math.min(getProgress() + changeProgress, mMax), mMin);
        setProgress(progress);
        if (mOnSeekChangeListener != null) {
            mOnSeekChangeListener.onSeekChanged(progress);
        }
    }

    //不限制
    private void preformUp(int newProgress) {
        if (mOnSeekChangeListener != null) {
            mOnSeekChangeListener.onSeekUp(newProgress);
        }
    }

    private int getProgressLength() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    public void setOnSeekChangeListener(OnSeekChangeListener onSeekChangeListener) {
        mOnSeekChangeListener = onSeekChangeListener;
    }

    /*
        获取一些手势相关的参数
     */
    private boolean isFineSeekEvent() {
        boolean isFineSeek = false;
        // The tracker is null after a cancelled gesture until the next down; in that case the drag
        // counts as a normal seek.
        if (mVelocityTracker != null) {
            float xVelocity = Math.abs(mVelocityTracker.getXVelocity());
            if (xVelocity < mFineSeekVelocity) {
                isFineSeek = true;
            }
        }
        return isFineSeek;
    }

    private void handleVelocityTracker(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                //down时把各个参数重置
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                } else {
                    mVelocityTracker.clear();
                }
                mVelocityTracker.addMovement(event);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Velocity is recomputed on each move, so isFineSeekEvent sees the current speed
                // of the drag.
                mVelocityTracker.addMovement(event);
                //1000 means 1s
                mVelocityTracker.computeCurrentVelocity(1000);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // Cancel releases the tracker; the next down obtains a new one.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
            }
        }
    }

    private class OnTapClickListener extends GestureDetector.SimpleOnGestureListener {

        private float mLastDistanceX = 0;
        private float mLastDistanceY = 0;

        @Override
        public boolean onDown(MotionEvent ev) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent firstDown, MotionEvent moveEvent, float distanceX, float distanceY) {
            // Distances accumulate across scroll callbacks until they pass a step threshold, so
            // many small moves still add up to a change.
            mLastDistanceX += distanceX;
            mLastDistanceY += distanceY;
            // With a 400 px track and range 100, the normal threshold is ceil(4) = 4 px and the
            // fine one is ceil(4 / 0.2) = 20 px.
            int fineSeekDistance = getFineSeekDistance();
            int validSeekDistance = getValidSeekDistance();
            int seekDistance = isFineSeekEvent() ? fineSeekDistance : validSeekDistance;
            if (Math.abs(mLastDistanceX) > seekDistance) {
                // GestureDetector reports distance as previous minus current position, so it is
                // negated to make a rightward drag raise the progress; only the x sum is reset
                // after a step.
                preformChangeMove(-mLastDistanceX);
                mLastDistanceX = 0;
            }
            return super.onScroll(firstDown, moveEvent, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            mIsSingleTap = true;
            //限制在进度条范围内
            int x = (int) Math.max(0, Math.min(getProgressLength(), e.getX() - getPaddingLeft()));
            //计算进度
            int newProgress = x * getProgressSize() / getProgressLength() + mMin;
            // The listener gets the tap's target at once; the displayed progress reaches it only
            // when the animation ends.
            preformUp(newProgress);
            //单击动画
            mProgressScroller.abortAnimation();
            mProgressScroller.startScroll(mProgress, 0, newProgress - mProgress, 0, mScrollerTime);
            invalidate();
            return super.onSingleTapUp(e);
        }

        private int getFineSeekDistance() {
            double ceil = Math.abs((double) getProgressLength() / (double) getProgressSize() / mSeekFineFactor);
            return (int) Math.ceil(ceil);
        }

        private int getValidSeekDistance() {
            double ceil = Math.abs((double) getProgressLength() / (double) getProgressSize());
            return (int) Math.ceil(ceil);
        }
    }

    /**
     * onSeekDown fires on touch down, onSeekChanged on each drag step, and onSeekUp with the
     * progress at finger up and with the target of a tap.
     */
    public static interface OnSeekChangeListener {
        public void onSeekDown();

        public void onSeekChanged(int progress);

        public void onSeekUp(int progress);
    }

}
