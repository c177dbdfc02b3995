/*
 * Turns one-finger drags, pinches and two-finger twists into translate, zoom and rotate calls that
 * build up in one Matrix, which getMatrix exposes. Each of those calls post-multiplies the matrix,
 * passes the same values to a subclass hook, redraws and notifies the optional listener. Touch
 * handling starts with captureTouchEvent on ACTION_DOWN, and only a captured gesture reaches the
 * subclass hook, a GestureDetector and a ScaleGestureDetector, in that order. A small state
 * machine (NONE, DRAG, ZOOM) stops a drag from moving the view while a pinch is active, and it is
 * reset when the last finger lifts or the gesture is cancelled.
 */
package us.renbenix.puzzle.module.jigsaw.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import us.renbenix.common.log.L;
import us.renbenix.edit.sdk.core.model.watermark.MathExt;
import us.renbenix.puzzle.appbase.common.ScaleGestureDetector;
import us.renbenix.puzzle.appbase.tools.ViewTools;

/**
 * 支持手势缩放与平移的自定义view
 */
public abstract class BaseZoomView extends View implements IZoomView {

    /**
     * Optional; every notify call checks for null, so it may stay unset.
     */
    protected OnZoomListener mOnZoomListener;
    //手势类型
    public enum ZoomState {
        STATE_NONE,
        STATE_ZOOM,
        STATE_DRAG,
    }

    /**
     * Set to ZOOM in onScaleBegin and to DRAG once a scroll passes MIN_DISTANCE; it goes back to
     * NONE only on ACTION_UP or ACTION_CANCEL.
     */
    private ZoomState                   mState            = ZoomState.STATE_NONE;//当前的事件
    private GestureDetector             mGestureDetector;//平移的事件检测
    private ScaleGestureDetector        mScaleGestureDetector;//缩放的事件监测
    /**
     * Holds every transform since construction; this class never resets it.
     */
    private Matrix mMatrix = new Matrix();//拖放、旋转、缩放的矩阵

    public BaseZoomView(Context context) {
        this(context, null);
    }

