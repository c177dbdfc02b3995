/*
 * Scrolls a RecyclerView once, after its first layout, so that a chosen item position lands near
 * the middle of the visible items. On a global layout it counts the visible items and steps back
 * half that count from the target position. It then posts the scroll and its own removal through a
 * Handler, so the work runs after the current layout pass. Both setters must be called before the
 * listener is registered, and the layout manager must be a LinearLayoutManager.
 */
package us.renbenix.puzzle.module.view.listener;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

/**
 * 居中
 */
public class InitScrollGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private RecyclerView mRecyclerView;

    private int mPosition;

    /**
     * A no-argument Handler binds to the looper of the thread that constructs this listener.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onGlobalLayout() {
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int first = linearLayoutManager.findFirstVisibleItemPosition();
        int last = linearLayoutManager.findLastVisibleItemPosition();
        final int scrollValue = last - first;
        // Example: items 3 to 9 are visible, so scrollValue is 6; with mPosition 10, the scroll
        // target is 10 - 3 = 7.
        final int scrollToPosition = mPosition - scrollValue / 2;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A target of zero or below means the item is already near the start, so no scroll
                // is made.
                if (scrollToPosition > 0) {
                    mRecyclerView.scrollToPosition(scrollToPosition);
                }
                // The listener unregisters itself after its first run, so later layouts do not
                // scroll the list again.
                mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(InitScrollGlobalLayoutListener.this);
            }
        });
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
    }
}
