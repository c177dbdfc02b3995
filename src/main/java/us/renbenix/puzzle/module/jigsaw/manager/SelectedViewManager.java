/*
 * Draws a selection frame around one chosen child view of a ViewGroup. The constructor adds a
 * FrameSelectedView to that group. showSelectedView records the view and its item data, draws the
 * frame from the view's padded bounds, and registers a global layout listener so the frame follows
 * the view whenever layout changes. hideView detaches that listener and clears the frame, and
 * showSelectedView calls it first, so only the latest selection is tracked. mHideScrollLine
 * decides whether the side flags from the item's unit rect are passed to the frame.
 */
package us.renbenix.puzzle.module.jigsaw.manager;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.jigsaw.view.FrameSelectedView;

public class SelectedViewManager {
    private FrameSelectedView mFrameSelectedView;

    private View mSelectedView;
    private JigsawData.JigsawItemData mJigsawItemData;

    private ViewGroup mViewGroup;
    private boolean mHideScrollLine;
    /**
     * A single listener instance is kept so the exact object registered in showSelectedView can
     * later be passed to the remove call in hideView.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new
            ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    showRect();
                }
            };

    public SelectedViewManager(ViewGroup viewGroup) {
        mViewGroup = viewGroup;
        mFrameSelectedView = new FrameSelectedView(mViewGroup.getContext());
        mViewGroup.addView(mFrameSelectedView);
    }

    public void isHideScrollLine(boolean isHide) {
        this.mHideScrollLine = isHide;
    }

    @NonNull
    public void showSelectedView(View view, JigsawData.JigsawItemData jigsawItemData) {
        // Detaches the listener from the previously selected view before the fields are
        // overwritten, otherwise the old view would keep redrawing the frame.
        hideView();
        mJigsawItemData = jigsawItemData;
        mSelectedView = view;
        showRect();
        // Registered after the first showRect so the frame appears at once and is then recomputed
        // on every later layout pass.
        mSelectedView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    public void hideView() {
        if (mSelectedView != null) {
            mSelectedView.getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
            mFrameSelectedView.setRect(null);
        }
    }

    public boolean isSelected() {
        return mFrameSelectedView.isSelected();
    }

    private void showRect() {
        Rect rect = new Rect();
        // Bounds are the view's position in its parent shrunk by its padding, e.g. left 10 with
        // paddingLeft 4 gives rect.left 14.
        rect.left = mSelectedView.getLeft() + mSelectedView.getPaddingLeft();
        rect.right = mSelectedView.getRight() - mSelectedView.getPaddingRight();
        rect.top = mSelectedView.getTop() + mSelectedView.getPaddingTop();
        rect.bottom = mSelectedView.getBottom() - mSelectedView.getPaddingBottom();
        if (mHideScrollLine) {
            mFrameSelectedView.setRect(rect);
        } else {
            // Each flag is true for a side where the item's unit rect does not reach the 0..1
            // edge, e.g. a rect of (0, 0, 0.5, 1) sets only the right flag.
            mFrameSelectedView.setRect(rect,
                    mJigsawItemData.getRectF().left != 0, mJigsawItemData.getRectF().top != 0,
                    mJigsawItemData.getRectF().right != 1, mJigsawItemData.getRectF().bottom != 1);
        }
    }
}
