/*
 * Base for an overlay mark whose geometry lives both in fields (center position, size, angle,
 * zoom, alpha, shadow) and in a Matrix. The Matrix maps the local box (0,0)-(width,height) onto
 * the canvas. commit rebuilds the matrix from the fields. After that, the translate, angle and
 * zoom methods update both the field and the matrix, posting each step around the mark's current
 * mapped center. Changes are tracked only once commit has run: later setters set a flag that
 * isChanged reports. Subclasses draw in onDraw and usually fill width and height before calling
 * super.commit.
 */
package us.renbenix.puzzle.module.edit.model;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import us.renbenix.common.log.L;

public abstract class BaseMark implements Cloneable {
    /**
     * Integer.MIN_VALUE converts exactly to float, so the float fields can be compared against
     * this sentinel to detect unset values.
     */
    public static final int NO_INIT = Integer.MIN_VALUE;
    public static final boolean DEFAULT_SHADOW = false;
    public static final float DEFAULT_ALPHA = 1.0F;
    public static final float DEFAULT_ANGLE = 0.0F;
    public static final float DEFAULT_ZOOM_FACTOR = 1.0F;
    protected String mType;
    protected float mX = NO_INIT;
    protected float mY = NO_INIT;
    protected float mWidth = NO_INIT;
    protected float mHeight = NO_INIT;
    protected float mAngle = DEFAULT_ANGLE;
    protected float mAlpha = DEFAULT_ALPHA;
    protected float mZoomFactor = DEFAULT_ZOOM_FACTOR;
    protected boolean mShadow = DEFAULT_SHADOW;
    protected Matrix mMatrix = new Matrix();
    /**
     * Scratch matrix reused by isContain for the inverse mapping.
     */
    protected Matrix mInvertMatrix = new Matrix();
    protected Paint mPaint = new Paint();
    protected ChangeEvent mChangeEvent = new ChangeEvent();

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public void setX(float x) {
        mX = x;
        notifyChanged();
    }

    public void setY(float y) {
        mY = y;
        notifyChanged();
    }

    /**
     * Moves the fields and the matrix by the same offset so they stay in step.
     */
    public void translate(float dx, float dy) {
        mX += dx;
        mY += dy;
        mMatrix.postTranslate(dx, dy);
        notifyChanged();
    }

    public float getWidth() {
        return mWidth;
    }

    public void setWidth(float width) {
        mWidth = width;
        notifyChanged();
    }

    public float getHeight() {
        return mHeight;
    }

    public void setHeight(float height) {
        mHeight = height;
        notifyChanged();
    }

    public boolean isShadow() {
        return mShadow;
    }

    public void setShadow(boolean shadow) {
        mShadow = shadow;
        notifyChanged();
    }

    public float getAngle() {
        return mAngle;
    }

    /**
     * Rotates by the difference from the current angle, around the mapped center. For example,
     * going from 30 to 90 posts a 60 degree rotation.
     */
    public void setAngle(float angle) {
        float[] centerPoint = getCenterLocation();
        mMatrix.mapPoints(centerPoint);
        mMatrix.postRotate(angle - mAngle, centerPoint[0], centerPoint[1]);
        mAngle = angle;
        notifyChanged();
    }

    /**
     * Adds to the angle and wraps with %, so 350 plus 20 gives 10. Java's % keeps the sign, so -10
     * stays -10.
     */
    public void postAngle(float angle) {
        mAngle += angle;
        mAngle %= 360;
        float[] centerPoint = getCenterLocation();
        mMatrix.mapPoints(centerPoint);
        mMatrix.postRotate(angle, centerPoint[0], centerPoint[1]);
        notifyChanged();
    }

    public float getZoomFactor() {
        return mZoomFactor;
    }

    /**
     * Scales by the ratio of the new factor to the old one: going from 2 to 3 posts a 1.5 scale
     * around the mapped center.
     */
    public void setZoomFactor(float zoomFactor) {
        float[] centerPoint = getCenterLocation();
        mMatrix.mapPoints(centerPoint);
        mMatrix.postScale(zoomFactor / mZoomFactor, zoomFactor / mZoomFactor, centerPoint[0], centerPoint[1]);
        mZoomFactor = zoomFactor;
        notifyChanged();
    }

    public void postZoomFactor(float zoomFactor) {
        mZoomFactor = mZoomFactor * zoomFactor;
        float[] centerPoint = getCenterLocation();
        mMatrix.mapPoints(centerPoint);
        mMatrix.postScale(zoomFactor, zoomFactor, centerPoint[0], centerPoint[1]);
        notifyChanged();
    }

    public float getAlpha() {
        return mAlpha;
    }

