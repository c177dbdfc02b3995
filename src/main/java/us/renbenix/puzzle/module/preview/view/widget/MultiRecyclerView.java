/*
 * A RecyclerView that, in TYPE_GALLERY mode, acts like a pager: flings are damped and limited to
 * one page, drags that end without a fling are snapped to a page, and page changes are reported to
 * a listener. In TYPE_NORMAL mode the scrolling and state-saving overrides defer to RecyclerView.
 * The layout callback and the helper's orientation are still kept up to date. Gallery bookkeeping
 * lives in mCurrentPosition, mSmoothScrollTargetPosition and the drag snapshot fields, which
 * fling, smoothScrollToPosition and onScrollStateChanged update together.
 * GalleryRecyclerViewHelper supplies the centered child, offsets and thresholds. Mode changes are
 * forwarded to a MultiLayoutManager so its center-snapping scroller runs only in gallery mode.
 */
package us.renbenix.puzzle.module.preview.view.widget;

import android.content.Context;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.appbase.widget.gallery.GalleryLayoutManager;
import us.renbenix.puzzle.appbase.widget.gallery.GalleryRecyclerViewHelper;
import us.renbenix.puzzle.appbase.widget.gallery.GallerySavedState;
import us.renbenix.puzzle.module.store.tools.RecyclerViewTools;

public class MultiRecyclerView extends RecyclerView {
    private static final int DEFAULT_GUTTER_SIZE = 16;
    private static final int DEFAULT_OFFSCREEN_PAGES = 1;
    private static final float DEFAULT_FLING_FRICTION = 0.3f;
    private static final int MIN_DISTANCE_FOR_FLING = 25;
    private static final int MAX_SETTLE_DURATION = 600;

    public interface OnPageChangedListener {
        void onPageChanged(int position);
    }

    public interface OnLayoutListener {
        void onLayout();
    }

    public enum RecyclerType {
        TYPE_NORMAL,
        TYPE_GALLERY
    }

    private GalleryRecyclerViewHelper mGalleryRecyclerViewHelper;

    /**
     * Page the gallery treats as current. It is set at drag start, on every gallery
     * smoothScrollToPosition, at idle snapping, and on restore.
     */
    private int mCurrentPosition;
    /**
     * Value getChildCurrentPosition gave for the centered child when dragging began. At idle the
     * same call is repeated, and the difference decides whether the drag went far enough to change
     * page.
     */
    private int mPositionBeforeDragging;
    /**
     * Last target given to smoothScrollToPosition in gallery mode; used to skip page-change
     * callbacks for a repeated target.
     */
    private int mSmoothScrollTargetPosition;

    /**
     * Multiplier applied to fling velocity, stored as 1 minus the configured friction; 0.7 by
     * default.
     */
    private float mFlingFriction;
    /**
     * True from drag start until settling begins. If idle arrives while it is still true, the drag
     * ended without a fling, so the idle branch must pick and snap to a page.
     */
    private boolean mNeedAdjustAfterScrollStopped;
    private boolean mHasUpdatedSnappyRecyclerViewHelper;

    private OnPageChangedListener mOnPageChangedListener;
    private OnLayoutListener mOnLayoutListener;
    /**
     * Child that was centered when the drag started; idle compares it with the child centered now.
     */
    private View mCurrentChildView;
    private RecyclerType mRecyclerType = RecyclerType.TYPE_NORMAL;

    public MultiRecyclerView(Context context) {
        super(context);
        init();
    }

    public MultiRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setRecyclerType(RecyclerType recyclerType) {
        mRecyclerType = recyclerType;
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof  MultiLayoutManager) {
            ((MultiLayoutManager) layoutManager).setRecyclerType(recyclerType);
        }

