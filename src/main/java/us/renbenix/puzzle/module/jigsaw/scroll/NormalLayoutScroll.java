/*
 * Applies a drag to an item's view by editing its layout params and setting them back, so the view
 * is laid out again. On one side a drag changes only the size; on the other it also moves the
 * margin by the same amount, which keeps the far edge fixed.
 */
package us.renbenix.puzzle.module.jigsaw.scroll;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import us.renbenix.puzzle.module.jigsaw.view.JigsawItemView;

/**
 * The default scroll logic, simply adjusting the view's size and margins to follow the drag.
 */
public class NormalLayoutScroll<T extends JigsawItemView> implements LayoutScroll {

    protected T mView;
    
    public NormalLayoutScroll(T view) {
        mView = view;
    }

    @Override
    public void scrollForTop(int dy) {
        ViewGroup.LayoutParams layoutParams = mView.getView().getLayoutParams();
        layoutParams.height = layoutParams.height + dy;
        mView.getView().setLayoutParams(layoutParams);
    }

    @Override
    public void scrollForBottom(int dy) {
        // The cast needs FrameLayout params: height 300, topMargin 50 and dy 20 give height 280
        // and topMargin 70, so the bottom stays at 350.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mView.getView().getLayoutParams();
        layoutParams.height = layoutParams.height - dy;
        layoutParams.topMargin += dy;
        mView.getView().setLayoutParams(layoutParams);
    }

    @Override
    public void scrollForLeft(int dx) {
        ViewGroup.LayoutParams layoutParams = mView.getView().getLayoutParams();
        layoutParams.width = layoutParams.width + dx;
        mView.getView().setLayoutParams(layoutParams);
    }

    @Override
    public void scrollForRight(int dx) {
        // Horizontal counterpart of scrollForBottom, with the same FrameLayout params requirement.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mView.getView().getLayoutParams();
        layoutParams.width = layoutParams.width - dx;
        layoutParams.leftMargin += dx;
        mView.getView().setLayoutParams(layoutParams);
    }

}
