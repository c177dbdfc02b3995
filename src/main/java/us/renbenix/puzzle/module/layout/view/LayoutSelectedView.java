/*
 * Lays out and paints selection overlays for a frame. setScrollerList supplies rectangles that
 * onDraw fills in blue. setFrame stores a frame rectangle and four edge flags, then builds a
 * handle rectangle for each edge whose flag is set, sized from a dimension resource. onDraw paints
 * only the scroller list, so setScrollerList must be given a non-null list before the view first
 * draws.
 */
package us.renbenix.puzzle.module.layout.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;

import java.util.List;

import us.renbenix.puzzle.module.R;

public class LayoutSelectedView extends View {

    public interface OnPhotoScrollListener {
        void onPhotoScroll(float scrollX, float scrollY);
    }

    private Rect mRect;
    private Rect mScrollLeftRect;
    private Rect mScrollRightRect;
    private Rect mScrollTopRect;
    private Rect mScrollBottomRect;

    private boolean mScrollLeft;
    private boolean mScrollTop;
    private boolean mScrollRight;
    private boolean mScrollBottom;

    private GestureDetector mGestureDetector;
    private Rect mCurrentRect;
    private OnPhotoScrollListener mOnPhotoScrollListener;
    private List<RectF> mScrollerList;
    private Context mContext;

    public LayoutSelectedView(Context context) {
        super(context);
        init();
    }

    public LayoutSelectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LayoutSelectedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

    }

    /**
     * Keeps the caller's list reference, so later changes to that list show at the next draw. It
     * does not request a redraw itself.
     */
    public void setScrollerList(List<RectF> mScrollerList) {
        this.mScrollerList = mScrollerList;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws one filled blue rectangle per entry, in list order, in view coordinates. An empty
        // list draws nothing.
        for (RectF rectF : mScrollerList) {
            Paint paint = new Paint();
            paint.setColor(Color.BLUE);
            paint.setStyle(Paint.Style.FILL);

            canvas.drawRect(rectF, paint);
        }
    }

    public void setFrame(Rect rect, boolean left, boolean top, boolean right, boolean bottom) {
        mRect = rect;
        mScrollLeft = left;
        mScrollTop = top;
        mScrollRight = right;
        mScrollBottom = bottom;
        // getDimension returns the resource in pixels for the current display density, as a float,
        // so the half-size offsets below keep their fraction until Math.round.
        float EDGE_SCROLBAR_SIZE = getResources().getDimension(R.dimen.layout_selected_view_size);
        // Each edge handle is centered on its edge and spans the middle half of that edge
        if (mScrollLeft) {
            mScrollLeftRect = new Rect();

            // Dividing by 4f keeps the quarter exact before rounding. Example: a frame of left
            // 100, top 200, right 300, bottom 600 with a 20 px size gives height 400 and a left
            // handle of left 90, top 300, right 110, bottom 500.
            int height = rect.bottom - rect.top;

            mScrollLeftRect.left = Math.round(mRect.left - EDGE_SCROLBAR_SIZE / 2);
            mScrollLeftRect.top = Math.round(mRect.top + height / 4f);
            // The right side is derived from the already-rounded left, so each handle is exactly
            // the rounded width EDGE_SCROLBAR_SIZE wide and straddles the edge.
            mScrollLeftRect.right = Math.round(mScrollLeftRect.left + EDGE_SCROLBAR_SIZE);
            mScrollLeftRect.bottom = Math.round(mRect.bottom-height/4f);


        }

        if (mScrollRight) {
            mScrollRightRect = new Rect();

            int height = rect.bottom - rect.top;

            mScrollRightRect.left = Math.round(mRect.right - EDGE_SCROLBAR_SIZE / 2);
            mScrollRightRect.top = Math.round(mRect.top + height / 4f);
            mScrollRightRect.right = Math.round(mScrollRightRect.left + EDGE_SCROLBAR_SIZE);
            mScrollRightRect.bottom = Math.round(mRect.bottom-height/4f);
        }

        // Top and bottom handles mirror the left and right ones on the other axis. With the same
        // frame, width 200 gives a top handle of left 150, top 190, right 250, bottom 210.
        if (mScrollTop) {
            mScrollTopRect = new Rect();

            int width = rect.right - rect.left;

            mScrollTopRect.left = Math.round(mRect.left + width / 4f);

            mScrollTopRect.top = Math.round(mRect.top - EDGE_SCROLBAR_SIZE / 2);
            mScrollTopRect.right = Math.round(mRect.right-width/4f);
            mScrollTopRect.bottom = Math.round(mScrollTopRect.top+EDGE_SCROLBAR_SIZE);

        }
        if (mScrollBottom) {
            mScrollBottomRect = new Rect();
            int width = rect.right - rect.left;

            mScrollBottomRect.left = Math.round(mRect.left + width / 4f);
            mScrollBottomRect.top = Math.round(mRect.bottom - EDGE_SCROLBAR_SIZE / 2);

            mScrollBottomRect.right = Math.round(mRect.right-width/4f);
            mScrollBottomRect.bottom = Math.round(mScrollBottomRect.top+EDGE_SCROLBAR_SIZE);
        }
    }

    public void setOnPhotoScrollListener(OnPhotoScrollListener listener) {
        this.mOnPhotoScrollListener = listener;

    }


}
