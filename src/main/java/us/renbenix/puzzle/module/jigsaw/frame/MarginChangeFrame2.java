/*
 * Applies spacing to jigsaw items as view padding, leaving their layout params unchanged. Outer
 * spacing sets padding on the sides that lie on the container border; inner spacing sets it on the
 * sides that do not. Either way the padding is the rounded value of size times rate. The public
 * setters then report the content size before and after through changeSize or fixContentOffset,
 * while the init setters only set the padding.
 */
package us.renbenix.puzzle.module.jigsaw.frame;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.jigsaw.view.JigsawItemView;
import us.renbenix.puzzle.module.jigsaw.view.JigsawViewGroup;

public class MarginChangeFrame2 implements Frame {
    private int mWidth;
    private int mHeight;
    private List<JigsawViewGroup> mItemViewList;

    public MarginChangeFrame2(List<JigsawViewGroup> itemViewList, int width, int height) {
        mWidth = width;
        mHeight = height;
        mItemViewList = itemViewList;
    }

    /**
     * Returns the params width minus padding on border sides only, so interior padding stays
     * counted. Example: width 400, left padding 10 on a left-border item and right padding 6 on an
     * interior side give 390.
     */
    public static int getItemWidthWithPadding(JigsawItemView itemView) {
        JigsawData.JigsawItemData jigsawItemData = itemView.getJigsawItemData();
        View currentView = itemView.getView();
        ViewGroup.LayoutParams params = currentView.getLayoutParams();
        int width = params.width;
        if (jigsawItemData.isLeftBorder()) {
            width = width - currentView.getPaddingLeft();
        }
        if (jigsawItemData.isRightBorder()) {
            width = width - currentView.getPaddingRight();
        }
        return width;
    }

    /**
     * Same rule for height: top and bottom padding are subtracted only on the border sides.
     */
    public static int getItemWidthHeightPadding(JigsawItemView itemView) {
        JigsawData.JigsawItemData jigsawItemData = itemView.getJigsawItemData();
        View currentView = itemView.getView();
        ViewGroup.LayoutParams params = currentView.getLayoutParams();
        int height = params.height;
        if (jigsawItemData.isTopBorder()) {
            height = height - currentView.getPaddingTop();
        }
        if (jigsawItemData.isBottomBorder()) {
            height = height - currentView.getPaddingBottom();
        }
        return height;
    }

    @Override
    public void setInSideRate(float changeRate, float size) {
        setInSideRateImpl(changeRate, size, true);
    }

    @Override
    public void setOutSideRate(float changeRate, float size) {
        setOutSideRateImpl(changeRate, size, true);
    }

    @Override
    public void setInitInSideRate(float changeRate, float size) {
        setInSideRateImpl(changeRate, size, false);
    }

    @Override
    public void setInitOutSideRate(float changeRate, float size) {
        setOutSideRateImpl(changeRate, size, false);
    }

    /**
     * Uses plain ViewGroup.LayoutParams, so unlike the inner variant it does not need a
     * FrameLayout parent.
     */
    private void setOutSideRateImpl(float changeRate, float size, boolean change) {
        // Rounded once so every side gets the same whole pixel value; for example, size 20 and
        // rate 0.33 give round(6.6) = 7.
        int margin = Math.round(size * changeRate);
        for (int i = 0; i < mItemViewList.size(); i++) {
            JigsawData.JigsawItemData jigsawItemData = mItemViewList.get(i).getJigsawItemData();
            View currentView = mItemViewList.get(i).getView();
            ViewGroup.LayoutParams params = currentView.getLayoutParams();
            int paddingLeft = currentView.getPaddingLeft();
            int paddingRight = currentView.getPaddingRight();
            int paddingTop = currentView.getPaddingTop();
            int paddingBottom = currentView.getPaddingBottom();

            // Content size before the change, measured with the old padding on all four sides.
            int width = params.width - paddingLeft - paddingRight;
            int height = params.height - paddingTop - paddingBottom;

            if (jigsawItemData.isLeftBorder()) {
                paddingLeft = margin;
            }
            if (jigsawItemData.isRightBorder()) {
                paddingRight = margin;
            }
            if (jigsawItemData.isTopBorder()) {
                paddingTop = margin;
            }
            if (jigsawItemData.isBottomBorder()) {
                paddingBottom = margin;
            }
            // Sides not on the border keep the padding they already had, so an earlier inner
            // spacing survives this call.
            currentView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            if (change) {
                // Example: params width 400 with no padding on a left- and right-border item and
                // margin 10 give old width 400 and new width 380.
                mItemViewList.get(i).changeSize(width, height,
                        params.width - paddingLeft - paddingRight,
                        params.height - paddingTop - paddingBottom);
            }
        }
    }

    public void setInSideRateImpl(float changeRate, float size, boolean change) {
        int margin = Math.round(size * changeRate);
        for (int i = 0; i < mItemViewList.size(); i++) {
            JigsawData.JigsawItemData jigsawItemData = mItemViewList.get(i).getJigsawItemData();
            View currentView = mItemViewList.get(i).getView();
            // The cast requires the item view to sit in a FrameLayout; otherwise it throws
            // ClassCastException.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mItemViewList.get(i).getView().getLayoutParams();
            int paddingLeft = currentView.getPaddingLeft();
            int paddingRight = currentView.getPaddingRight();
            int paddingTop = currentView.getPaddingTop();
            int paddingBottom = currentView.getPaddingBottom();
            int width = params.width - paddingLeft - paddingRight;
            int height = params.height - paddingTop - paddingBottom;
            // Mirror of the outer case: only interior sides take the margin, and border sides keep
            // their current padding.
            if (!jigsawItemData.isLeftBorder()) {
                paddingLeft = margin;
            }
            if (!jigsawItemData.isRightBorder()) {
                paddingRight = margin;
            }
            if (!jigsawItemData.isTopBorder()) {
                paddingTop = margin;
            }
            if (!jigsawItemData.isBottomBorder()) {
                paddingBottom = margin;
            }
            currentView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            if (change) {
                // Reports through fixContentOffset rather than changeSize, with the same old and
                // new content sizes as the outer case.
                mItemViewList.get(i).fixContentOffset(width, height,
                        params.width - paddingLeft - paddingRight,
                        params.height - paddingTop - paddingBottom);
            }
        }
    }
}
