/*
 * Turns one dimension's measure spec into an exact spec for the other, using a width-to-height
 * ratio that defaults to 1 for a square. Both methods throw when given an UNSPECIFIED spec, whose
 * size sets no bound.
 */
package us.renbenix.puzzle.appbase.widget;

import android.view.View;

/**
 * 正方形 Measure Helper
 */
public class SquareMeasureHelper {

    private float mWhRatio = 1f;

    public int measureWidth(int heightMeasureSpec) {
        assetMode(heightMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        return View.MeasureSpec.makeMeasureSpec((int) (height * mWhRatio), View.MeasureSpec.EXACTLY);
    }

    public int measureHeight(int widthMeasureSpec) {
        assetMode(widthMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 300 with ratio 1.5 gives height 200; the cast drops any fraction.
        return View.MeasureSpec.makeMeasureSpec((int) (width / mWhRatio), View.MeasureSpec.EXACTLY);
    }

    public void setWhRatio(float whRatio) {
        mWhRatio = whRatio;
    }

    private void assetMode(int measureSpec) {
        if (View.MeasureSpec.getMode(measureSpec) == View.MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException("MeasureSpec mode = UNSPECIFIED");
        }
    }

}
