/*
 * Draws a horizontal line under each child that a RecyclerView has laid out. getItemOffsets
 * reserves mSize pixels below every item, and onDraw fills that gap with mPaint. The line spans
 * the parent's padded width, inset by mSpan at each end.
 */
package us.renbenix.puzzle.module.gallery.view.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line of the given thickness and colour under each row, inset by span on both sides.
 */
public class LineDecoration extends RecyclerView.ItemDecoration {

    private int mSpan;
    private int mSize;
    private Paint mPaint;

    public LineDecoration(int span, int size, int color) {
        mSpan = span;
        mSize = size;
        mPaint = new Paint();
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Applied to every item, the last one included, so a line is drawn under it too.
        outRect.set(0, 0, 0, mSize);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + mSpan;
        int right = parent.getWidth() - parent.getPaddingRight() - mSpan;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adds the bottom margin and the rounded translation, so lines follow items as they
            // animate.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            canvas.drawRect(left, top, right, top + mSize, mPaint);
        }
    }
}
