/*
 * Item decoration for a grid RecyclerView that gives the outer edges a fixed margin and splits the
 * inner gap between neighbours. Each side of an item is classified from its layout position and
 * the span count. Cells on an outer row or column get the vertical or horizontal external space,
 * and other sides get half the internal space, so two adjacent cells add up to one full internal
 * gap. setChildCount must receive the item count before layout so the bottom row can be found.
 */
package us.renbenix.puzzle.module.store.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 封装:
 * - 只处理上下距离为一样的列表
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpanCount;
    private int mInternalSpace;
    private int mVerticalExternalSpace;
    private int mHorizontalExternalSpace;
    private int mChildCount;

    public SpacesItemDecoration(int spanCount, int internalSpace, int horizontalExternalSpace, int verticalExternalSpace) {
        mSpanCount = spanCount;
        mInternalSpace = internalSpace;
        mVerticalExternalSpace = verticalExternalSpace;
        mHorizontalExternalSpace = horizontalExternalSpace;
    }

    public void setChildCount(int mChildCount) {
        this.mChildCount = mChildCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        boolean isTopView = isTopView(parent, view);
        boolean isLeftView = isLeftView(parent, view);
        boolean isRightView = isRightView(parent, view);
        boolean isBottomView = isBottomView(parent, view);

        // Example with spanCount 3, internal 10 and 7 items: position 4 is not left, right, top or
        // bottom, so every side gets 5.
        outRect.left = isLeftView ? mHorizontalExternalSpace : mInternalSpace / 2;
        outRect.top = isTopView ? mVerticalExternalSpace : mInternalSpace / 2;
        outRect.right = isRightView ? mHorizontalExternalSpace : mInternalSpace / 2;
        outRect.bottom = isBottomView ? mVerticalExternalSpace : mInternalSpace / 2;
    }

    private boolean isTopView(RecyclerView parent, View view) {
        int position = parent.getChildLayoutPosition(view);
        return position < mSpanCount;
    }

    private boolean isBottomView(RecyclerView parent, View view) {
        int position = parent.getChildLayoutPosition(view);
        // Rounds items over spans upward: 7 items in 3 columns give 3 rows, so positions 6 and
        // above are bottom. With the count left at 0, the row count is 0 and every position counts
        // as bottom.
        int rowCount = mChildCount / mSpanCount + (mChildCount % mSpanCount == 0 ? 0 : 1);
        return position >= (rowCount - 1) * mSpanCount;
    }

    private boolean isLeftView(RecyclerView parent, View view) {
        int position = parent.getChildLayoutPosition(view);
        return position % mSpanCount == 0;
    }

    private boolean isRightView(RecyclerView parent, View view) {
        int position = parent.getChildLayoutPosition(view);
        return position % mSpanCount == (mSpanCount - 1);
    }
}
