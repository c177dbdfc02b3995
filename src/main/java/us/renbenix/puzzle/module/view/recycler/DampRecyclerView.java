/*
 * Scales both fling velocities by a ratio before RecyclerView handles them, so a ratio below 1
 * shortens flings. The nested layout manager only passes the context on to LinearLayoutManager.
 */
package us.renbenix.puzzle.module.view.recycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView whose flings are damped by a ratio (1 = undamped).
 */
public class DampRecyclerView extends RecyclerView implements IRecyclerDamp {

    private float mDampRatio = 1f;

    public DampRecyclerView(Context context) {
        super(context);
    }

    public DampRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DampRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setDampRatio(float ratio) {
        mDampRatio = ratio;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // The casts truncate toward zero: velocity 1000 with ratio 0.35 becomes 350, and velocity
        // 2 with ratio 0.4 becomes 0.
        return super.fling((int) (velocityX * mDampRatio), (int) (velocityY * mDampRatio));
    }

    /**
     * Linear layout manager the menus use for their horizontal strips.
     */
    public static class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

        public ScrollSpeedLinearLayoutManger(Context context) {
            super(context);
        }
    }
}
