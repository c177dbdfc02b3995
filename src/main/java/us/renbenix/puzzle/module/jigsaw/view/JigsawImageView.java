/*
 * Shows one jigsaw cell's bitmap through its own matrix. The user can pan it with one finger,
 * pinch-zoom it with two, and long-press to hand the drag to a SwapTableView so cells can swap.
 * onTouchEvent tracks a mode and feeds both gesture detectors. On release it springs the image
 * back so it covers the view with no blank edge, animated by AnimatedZoomRunnable. Parent resizes
 * arrive through changeSize, fixContentOffset and moveContent, which keep the image flush with the
 * right or bottom edge. onDraw can cut the image with a mask bitmap or four corner bitmaps;
 * gestures, animation, resizing and setMatrix all mutate the shared mMatrix.
 */
package us.renbenix.puzzle.module.jigsaw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.jigsaw.scroll.JigsawImageViewLayoutScroll;
import us.renbenix.puzzle.module.jigsaw.scroll.LayoutScroll;
import us.renbenix.puzzle.module.jigsaw.swap.SwapTableView;
import us.renbenix.puzzle.module.jigsaw.swap.SwapView;
import us.renbenix.puzzle.module.jigsaw.transform.ViewTransform;
import us.renbenix.puzzle.module.tools.MatrixTools;

public class JigsawImageView extends ImageView implements SwapView, JigsawViewGroup, ViewTransform {

    /** DoubleFinger处理逻辑 */
    private final static int DOUBLE_FINGER = 2;

    /** 长按功能 */
    private final static int LONG_PRESS = 3;

    /**
     * Mode set on every ACTION_DOWN. A second pointer switches it to DOUBLE_FINGER, and a detected
     * long press switches it to LONG_PRESS.
     */
    private final static int NORMAL = 1;

    /** 构造器 { */

    public JigsawImageView(Context context) {
        super(context);
        // Each constructor runs init(), which creates mMatrix; without it any touch or transform
        // would dereference null.
        init();
    }

    public JigsawImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JigsawImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /** } */

    /** 更新格式 { */

    /** Mirror */
    public void mirror() {
        // Needs a bitmap set first, since its width is read. springBack(false) then refits without
        // animation so the transformed image still covers the view.
        MatrixTools.mirror(mMatrix, mBitmap.getWidth());
        springBack(false);
    }

    /** Turn */
    public void turn() {
        MatrixTools.turn(mMatrix, mBitmap.getHeight());
        springBack(false);
    }

    /** Rotate */
    public void rotate() {
        MatrixTools.rotate(mMatrix, mBitmap.getWidth());
        springBack(false);
    }

    /** } */

    /** 更新Matrix { */

    /**
     * 外部mMatrix改变后初始化
     */
    public void setMatrix(Matrix matrix) {
        // Copies the values, so later gestures mutate this view's matrix and not the caller's.
        mMatrix.set(matrix);
        setImageMatrix(mMatrix);
    }