        // Runs after the layout manager has the new type, so the center-snapping scroller is what
        // aligns the nearest-center item when gallery mode is switched on.
        if (mRecyclerType == RecyclerType.TYPE_GALLERY) {
            int allowScrollPosition = RecyclerViewTools.getCurrentCenterVisiblePosition(MultiRecyclerView.this);
            smoothScrollToPosition(allowScrollPosition);
        }
    }

    public RecyclerType getRecyclerType() {
        return mRecyclerType;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Gallery state wraps the super state with the current page. Restore casts to
        // GallerySavedState, so the view must be in gallery mode both when saving and when
        // restoring.
        if (mRecyclerType == RecyclerType.TYPE_GALLERY) {
            Parcelable superState = super.onSaveInstanceState();
            return new GallerySavedState(superState, mCurrentPosition);
        } else {
            return super.onSaveInstanceState();
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (mRecyclerType == RecyclerType.TYPE_GALLERY) {
            GallerySavedState savedState = (GallerySavedState) state;
            // Setting the target too means a later scroll to this same page fires no page-change
            // callback.
            mCurrentPosition = mSmoothScrollTargetPosition = savedState.getCurrentPosition();
            scrollToPosition(mCurrentPosition);
            Parcelable superState = savedState.getSuperState();
            super.onRestoreInstanceState(superState);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof MultiLayoutManager) {
            // The helper's orientation is only updated for a MultiLayoutManager; other managers
            // leave it unchanged.
            mGalleryRecyclerViewHelper.setOrientation(((GalleryLayoutManager)layout).getOrientation());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mOnLayoutListener != null) {
            mOnLayoutListener.onLayout();
        }

        // Configuration is updated once, on the first layout in gallery mode, after super has laid
        // out the children. If gallery mode is switched on later, this happens at the next layout.
        if (mRecyclerType == RecyclerType.TYPE_GALLERY && !mHasUpdatedSnappyRecyclerViewHelper) {
            mHasUpdatedSnappyRecyclerViewHelper = true;
            mGalleryRecyclerViewHelper.updateConfiguration();
        }
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        L.i("MultiRecyclerView :fling: gallery = " + (mRecyclerType == RecyclerType.TYPE_GALLERY));
        boolean fling;
        if (mRecyclerType == RecyclerType.TYPE_GALLERY) {
            // Example: velocityX 3000 with the default multiplier becomes 2100, both for super and
            // for page adjustment. If super declines the fling, no page is picked here and the
            // idle branch snaps instead.
            fling = super.fling((int) (velocityX * mFlingFriction), (int) (velocityY * mFlingFriction));
            if (fling) {
                L.i("MultiRecyclerView :fling:");
                adjustPositionWithVelocity((int) (velocityX * mFlingFriction), (int) (velocityY * mFlingFriction));
            }
        } else {
            fling = super.fling(velocityX, velocityY);
        }

        return fling;
    }

    @Override
    public void smoothScrollToPosition(int position) {
        if (mRecyclerType == RecyclerType.TYPE_GALLERY) {
            // The listener hears only when a previous position is known (not -1, the RecyclerView
            // NO_POSITION value) and the target differs from the last one. It is called before
            // both fields are updated.
            if (mOnPageChangedListener != null && mCurrentPosition != -1) {
                if (mSmoothScrollTargetPosition != position) {
                    mOnPageChangedListener.onPageChanged(position);
                }
            }

            mSmoothScrollTargetPosition = position;
            mCurrentPosition = position;
            super.smoothScrollToPosition(position);
        } else {
            super.smoothScrollToPosition(position);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);

        if (mRecyclerType == RecyclerType.TYPE_GALLERY) {
            switch (state) {

                // idle
                case SCROLL_STATE_IDLE:
                    L.i("MultiRecyclerView :onScrollStateChanged: state = SCROLL_STATE_IDLE");
                    if (mNeedAdjustAfterScrollStopped) {
                        L.i("MultiRecyclerView :onScrollStateChanged: mNeedAdjustAfterScrollStopped = " + mNeedAdjustAfterScrollStopped);
                        if (mCurrentChildView != null) {
                            View currentCenterVisibleChild = mGalleryRecyclerViewHelper.getCurrentCenterVisibleChild();
                            int currentPosition = getChildLayoutPosition(currentCenterVisibleChild);
                            int positionBeforeDragging = getChildLayoutPosition(mCurrentChildView);

                            // If the same child is still centered, the drag offset decides the
                            // page. Example: the child at 3 dragged past the right or down
                            // threshold gives 2, past left or up gives 4, otherwise
                            // mCurrentPosition keeps its drag-start value.
                            if (currentPosition == positionBeforeDragging) {
                                int currentChildPosition = mGalleryRecyclerViewHelper.getChildCurrentPosition(mCurrentChildView);
                                float positionDiff = currentChildPosition - mPositionBeforeDragging;
                                if (mGalleryRecyclerViewHelper.isRightScrollTriggered(positionDiff) ||
                                        mGalleryRecyclerViewHelper.isDownScrollTriggered(positionDiff)) {
                                    mCurrentPosition = positionBeforeDragging - 1;
                                } else if (mGalleryRecyclerViewHelper.isLeftScrollTriggered(positionDiff) ||
                                        mGalleryRecyclerViewHelper.isUpScrollTriggered(positionDiff)) {
                                    mCurrentPosition = positionBeforeDragging + 1;
                                }
                                L.i("MultiRecyclerView :onScrollStateChanged: currentPosition = " + positionBeforeDragging + "mCurrentPosition = " + mCurrentPosition);
                            } else {
                                mCurrentPosition = currentPosition;
                            }

                            // The helper turns the wanted page into a target for the adapter's
                            // item count. smoothScrollToPosition then updates the position fields
                            // and the listener, and starts settling.
                            int targetPosition = mGalleryRecyclerViewHelper.getTargetPositionSafely(mCurrentPosition,getAdapter().getItemCount());
                            smoothScrollToPosition(targetPosition);
                        }
                    }
                    break;

                // dragging
                case SCROLL_STATE_DRAGGING:
                    L.i("MultiRecyclerView :onScrollStateChanged: state = SCROLL_STATE_DRAGGING");
                    // Drag start snapshots the centered child, its adapter position and its helper
                    // offset for the idle comparison.
                    mCurrentChildView = mGalleryRecyclerViewHelper.getCurrentCenterVisibleChild();
                    mCurrentPosition = getChildAdapterPosition(mCurrentChildView);
                    if (mCurrentChildView != null) {
                        mPositionBeforeDragging = mGalleryRecyclerViewHelper.getChildCurrentPosition(mCurrentChildView);
                    }
                    mNeedAdjustAfterScrollStopped = true;
                    break;

                // settling
                case SCROLL_STATE_SETTLING:
                    L.i("MultiRecyclerView :onScrollStateChanged: state = SCROLL_STATE_SETTLING");
                    // Clearing the flag here means the idle after a fling or a programmatic scroll
                    // does not snap again. Without this, each snap's own idle would start another
                    // snap.
                    mNeedAdjustAfterScrollStopped = false;
                    break;

                default:
                    break;
            }
        }
    }

    private void init() {
        mGalleryRecyclerViewHelper = new GalleryRecyclerViewHelper(this);
        // Default multiplier is 1 - 0.3 = 0.7.
        mFlingFriction = 1 - DEFAULT_FLING_FRICTION;
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    private void adjustPositionWithVelocity(int velocityX, int velocityY) {
        if (getChildCount() > 0) {
            int flingCount = mGalleryRecyclerViewHelper.getFlingCountWithVelocity(velocityX, velocityY);
            // Clamping to -1..1 limits a fling to one page. Example: a count of 4 from page 2
            // targets page 3.
            flingCount = Math.min(1, Math.max(-1, flingCount));
            int targetPosition = mGalleryRecyclerViewHelper.getTargetPositionSafely(mCurrentPosition + flingCount,
                    getAdapter().getItemCount());
            smoothScrollToPosition(targetPosition);
        }
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public void setFlingFriction(float flingFriction) {
        // Values outside 0..1 are ignored. 0 keeps full velocity; 1 makes gallery flings zero.
        if (flingFriction > 1 || flingFriction < 0) {
            return;
        }
        mFlingFriction = 1 - flingFriction;
    }

    public void setSlidingThreshold(float slidingThreshold) {
        // Same 0..1 range check; the threshold itself is kept by the helper.
        if (slidingThreshold > 1 || slidingThreshold < 0) {
            return;
        }
        mGalleryRecyclerViewHelper.setSlidingThreshold(slidingThreshold);
    }

    public void setOnPageChangedListener(OnPageChangedListener onPageChangedListener) {
        mOnPageChangedListener = onPageChangedListener;
    }

    public void setOnLayoutListener(OnLayoutListener listener) {
        mOnLayoutListener = listener;
    }
}
