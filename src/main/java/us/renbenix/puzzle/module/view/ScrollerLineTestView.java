/*
 * Draws, in one color per line, every rectangle of each LayoutScrollerLineData passed to
 * setScrollerLineList, shrinking each rectangle by 100 on both ends of the line's own axis.
 * setScrollerLineList stores the list and calls invalidate, and that call is what makes onDraw
 * repaint with the new data. Until a list is set, or when the list is null, nothing is drawn.
 */
package us.renbenix.puzzle.module.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import us.renbenix.puzzle.module.layout.data.LayoutScrollerLineData;

public class ScrollerLineTestView extends View {

    private List<LayoutScrollerLineData>mScrollerLineList;

    /**
     * One Paint serves all lines, and onDraw recolors it before drawing each line's rectangles.
     */
    private Paint mPaint = new Paint();

    private static final int []COLORS= new int[]{Color.RED,Color.GREEN,Color.BLUE,Color.BLACK,
            Color.YELLOW,Color.GRAY,Color.WHITE,Color.LTGRAY};


    public ScrollerLineTestView(Context context) {
        super(context);
    }

    public ScrollerLineTestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollerLineTestView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Line i is painted with COLORS[i % COLORS.length], so colors follow list order.
        for(int i=0;mScrollerLineList!=null&&i<mScrollerLineList.size();i++) {
            mPaint.setColor(COLORS[i % COLORS.length]);
            if (mScrollerLineList.get(i).isVertical()) {
                for (RectF rectF : mScrollerLineList.get(i).getRectFList()) {
                    // Vertical lines lose 100 at the top and at the bottom, e.g. a rect from top 0
                    // to bottom 500 is drawn from 100 to 400.
                    canvas.drawRect(rectF.left, rectF.top + 100, rectF.right, rectF.bottom - 100, mPaint);
                }
            } else {
                for (RectF rectF : mScrollerLineList.get(i).getRectFList()) {
                    // Horizontal lines lose 100 on the left and on the right instead.
                    canvas.drawRect(rectF.left + 100, rectF.top, rectF.right - 100, rectF.bottom, mPaint);
                }
            }
        }
    }

    public void setScrollerLineList(List<LayoutScrollerLineData> scrollerLineList) {
        mScrollerLineList = scrollerLineList;
        invalidate();
    }
}