    /**
     * Does not call notifyChanged. The paint picks up the new alpha only at the next commit.
     */
    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }

    public Matrix getMatrix() {
        return mMatrix;
    }

    public float[] getCenterPoint() {
        float[] centerPoint = getCenterLocation();
        mMatrix.mapPoints(centerPoint);
        return centerPoint;
    }

    public abstract void onDraw(Canvas canvas);

    /**
     * Copies shadow, angle, zoom and alpha onto the other mark. It then translates that mark so
     * its mapped center lands on this mark's mapped center. The other mark's center is mapped
     * after its angle and zoom are set.
     */
    public void concat(BaseMark mark) {
        float[] src = new float[2];
        src[0] = mWidth / 2;
        src[1] = mHeight / 2;

        float[] dst = new float[2];
        dst[0] = mark.mWidth / 2;
        dst[1] = mark.mHeight / 2;

        mark.setShadow(mShadow);
        mark.setAngle(mAngle);
        mark.setZoomFactor(mZoomFactor);
        mark.setAlpha(mAlpha);

        mMatrix.mapPoints(src);
        mark.getMatrix().mapPoints(dst);

        mark.translate(src[0] - dst[0], src[1] - dst[1]);
    }

    /**
     * Snaps to 0, 90, 180 or 270 when the resulting angle is within 3 degrees of one of them;
     * otherwise it rotates by the given delta. For example, 88 plus 1 gives 89, which snaps to 90.
     * Only these four targets are checked, so 358 does not snap.
     */
    public void adsorbAngle(float angle) {
        if (Math.abs(mAngle + angle) <= 3) {
            setAngle(0);
        } else if (Math.abs(mAngle + angle - 90) <= 3) {
            setAngle(90);
        } else if (Math.abs(mAngle + angle - 180) <= 3) {
            setAngle(180);
        } else if (Math.abs(mAngle + angle - 270) <= 3) {
            setAngle(270);
        } else {
            postAngle(angle);
        }
        notifyChanged();
    }

    /**
     * Maps the touch point back into local coordinates and accepts a 15-unit margin around the
     * box. With width 100, a local x of 110 still counts as inside. Returns false when the matrix
     * cannot be inverted.
     */
    public boolean isContain(float x, float y) {
        float[] pt = new float[]{x, y};
        boolean contain = false;
        mInvertMatrix.reset();
        if (!mMatrix.invert(mInvertMatrix)) {
            L.e("BaseMark", "Failed invert matrix");
        } else {
            mInvertMatrix.mapPoints(pt);
            // 根据原图距离判断
            contain = pt[0] >= -15 &&
                    pt[0] <= mWidth + 15 &&
                    pt[1] >= -15 &&
                    pt[1] <= mHeight + 15;
        }
        return contain;
    }

    public Rect getRect() {
        return new Rect(0, 0, (int) mWidth, (int) mHeight);
    }

    @Override
    protected BaseMark clone() throws CloneNotSupportedException {
        // Object.clone copies the other references as they are, so the paint, the inverse matrix
        // and the change flags stay shared with the original.
        BaseMark that = (BaseMark) super.clone();
        that.mMatrix = new Matrix(mMatrix);
        return that;
    }

    protected float[] getCenterLocation() {
        return new float[]{mWidth / 2, mHeight / 2};
    }

    /**
     * Rebuilds the matrix from the fields. The first shift by half the size makes mX and mY the
     * canvas position of the box center. For a 100x40 box at (200,300), local (0,0) maps to
     * (150,280). Rotation and then scale are applied around that center. Alpha becomes a 0-255
     * paint value, so 0.5 gives 127.
     */
    public void commit() {
        mMatrix.reset();
        mMatrix.postTranslate(-mWidth / 2, -mHeight / 2);
        if (mX != NO_INIT) {
            mMatrix.postTranslate(mX, 0);
        }
        if (mY != NO_INIT) {
            mMatrix.postTranslate(0, mY);
        }

        float[] centerPoint = getCenterPoint();
        if (mAngle != NO_INIT) {
            mMatrix.postRotate(mAngle, centerPoint[0], centerPoint[1]);
        }

        centerPoint = getCenterPoint();
        if (mZoomFactor != NO_INIT) {
            mMatrix.postScale(mZoomFactor, mZoomFactor, centerPoint[0], centerPoint[1]);
        }

        mPaint.setAlpha((int) (mAlpha * 255));
        notifyCommit();
    }

    protected void notifyCommit() {
        if (!mChangeEvent.commit) {
            mChangeEvent.commit = true;
        }
    }

    /**
     * Setters before the first commit leave the change flag clear.
     */
    protected void notifyChanged() {
        if (mChangeEvent.commit) {
            mChangeEvent.change = true;
        }
    }

    public boolean isChanged() {
        return mChangeEvent.change;
    }

    /**
     * 辅助方法，保存中心点坐标
     */
    public float[] onSaveCenterState() {
        // Without a known size there is no center to save, so the sentinel pair is returned
        // instead.
        if (mWidth == NO_INIT || mHeight == NO_INIT) {
            return new float[]{NO_INIT, NO_INIT};
        }
        return getCenterPoint();
    }

    /**
     * 辅助方法，恢复中心点坐标
     */
    public void onRestoreCenterState(float[] point) {
        // A sentinel pair from onSaveCenterState means nothing to restore. Otherwise the mark is
        // translated so its mapped center lands on the saved point.
        if (point[0] == NO_INIT || point[1] == NO_INIT) {
            return;
        }

        float[] centerPoint = getCenterPoint();
        translate(point[0] - centerPoint[0], point[1] - centerPoint[1]);
    }

    private class ChangeEvent {
        boolean commit;
        boolean change;
    }
}