    /** } */

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // Stores the listener instead of passing it to super. onTouchEvent never calls super, so
        // clicks are delivered from onSingleTapUp with the parent view as argument.
        this.mOnClickListener = onClickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking strips the pointer index, so ACTION_POINTER_DOWN matches for any second pointer.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            mMode = NORMAL;
            if (mAnimatedZoomRunnable != null) {
                // Stops a running spring-back so it does not fight the new drag.
                mAnimatedZoomRunnable.finish();
            }
            mStartX = event.getX();
            mStartY = event.getY();
            // -1 means no pinch center yet; onScale ignores scaling until ACTION_POINTER_DOWN sets
            // one.
            mCenterX = -1;
            mCenterY = -1;
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            if (event.getPointerCount() > 1) {
                // The center is the midpoint of the first finger's down point and the second
                // pointer's position; e.g. down at (100,200) and second at (300,400) give
                // (200,300).
                mCenterX = (mStartX + event.getX(1)) / 2;
                mCenterY = (mStartY + event.getY(1)) / 2;
            }
            mMode = DOUBLE_FINGER;
            break;
        case MotionEvent.ACTION_MOVE:
            // Moves are forwarded only while a long press drag is active; panning is handled by
            // the gesture detector.
            if (mMode == LONG_PRESS && mSwapTableView != null) {
                mSwapTableView.move(event);
            }
            break;
        case MotionEvent.ACTION_UP:
            // A long press ends in a swap; any other gesture ends with an animated refit.
            if (mMode == LONG_PRESS) {
                if (mSwapTableView != null) {
                    mSwapTableView.swapView(event);
                }
            } else if (mMode == NORMAL) {
                springBack();
            } else if (mMode == DOUBLE_FINGER) {
                springBack();
            }
            break;
        default:
            break;
        }

        mScaleGestureDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);

        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    /** Mask */
    public void setMask(boolean mask) {
        this.mMask = mask;
    }

    /**
     * 复位
     */
    public void springBack(final boolean animator) {
        // Defers the fit to the view's message queue, so width and height are read when it runs,
        // not at the call.
        post(new Runnable() {

            @Override
            public void run() {
                springBackRunnable(animator);
            }

        });
    }

    /**
     * Spring Back
     */
    private void springBackRunnable(final boolean animator) {
        // Stops an earlier animation so two runnables never move mMatrix at once.
        if (mAnimatedZoomRunnable != null) {
            mAnimatedZoomRunnable.finish();
        }
        RectF rectF = new RectF();
        mMatrix.mapRect(rectF, mImageRectF);
        float w0 = 0.0f;
        float h0 = 0.0f;
        // The code scales up just enough to cover both axes; 0 means that axis already covers.
        // E.g. view 400x300 and mapped image 200x300 give w0=2, h0=0, v0=2.
        if (rectF.width() < getWidth()) {
            w0 = getWidth() / rectF.width();
        }
        if (rectF.height() < getHeight()) {
            h0 = getHeight() / rectF.height();
        }
        float v0 = Math.max(w0, h0);
        float xDistance = 0;
        float yDistance = 0;

        /** scale of mapMatrix */
        Matrix mapMatrix = new Matrix();
        mapMatrix.set(mMatrix);
        if (v0 != 0) {
            mapMatrix.postScale(v0, v0);
        }
        RectF mapRectF = new RectF();
        mapMatrix.mapRect(mapRectF, mImageRectF);
        // After the scale, close any gap. A left edge above 0 shifts left. A left edge below width
        // minus image width shifts right: view 400, image 600, left -250 gives xDistance 50,
        // landing at -200.
        if (mapRectF.left < getWidth() - mapRectF.width()) {
            xDistance = getWidth() - mapRectF.width() - mapRectF.left;
        } else if (mapRectF.left > 0) {
            xDistance = -mapRectF.left;
        }
        if (mapRectF.top < getHeight() - mapRectF.height()) {
            yDistance = getHeight() - mapRectF.height() - mapRectF.top;
        } else if (mapRectF.top > 0) {
            yDistance = -mapRectF.top;
        }
        if (animator) {
            // When v0 is 0 the target zoom is 0, which the runnable treats as no scaling; the end
            // point is the corrected top-left corner.
            mAnimatedZoomRunnable = new AnimatedZoomRunnable(getScale(), getScale() * v0, mapRectF.left + xDistance,
                    mapRectF.top + yDistance);
            post(mAnimatedZoomRunnable);
        } else {
            if (v0 != 0.0f) {
                mMatrix.postScale(v0, v0);
            }
            // Scaling is about the origin, so the translation computed from mapRectF is applied
            // after it.
            if (xDistance != 0 || yDistance != 0) {
                mMatrix.postTranslate(xDistance, yDistance);
            }
            setImageMatrix(mMatrix);
        }
    }

    private void springBack() {
        springBack(true);
    }

    /**
     * 识别拖动距离X
     */
    private float getDragDistanceX(float dragDistanceX) {
        // Damps a drag once the image has pulled away from an edge, by 1 minus gap over half the
        // view width; e.g. width 400 and left 100 halve the drag.
        RectF rectF = new RectF();
        mMatrix.mapRect(rectF, mImageRectF);
        // A negative value is the blank width on the right, where the image's right edge sits
        // inside the view.
        float whiteRightWidth = rectF.left - (getWidth() - rectF.width());
        if (whiteRightWidth < 0) {
            float v0 = 1.0f - (-whiteRightWidth) / (getWidth() / 2.0f);
            dragDistanceX *= v0;
        } else if (rectF.left > 0) {
            float v0 = 1.0f - rectF.left / (getWidth() / 2.0f);
            dragDistanceX *= v0;
        }
        return dragDistanceX;
    }

    /**
     * 识别拖动距离Y
     */
    private float getDragDistanceY(float dragDistanceY) {
        // The same damping vertically: a negative whiteBottomHeight is a blank strip at the
        // bottom, and a top above 0 is a blank strip at the top.
        RectF rectF = new RectF();
        mMatrix.mapRect(rectF, mImageRectF);
        float whiteBottomHeight = rectF.top - (getHeight() - rectF.height());
        if (whiteBottomHeight < 0) {
            float v0 = 1.0f - (-whiteBottomHeight) / (getHeight() / 2.0f);
            dragDistanceY *= v0;
        } else if (rectF.top > 0) {
            float v0 = 1.0f - rectF.top / (getHeight() / 2.0f);
            dragDistanceY *= v0;
        }
        return dragDistanceY;
    }

    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        this.mBitmap = bm;
        // The bitmap bounds in bitmap pixels, mapped through mMatrix by every fit; the matrix is
        // not reset, so the previous transform carries over. A null bitmap leaves an empty rect.
        mImageRectF = new RectF();
        if (null != mBitmap) {
            mImageRectF.right = mBitmap.getWidth();
            mImageRectF.bottom = mBitmap.getHeight();
        }
    }

    public void setMaskBitmap(Bitmap bitmap) {
        this.mMaskBitmap = bitmap;
    }

    public void clearMaskBitmap() {
        this.mMaskBitmap = null;
    }

    public void showPhoto(Rect rect, Bitmap bitmap, boolean b) {
        // Stored before centering because centerMatrix reads mCurrentRect.
        showSize(rect);
        setImageBitmap(bitmap);
        if (b) {
            centerMatrix();
        }
    }

    public void setSize(int width, int height) {
        // Used by onDraw as the fallback canvas size and as the mask layer size.
        this.mInitWidth = width;
        this.mInitHeight = height;
    }

    public void showSize(Rect rect) {
        this.mCurrentRect = rect;
    }

    public Bitmap getBitmap() {
        return this.mBitmap;
    }

    public void centerMatrix() {
        if (mCurrentRect == null || mBitmap == null) {
            L.i("mRect or mBitmap is null");
            return;
        }
        // Center-crop: the larger ratio makes the bitmap cover the rect. E.g. rect 300x300 and
        // bitmap 600x400 give ratios 0.75 and 0.5, so 0.75 gives 450x300, shifted left by
        // (450-300)/2=75.
        float vx = (float) mCurrentRect.height() / mBitmap.getHeight();
        float dx = (float) mCurrentRect.width() / mBitmap.getWidth();
        float v0 = Math.max(vx, dx);
        mMatrix.postScale(v0, v0);
        RectF rectF = new RectF();
        mMatrix.mapRect(rectF, mImageRectF);
        // Uses rectF.right as the width, which holds only while the mapped left edge is 0, as with
        // a fresh matrix.
        float x0 = (rectF.right - mCurrentRect.width()) / 2f;
        float y0 = (rectF.bottom - mCurrentRect.height()) / 2f;
        mMatrix.postTranslate(-x0, -y0);
        setImageMatrix(mMatrix);
    }

    /**
     * Over ANIMATOR_TIME ms it eases the scale from start to target and slides the top-left corner
     * toward (mEndX, mEndY), reposting each frame until t reaches 1 or finish() is called.
     */
    private class AnimatedZoomRunnable implements Runnable {

        private Interpolator sInterpolator = new DecelerateInterpolator();
        private final long mStartTime;
        private final float mZoomStart, mZoomEnd;
        private boolean mFinished;

        private float mEndX;
        private float mEndY;

        public AnimatedZoomRunnable(final float currentZoom, final float targetZoom, float endX, float endY) {
            mStartTime = System.currentTimeMillis();
            mZoomStart = currentZoom;
            mZoomEnd = targetZoom;

            mEndX = endX;
            mEndY = endY;
        }

        @Override
        public void run() {

            if (mFinished) {
                return;
            }

            float t = interpolate();

            if (mZoomEnd != 0) {
                // The absolute scale for this frame is turned into a ratio against the current
                // scale, because postScale multiplies.
                float scale = mZoomStart + t * (mZoomEnd - mZoomStart);
                float deltaScale = scale / getScale();
                mMatrix.postScale(deltaScale, deltaScale);
            }

            RectF rectF = new RectF();
            mMatrix.mapRect(rectF, mImageRectF);
            float currentLeft = rectF.left;
            float currentTop = rectF.top;
            float distanceX = mEndX - currentLeft;
            float distanceY = mEndY - currentTop;
            // Each frame covers fraction t of the remaining distance; t is 1 on the last frame, so
            // it lands exactly on the end point.
            distanceX *= t;
            distanceY *= t;
            mMatrix.postTranslate(distanceX, distanceY);

            setImageMatrix(mMatrix);

            // We haven't hit our target scale yet, so post ourselves
            // again
            if (t < 1f) {
                // postOnAnimation needs API 16; older devices repost after roughly one 16 ms
                // frame.
                if (Build.VERSION.SDK_INT >= 16) {
                    postOnAnimation(this);
                } else {
                    postDelayed(this, 16);
                }
            }
        }

        private float interpolate() {
            // Elapsed time over 300 ms is clamped to 1 before easing, so late frames do not
            // overshoot.
            float t = 1f * (System.currentTimeMillis() - mStartTime) / ANIMATOR_TIME;
            t = Math.min(1f, t);
            t = sInterpolator.getInterpolation(t);
            return t;
        }

        public void finish() {
            // Only raises the flag; the next run returns without reposting, ending the animation.
            this.mFinished = true;
        }

        public boolean isFinish() {
            return this.mFinished;
        }
    }

    private float getScale() {
        // Length of the x basis vector, which stays right under rotation: a 90° turn at scale 2
        // has MSCALE_X 0 and MSKEW_Y 2, giving 2.
        return (float) Math.sqrt((float) Math.pow(getValue(mMatrix, Matrix.MSCALE_X), 2) + (float) Math.pow(getValue(mMatrix, Matrix.MSKEW_Y), 2));
    }

    private float getValue(Matrix matrix, int whichValue) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[whichValue];
    }

    /**
     * Scroll for top.
     *
     * @param height the height
     */
    @Override
    public void scrollForTop(int height) {
        // All four scroll calls delegate to the JigsawImageViewLayoutScroll built in init.
        mLayoutScroll.scrollForTop(height);
    }

    /**
     * Scroll for bottom.
     *
     * @param height the height
     */
    @Override
    public void scrollForBottom(int height) {
        mLayoutScroll.scrollForBottom(height);
    }

    /**
     * Scroll for left.
     *
     * @param width the width
     */
    @Override
    public void scrollForLeft(int width) {
        mLayoutScroll.scrollForLeft(width);
    }

    /**
     * Scroll for right.
     *
     * @param width the width
     */
    @Override
    public void scrollForRight(int width) {
        mLayoutScroll.scrollForRight(width);
    }

    public void setRoundedBitmap(Bitmap roundedBitmap) {
        // When no mask is active, onDraw draws this bitmap rotated into all four corners.
        this.mRoundedBitmap = roundedBitmap;
    }

    /**
     * moveContent
     * @param offsetX offsetX
     * @param offsetY offsetY
     */
    public void moveContent(int offsetX, int offsetY) {
        if (offsetX != 0) {
            // If the right edge was flush with the old width (current width minus offset), it
            // shifts by the offset to stay flush. E.g. 400→410 with image 600 at left -200 moves
            // it to -190. Rounding absorbs float error.
            int beforeWidth = this.getLayoutParams().width - offsetX;
            RectF rectF = new RectF();
            this.getCurrentMatrix().mapRect(rectF, this.getImageRectF());
            if (Math.round(rectF.left) == Math.round(beforeWidth - rectF.width())) {
                /** 右边距为0时, 跟随移动 **/
                mMatrix.postTranslate(offsetX, 0);
                setImageMatrix(mMatrix);
            }
        }

        if (offsetY != 0) {
            // The same check vertically: a bottom edge flush with the old height follows the
            // growth.
            int beforeHeight = this.getLayoutParams().height - offsetY;
            RectF rectF = new RectF();
            this.getCurrentMatrix().mapRect(rectF, this.getImageRectF());
            if (Math.round(rectF.top) == Math.round(beforeHeight - rectF.height())) {
                mMatrix.postTranslate(0, offsetY);
                setImageMatrix(mMatrix);
            }
        }
    }

    /**
     * fixContentOffset
     * @param beforeWidth the beforeWidth
     * @param beforeHeight the beforeHeight
     * @param width the width
     * @param height the height
     */
    public void fixContentOffset(int beforeWidth, int beforeHeight, int width, int height) {
        // Shares moveMatrix with changeSize.
        moveMatrix(beforeWidth, beforeHeight, width, height);
    }

    @Override
    public void setSwapTableView(SwapTableView swapTableView) {
        this.mSwapTableView = swapTableView;
    }

    public Matrix getCurrentMatrix() {
        // The live matrix, not a copy; edits show only after setImageMatrix.
        return this.mMatrix;
    }

    public RectF getImageRectF() {
        return this.mImageRectF;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Assumes the parent is a ViewGroup. Its layout params give the canvas size, falling back
        // to mInitWidth and mInitHeight when missing or zero.
        ViewGroup viewGroup = (ViewGroup) getParent();
        ViewGroup.LayoutParams params = viewGroup.getLayoutParams();
        int canvasWidth = mInitWidth;
        int canvasHeight = mInitHeight;
        if (params != null && (params.width != 0 && params.height != 0)) {
            canvasWidth = params.width;
            canvasHeight = params.height;
        }

        // Subtracts the parent's padding to get the drawable area.
        int realWidth = canvasWidth - viewGroup.getPaddingLeft() - viewGroup.getPaddingRight();
        int realHeight = canvasHeight - viewGroup.getPaddingTop() - viewGroup.getPaddingBottom();

        if (mMask) {
            // 设置图片遮罩
            if (mMaskBitmap == null || mBitmap == null) {
                // With masking on but no mask or image, nothing is drawn.
                return;
            }
            // An offscreen layer lets the DST_IN paint keep image pixels only where the mask is
            // opaque before the layer is composited back.
            int saveCount = canvas.saveLayer(0, 0, mInitWidth, mInitHeight, null, Canvas.ALL_SAVE_FLAG);
            super.onDraw(canvas);
            mMaskMatrix.reset();
            // 模板和图片的显示比例
            mMaskMatrix.postScale(mInitWidth / (float) mMaskBitmap.getWidth(), mInitHeight / (float) mMaskBitmap.getHeight());
            canvas.drawBitmap(mMaskBitmap, mMaskMatrix, mMaskPaint);
            canvas.restoreToCount(saveCount);
        } else {
            // 设置圆角
            if (mRoundedBitmap == null) {
                super.onDraw(canvas);
            } else {
                int saveCount = canvas.saveLayer(0, 0, realWidth, realHeight, null, Canvas.ALL_SAVE_FLAG);
                super.onDraw(canvas);

                // Shrinks the corner bitmap by the padding ratio; e.g. canvas 400x300 with 10 px
                // padding each side gives 380x280, ratios 0.95 and 0.933, so 0.933.
                float scale = Math.min((float) realWidth / canvasWidth, (float) realHeight / canvasHeight);

                // 左上
                mMaskMatrix.reset();
                mMaskMatrix.postScale(scale, scale);
                canvas.drawBitmap(mRoundedBitmap, mMaskMatrix, mMaskPaint);

                // 右上
                mMaskMatrix.reset();
                mMaskMatrix.postScale(scale, scale);
                // A 90° turn about the origin puts the bitmap left of x=0; moving by realWidth
                // lands it in the top-right corner.
                mMaskMatrix.postRotate(90f);
                mMaskMatrix.postTranslate(realWidth, 0);
                canvas.drawBitmap(mRoundedBitmap, mMaskMatrix, mMaskPaint);

                // 左下
                mMaskMatrix.reset();
                mMaskMatrix.postScale(scale, scale);
                // 270° puts it above y=0; moving by realHeight lands it bottom-left.
                mMaskMatrix.postRotate(270f);
                mMaskMatrix.postTranslate(0, realHeight);
                canvas.drawBitmap(mRoundedBitmap, mMaskMatrix, mMaskPaint);

                // 右下
                mMaskMatrix.reset();
                mMaskMatrix.postScale(scale, scale);
                // 180° puts it in negative x and y; moving by both sizes lands it bottom-right.
                mMaskMatrix.postRotate(180f);
                mMaskMatrix.postTranslate(realWidth, realHeight);
                canvas.drawBitmap(mRoundedBitmap, mMaskMatrix, mMaskPaint);

                canvas.restoreToCount(saveCount);
            }
        }
    }

    /**
     * moveMatrix
     * @param beforeWidth the beforeWidth
     * @param beforeHeight the beforeHeight
     * @param width width
     * @param height height
     */
    private void moveMatrix(int beforeWidth, int beforeHeight, int width, int height) {
        // On growth, a right edge now inside the view is pushed flush. E.g. width 400→450 with a
        // 600-wide image at -200 shifts 50 to the right.
        if (width > beforeWidth) {
            // 宽变大, 判断右边距是否大于0
            RectF rectF = new RectF();
            this.getCurrentMatrix().mapRect(rectF, this.getImageRectF());
            if (Math.round(rectF.left) <= Math.round(width - rectF.width())) {
                // 右边有空白时, 向右贴齐
                getCurrentMatrix().postTranslate(width - rectF.width() - rectF.left, 0);
            }
        }

        if (height > beforeHeight) {
            // 高变大, 判断下边距是否大于0
            RectF rectF = new RectF();
            this.getCurrentMatrix().mapRect(rectF, this.getImageRectF());
            if (Math.round(rectF.top) <= Math.round(height - rectF.height())) {
                // 下边有空白时, 向下贴齐
                getCurrentMatrix().postTranslate(0, height - rectF.height() - rectF.top);
            }
        }

        // Applied even when nothing moved, which costs only a redraw.
        setImageMatrix(this.getCurrentMatrix());
    }

    /**
     * Resets the bitmap.
     * @param bitmap bitmap
     */
    public void resetBitmap(Bitmap bitmap) {
        // Keeps the current matrix and refits it to the new bitmap without animation.
        setImageBitmap(bitmap);
        springBack(false);
    }

    @Override
    public JigsawData.JigsawItemData getJigsawItemData() {
        return mJigsawItemData;
    }

    @Override
    public void setJigsawItemData(JigsawData.JigsawItemData jigsawItemData) {
        this.mJigsawItemData = jigsawItemData;
    }

    @Override
    public void changeSize(int beforeWidth, int beforeHeight, int width, int height) {
        moveMatrix(beforeWidth, beforeHeight, width, height);
    }

    /**
     * GestureListener
     */
    private GestureDetector mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

        @Override
        public void onLongPress(MotionEvent e) {
            /** LongPress {{{ */
            mMode = LONG_PRESS;
            if (mSwapTableView != null && mSwapTableView.enable()) {
                mSwapTableView.swapStart((SwapView) getParent(), e);
            }
            /** }}} LongPress */
            super.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Scroll distances are previous minus current, so they are negated to follow the
            // finger, then damped near edges.
            mMatrix.postTranslate(getDragDistanceX(-distanceX), getDragDistanceY(-distanceY));
            setImageMatrix(mMatrix);

            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mOnClickListener != null) {
                // Reports the parent as the clicked view, so the parent must be a ViewGroup.
                mOnClickListener.onClick((ViewGroup) (getParent()));
            }
            return false;
        }

    });

    /**
     * Scale
     */
    private ScaleGestureDetector mScaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (mCenterX != -1 && mCenterY != -1) {
                // Scales around the pinch midpoint fixed at ACTION_POINTER_DOWN, not the
                // detector's moving focus.
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), mCenterX, mCenterY);
                setImageMatrix(mMatrix);
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    });

    /** RoundedBitmap */
    private Bitmap mRoundedBitmap;
    /** Matrix */
    private Matrix mMatrix;
    /** Bitmap */
    private Bitmap mBitmap;
    /** RectF */
    private RectF mImageRectF;

    /** Mode */
    private int mMode;

    /** Mask */
    private boolean mMask;
    /** MaskBitmap */
    private Bitmap mMaskBitmap;
    /** Matrix for Mask */
    private Matrix mMaskMatrix;
    /** Paint for Mask */
    private Paint mMaskPaint;

    /**
     * Target cell rect read by centerMatrix.
     */
    private Rect mCurrentRect;

    private int mInitWidth, mInitHeight;

    /** Touch {{{ */
    private float mCenterX, mCenterY;

    /**
     * First finger's down point, used only to compute the pinch center.
     */
    private float mStartX, mStartY;

    private OnClickListener mOnClickListener;

    /**
     * Kept so a new touch or fit can stop the running animation.
     */
    private AnimatedZoomRunnable mAnimatedZoomRunnable;

    private LayoutScroll mLayoutScroll;

    /**
     * When null, a long press still sets the mode but no swap happens.
     */
    private SwapTableView mSwapTableView;

    /**
     * Spring-back animation length in milliseconds.
     */
    private static final long ANIMATOR_TIME = 300;

    private JigsawData.JigsawItemData mJigsawItemData;

    /** }}} Touch*/

    private void init() {
        mMatrix = new Matrix();
        // MATRIX scale type makes ImageView draw through setImageMatrix.
        setScaleType(ImageView.ScaleType.MATRIX);

        mLayoutScroll = new JigsawImageViewLayoutScroll(this);

        mMaskPaint = new Paint();
        // DST_IN keeps the image only where a drawn mask or corner bitmap has alpha.
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mMaskPaint.setAntiAlias(true);

        mMaskMatrix = new Matrix();
    }

}