    public BaseZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each detector gets its own listener, and the listeners call back into translate, zoom
        // and rotate.
        mGestureDetector = new GestureDetector(context, new DragGestureListener());
        mScaleGestureDetector = new ScaleGestureDetector(context, new ZoomGestureListener());
    }
    /**
     * 监听事件
     */
    public void setOnZoomListener(OnZoomListener listener){
        mOnZoomListener = listener;
    }
    /**
     * 旋转
     *
     * @param degrees 旋转度
     */
    @Override
    public final void rotate(float degrees, float px, float py) {
        L.i("BaseZoomView :rotate: degrees = " + degrees);
        // Like zoom, the matrix rotates around px, py, matching rotateImpl.
        mMatrix.postRotate(degrees, px, py);
        //由子类实现
        rotateImpl(degrees, px, py);
        invalidate();
          if (mOnZoomListener != null)
                mOnZoomListener.onRotate();
    }
    /**
     * @param degrees 旋转度
     */
    abstract  void rotateImpl(float degrees,float px,float py);
    /**
     * 缩放
     *
     * @param scale 缩放度 比例 [0 - *]
     */
    @Override
    public final void zoom(float scale, float px, float py) {
        L.i("BaseZoomView :zoom: zoom = " + scale);
        mMatrix.postScale(scale, scale, px, py);
        //由子类实现
        zoomImpl(scale, px, py);
        invalidate();
        if (mOnZoomListener != null)
            mOnZoomListener.onZoom();
    }

    abstract void zoomImpl(float scale,float px,float py);
    /**
     * 平移
     *
     * @param dx x轴移动位置
     * @param dy y轴移动位置
     */
    @Override
    public final void translate(float dx, float dy) {
        L.i("BaseZoomView :translate: dx = " + dx + ", dy = " + dy);
        mMatrix.postTranslate(dx, dy);
        //由子类实现
        translateImpl(dx, dy);
        invalidate();
        if (mOnZoomListener != null)
            mOnZoomListener.onTranslate();
    }

    abstract void translateImpl(float dx,float dy);
    @Override
    public Matrix getMatrix() {
        return mMatrix;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                boolean isCaptureScale = captureTouchEvent(event);
                L.i("BaseZoomView :dispatchTouchEvent: isCaptureScale = " + isCaptureScale);
                // The value is already true here, so the |= always leaves it true; the call is
                // made so the subclass hook and the detectors see DOWN and start tracking.
                if (isCaptureScale) {
                    isCaptureScale |= onGestureTouchEvent(event);
                }
                return isCaptureScale;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reset before dispatch so the next gesture starts undecided. ACTION_POINTER_UP
                // falls to default and keeps ZOOM, so after a pinch the remaining finger cannot
                // drag until all fingers are up.
                mState = ZoomState.STATE_NONE;
                return onGestureTouchEvent(event);
            default:

                return onGestureTouchEvent(event);
        }
    }
    /**
     * 事件监听
     */
    private boolean onGestureTouchEvent(MotionEvent event) {
        // Order matters: subclass first, then the drag detector, then the scale detector. A true
        // from the subclass stops the chain; the scale detector also sees events the drag detector takes.
        boolean eventResult = false;
        if (onTouchEventImpl(event)) {
            L.i("BaseZoomView :onGestureTouchEvent: onTouchEventImpl = " + true);
            eventResult = true;
        } else if (mGestureDetector.onTouchEvent(event)) {
            L.i("BaseZoomView :onGestureTouchEvent: mGestureDetector = " + true);
            mScaleGestureDetector.onTouchEvent(event);
            eventResult = true;
        } else if (mScaleGestureDetector.onTouchEvent(event)) {
            L.i("BaseZoomView :onGestureTouchEvent: mScaleGestureDetector = " + true);
            eventResult = true;
        }
        return eventResult;
    }

    abstract boolean onTouchEventImpl(MotionEvent event);
    /**
     * 缩放
     */
    private class ZoomGestureListener extends android.view.ScaleGestureDetector.SimpleOnScaleGestureListener {

        /**
         * -1 means no baseline angle yet for the current pinch; onScaleEnd restores it.
         */
        private float mPreviousDegrees = -1;
        @Override
        public boolean onScale(android.view.ScaleGestureDetector detector) {
            float scale = detector.getScaleFactor();
            float px = detector.getFocusX();
            float py = detector.getFocusY();
            // One callback can fire both onZoom and onRotate, each with its own invalidate.
            zoom(scale,px,py);
            // The cast holds because this listener is attached to the appbase
            // ScaleGestureDetector, which exposes the motion event behind this callback.
            MotionEvent motionEvent = ((ScaleGestureDetector)detector).getCurrentMotionEvent();
            // Angle of the line from pointer 0 to pointer 1; a twist is measured as the change of
            // this angle between callbacks.
            float degrees = MathExt.calculate_degree(motionEvent.getX(0), motionEvent.getY(0), motionEvent.getX(1), motionEvent.getY(1));
            // Example: the first callback stores 30, the next computes 45, rotates by 15 about the
            // pinch focus and stores 45 for the next step.
            if (mPreviousDegrees == -1) {
                mPreviousDegrees = degrees;
            } else {
                rotate(degrees - mPreviousDegrees, px, py);
                mPreviousDegrees = degrees;
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(android.view.ScaleGestureDetector detector) {
            // Blocks drag translation in onScroll until ACTION_UP or ACTION_CANCEL; onScaleEnd
            // does not clear it.
            mState = ZoomState.STATE_ZOOM;
            return true;
        }

        @Override
        public void onScaleEnd(android.view.ScaleGestureDetector detector) {
            super.onScaleEnd(detector);

            mPreviousDegrees = -1;
        }
    }

    //关于平移的矩阵的位置
    private class DragGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * 20 dp converted to pixels, so the threshold is the same physical distance on any screen
         * density.
         */
        private final int MIN_DISTANCE = ViewTools.getInstance().dpToPixel(20.0F);

        @Override
        public boolean onDown(MotionEvent e) {

            // Returning true makes GestureDetector report DOWN as handled, which keeps
            // onGestureTouchEvent returning true for it.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            boolean eventResult = false;
            if (mState != ZoomState.STATE_ZOOM) {
                if (mState == ZoomState.STATE_DRAG) {
                    // distanceX and distanceY are the previous position minus the current one,
                    // hence the negation: a finger moving from x=100 to x=110 gives distanceX =
                    // -10 and translate(10, 0).
                    translate(-distanceX, -distanceY);
                    eventResult = true;
                } else if (mState == ZoomState.STATE_NONE) {
                    // Measured from the DOWN point e1, not from the last step: a finger at (12,
                    // 16) after a DOWN at (0, 0) is 20 px away, which switches to DRAG if
                    // MIN_DISTANCE is 20 px.
                    float distance = MathExt.calculate_distance(e1.getX(), e1.getY(), e2.getX(), e2.getY());
                    if (distance >= MIN_DISTANCE) {
                        mState = ZoomState.STATE_DRAG;
                    }
                    // The view also moves before the threshold is reached; the threshold only
                    // decides when the gesture counts as a drag.
                    translate(-distanceX, -distanceY);
                    eventResult = true;
                }
            }
            // False while zooming lets onGestureTouchEvent fall through to the scale detector for
            // this event.
            return eventResult;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Fires for a tap that lifts without becoming a scroll. The super call returns false,
            // so the tap is not reported as handled.
            if (mOnZoomListener != null)
                mOnZoomListener.onTapClick();

            return super.onSingleTapUp(e);
        }
    }


    /**
     * 设置zoom的监听事件
     */
    public interface OnZoomListener {

        /**
         * 旋转
         */
        void onRotate();

        /**
         * 放大或缩小
         */
        void onZoom();

        /**
         * 移动
         */
        void onTranslate();

        /**
         * 点击事件
         */
        void onTapClick();
    }
}
