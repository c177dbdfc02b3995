package us.renbenix.puzzle.module.jigsaw.view;

import android.graphics.Matrix;
import android.view.MotionEvent;

/**
 * Contract for views moved by rotate, zoom and translate. captureTouchEvent decides whether a
 * gesture is taken.
 */
public interface IZoomView {
    /**
     * 旋转
     *
     * @param degrees 旋转度
     */
    void rotate(float degrees, float px, float py);

    /**
     * 缩放
     *
     * @param scale 缩放度 比例 [0 - *]
     */
    void zoom(float scale, float px, float py);

    /**
     * 平移
     *
     * @param dx x轴移动位置
     * @param dy y轴移动位置
     */
    void translate(float dx, float dy);

    /**
     * 是否拦截事件
     */
    boolean captureTouchEvent(MotionEvent event);
    /**
     * 获得矩阵
     */
    Matrix getMatrix();
}
