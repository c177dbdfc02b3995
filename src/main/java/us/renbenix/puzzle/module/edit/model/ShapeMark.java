/*
 * A mark that draws an SVG resource tinted with one color. commit reads the SVG from the class
 * path at mPath, tinted with mColor, into a PictureDrawable and applies alpha to it. It sets the
 * size either to fit within mMaxLength while keeping the aspect ratio, or from the intrinsic size
 * for any unset side. It then updates the display rectangle and builds the base matrix. Any
 * exception while loading or parsing is logged, and the base commit does not run. onDraw scales
 * and rotates the canvas around the mapped center and draws the picture into the display
 * rectangle. That rectangle follows mX, mY and the size, and translate keeps it in step.
 */
package us.renbenix.puzzle.module.edit.model;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.PictureDrawable;
import android.text.TextUtils;

import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;

import java.io.InputStream;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.module.jigsaw.data.item.ShapeItemData;

public class ShapeMark extends BaseMark {

    public static final int DEFAULT_COLOR = Color.BLACK;

    /**
     * The color is only used when commit parses the SVG, so a new color shows only after another
     * commit.
     */
    private int mColor;
    private String mPath;
    private PictureDrawable mDrawable;
    /**
     * MIN_VALUE means no maximum length is set.
     */
    private int mMaxLength = Integer.MIN_VALUE;
    private RectF mDisplayRect = new RectF();
    private ShapeItemData mShapeItemData;

    public ShapeMark() {
        mType = MarkConstant.TYPE_SHAPE;
        mColor = DEFAULT_COLOR;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public PictureDrawable getDrawable() {
        return mDrawable;
    }

    public void setDrawable(PictureDrawable drawable) {
        mDrawable = drawable;
    }

    public void setMaxLength(int maxLength) {
        mMaxLength = maxLength;
    }

    @Override
    public void commit() {
        if (TextUtils.isEmpty(mPath)) {
            L.e(mPath + " is null !!!");
        } else {
            try {
                // Class.getResourceAsStream resolves a path relative to this class's package
                // unless the path starts with a slash.
                InputStream is = getClass().getResourceAsStream(mPath);
                SVG svg;
                try {
                    svg = SVGParser.getSVGFromInputStream(is, mColor, 1.0f);
                } finally {
                    if (is != null) {
                        is.close();
                    }
                }
                PictureDrawable drawable = svg.createPictureDrawable();
                mDrawable = drawable;
                mDrawable.setAlpha((int) (mAlpha * 255));

                // The longer side becomes the maximum length, and this replaces any width or
                // height already set. For intrinsic 200x100 and a maximum of 300, the ratio is 2,
                // giving 300x150. For 100x200, the ratio is 0.5, giving 150x300. A square shape
                // takes the else branch and becomes 300x300.
                if (mMaxLength != Integer.MIN_VALUE) {
                    float ratio = (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
                    if (ratio > 1.0f) {
                        mWidth = mMaxLength;
                        mHeight = mMaxLength / ratio;
                    } else {
                        mWidth = mMaxLength * ratio;
                        mHeight = mMaxLength;
                    }
                } else {
                    // Without a maximum length, only the sides still unset are filled from the
                    // intrinsic size.
                    if (mWidth == NO_INIT) {
                        mWidth = drawable.getIntrinsicWidth();
                    }
                    if (mHeight == NO_INIT) {
                        mHeight = drawable.getIntrinsicHeight();
                    }
                }

                updateDisplayRect();
                super.commit();
            } catch (Exception e) {
                L.e("ShapeMark", "Failed parse svg file:" + mPath + "," + e.getMessage());
            }
        }
    }

    /**
     * Only translate and commit refresh the display rectangle; these setters do not.
     */
    @Override
    public void setX(float x) {
        super.setX(x);
    }

    @Override
    public void setY(float y) {
        super.setY(y);
    }

    @Override
    public void translate(float dx, float dy) {
        super.translate(dx, dy);
        updateDisplayRect();
    }

    @Override
    public void onDraw(Canvas canvas) {

        // Center of the local box, mapped through the matrix to canvas coordinates.
        final float[] dstPointSrc = getCenterLocation();
        mMatrix.mapPoints(dstPointSrc);

        // save and restore keep the scale and rotation from reaching later drawing on the same
        // canvas.
        canvas.save();
        canvas.scale(mZoomFactor, mZoomFactor, dstPointSrc[0], dstPointSrc[1]);
        canvas.rotate(mAngle, dstPointSrc[0], dstPointSrc[1]);
        canvas.drawPicture(mDrawable.getPicture(), mDisplayRect);
        canvas.restore();

        L.i("ShapeMark :onDraw: ");
    }

    @Override
    public ShapeMark clone() throws CloneNotSupportedException {
        ShapeMark that = (ShapeMark) super.clone();
        // The copy gets its own drawable wrapper around the same Picture and its own rectangle, so
        // translating the copy leaves the original's rectangle unchanged.
        that.mDrawable = new PictureDrawable(mDrawable.getPicture());
        that.mDisplayRect = new RectF(mDisplayRect);
        return that;
    }

    /**
     * Uses mX and mY as the top-left corner and extends by the current width and height.
     */
    private void updateDisplayRect() {
        mDisplayRect.left = mX;
        mDisplayRect.right = mX + mWidth;
        mDisplayRect.top = mY;
        mDisplayRect.bottom = mY + mHeight;
    }

    public void setShapeItemData(ShapeItemData shapeItemData) {
        mShapeItemData = shapeItemData;
    }

    public ShapeItemData getShapeItemData() {
        return mShapeItemData;
    }
}
