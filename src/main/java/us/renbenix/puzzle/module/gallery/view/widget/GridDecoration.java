/*
 * Item decoration that gives every grid cell the same inset on all four sides. The constructor
 * records the head, footer and column counts, and setChildCount later replaces the child count.
 * Private helpers classify a layout position as top, bottom, left, right, head or foot, based on
 * these counts.
 */
package us.renbenix.puzzle.module.gallery.view.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridDecoration extends RecyclerView.ItemDecoration {

    private int mSpace;
    private int mHeadCount;
    private int mFooterCount;
    private int mSpanCount;
    private int mChildCount;

    public GridDecoration(int headCount, int footerCount, int spanCount, int space) {
        mHeadCount = headCount;
        mFooterCount = footerCount;
        mSpanCount = spanCount;
        // The starting child count is head plus footer. setChildCount overwrites it with the
        // caller's full count.
        mChildCount = headCount + footerCount;
        mSpace = space;
    }

    public void setChildCount(int childCount) {
        mChildCount = childCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With the same space on every side, neighbouring cells end up twice the space apart. For
        // example, a space of 4 px leaves 8 px between cells and 4 px at the outer edges.
        outRect.left = mSpace;
        outRect.top = mSpace;
        outRect.right = mSpace;
        outRect.bottom = mSpace;
    }

    private boolean isTopView(RecyclerView parent, View view) {
        // Subtracting mHeadCount makes the first grid cell position 0. With 4 columns, positions 0
        // to 3 form the top row.
        int position = parent.getChildLayoutPosition(view) - mHeadCount;

        return position < mSpanCount;
    }

    private boolean isBottomView(RecyclerView parent, View view) {
        int position = parent.getChildLayoutPosition(view) - mHeadCount;
        // This is ceiling division, so mSpanCount must be non-zero. For example, 10 children over
        // 4 columns give 2 + 1 = 3 rows, so positions 8 and up count as the bottom row.
        int rowCount = mChildCount / mSpanCount + (mChildCount % mSpanCount == 0 ? 0 : 1);
        return position >= (rowCount - 1) * mSpanCount;
    }

    private boolean isLeftView(RecyclerView parent, View view) {
        int position = parent.getChildLayoutPosition(view) - mHeadCount;
        // With 4 columns, positions 0, 4, 8 and so on are in the left column.
        return position % mSpanCount == 0;
    }

    private boolean isRightView(RecyclerView parent, View view) {
        int position = parent.getChildLayoutPosition(view) - mHeadCount;
        // With 4 columns, positions 3, 7, 11 and so on are in the right column.
        return position % mSpanCount == mSpanCount - 1;
    }

    private boolean isFootView(RecyclerView parent, View view) {
        // Foot and head checks use the raw layout position, without subtracting mHeadCount.
        int position = parent.getChildLayoutPosition(view);
        return position >= mChildCount - mFooterCount;
    }

    private boolean isHeadView(RecyclerView parent,View view){
        int position = parent.getChildLayoutPosition(view);
        return position< mHeadCount;
    }
}
