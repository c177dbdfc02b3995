/*
 * Turns a RecyclerView into a paged gallery that snaps to one item after each gesture. A fling is
 * damped by a friction factor, then adjustPositionWithVelocity picks a target item from the damped
 * velocity. A plain drag is recorded at DRAGGING and resolved at IDLE by comparing the child under
 * the center with the one that was there when the drag began. GalleryRecyclerViewHelper supplies
 * the geometry, thresholds and clamping; it gets its orientation from setLayoutManager and its
 * sizes from the first onLayout. Every snap ends in smoothScrollToPosition, which updates
 * mCurrentPosition and notifies the page listener; GallerySavedState keeps the position across
 * recreation.
 */
package us.renbenix.puzzle.appbase.widget.gallery;

import android.content.Context;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import us.renbenix.common.log.L;

/**
 * 支持fling力度滑动并在滑动后对齐位置
 */

public class GalleryRecyclerView extends RecyclerView {

    private GalleryRecyclerViewHelper mGalleryRecyclerViewHelper;
    /**
     * Set on the first layout so the helper computes its sizes and center only once the view has
     * real dimensions.
     */
    private boolean mHasUpdatedSnappyRecyclerViewHelper;

    /**
     * Child that was under the center when the current drag began; at IDLE it is compared with the
     * child under the center then.
     */
    private View mCurrentChildView;
    /**
     * Index of the current page; smoothScrollToPosition does not notify the listener while it is
     * -1, the value getChildAdapterPosition gives when the child has no adapter position.
     */
    private int mCurrentPosition;
    /**
     * True from DRAGGING until SETTLING; IDLE snaps only while it is set, so a drag that turned
     * into a fling is left to fling().
     */
    private boolean mNeedAdjustAfterScrollStopped;
    /**
     * Left or top edge of mCurrentChildView, in pixels, when the drag began.
     */
    private int mPositionBeforeDragging;
    /**
     * Multiplier for fling velocities, stored as 1 minus the friction; the default 0.8 gives 0.2,
     * so a 5000 px/s fling is passed on as 1000.
     */
    private float mFlingFriction;

    private static final float DEFAULT_FLING_FRICTION = 0.8F;

    /**
     * Last position passed to smoothScrollToPosition, so the listener fires only when the target
     * changes.
     */
    private int mSmoothScrollTargetPosition;

    private OnPageChangedListener mOnPageChangedListener;

    public GalleryRecyclerView(Context context) {
        super(context);
        this.init();
    }

    public GalleryRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new GallerySavedState(superState, this.mCurrentPosition);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the GallerySavedState produced by onSaveInstanceState; any other state
        // type throws ClassCastException.
        GallerySavedState savedState = (GallerySavedState) state;
        // Both fields are set so that a later smoothScrollToPosition to the same page does not
        // report a page change.
        this.mCurrentPosition = this.mSmoothScrollTargetPosition = savedState.getCurrentPosition();
        this.scrollToPosition(this.mCurrentPosition);
        super.onRestoreInstanceState(savedState.getSuperState());
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // Other layout managers leave the helper at orientation 0, which is
        // OrientationHelper.HORIZONTAL.
        if (layout instanceof GalleryLayoutManager) {
            this.mGalleryRecyclerViewHelper.setOrientation(((GalleryLayoutManager) layout).getOrientation());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!this.mHasUpdatedSnappyRecyclerViewHelper) {
            this.mHasUpdatedSnappyRecyclerViewHelper = true;
            this.mGalleryRecyclerViewHelper.updateConfiguration();
        }
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // RecyclerView's own fling runs with the damped velocity; when it returns false, for a
        // velocity below its minimum or no room to scroll, no target page is chosen.
        boolean isFlinging = super.
                fling((int) ((float) velocityX * this.mFlingFriction), (int) ((float) velocityY * this.mFlingFriction));
        if (isFlinging) {
            L.i("GalleryRecyclerView :fling:");
            this.adjustPositionWithVelocity((int) ((float) velocityX * this.mFlingFriction),
                    (int) ((float) velocityY * this.mFlingFriction));
        }
        return isFlinging;
    }

    @Override
    public void smoothScrollToPosition(int position) {
        // The current position must be known and the target must differ from the last request, so
        // repeated snaps to the same page stay silent.
        if (this.mOnPageChangedListener != null && this.mCurrentPosition != -1 && this.mSmoothScrollTargetPosition != position) {
            this.mOnPageChangedListener.onPageChanged(position);
        }
        this.mSmoothScrollTargetPosition = position;
        // The page index is updated when the scroll is requested, before the scroll finishes.
        mCurrentPosition = position;
        super.smoothScrollToPosition(position);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        switch (state) {
            case SCROLL_STATE_IDLE:
                L.i("GalleryRecyclerView :onScrollStateChanged: state = SCROLL_STATE_IDLE");
                // The smooth scroll started below moves the state to SETTLING, which clears the
                // flag, so its own IDLE does not snap again.
                if (this.mNeedAdjustAfterScrollStopped) {
                    L.i("GalleryRecyclerView :onScrollStateChanged: mNeedAdjustAfterScrollStopped = " + this.mNeedAdjustAfterScrollStopped);
                    if (this.mCurrentChildView != null) {
                        View centerView = this.mGalleryRecyclerViewHelper.getCurrentCenterVisibleChild();
                        int centerPosition = this.getChildLayoutPosition(centerView);
                        int currentPosition = this.getChildLayoutPosition(this.mCurrentChildView);
                        if (centerPosition == currentPosition) {
                            // Positive means the child's edge moved right or down. Example: left
                            // edge 0 at DRAGGING and -30 now gives -30; with a 20 px threshold the
                            // left check passes and the next item is chosen.
                            float draggingDistance =
                                    (float) this.mGalleryRecyclerViewHelper.getChildCurrentPosition(this.mCurrentChildView) - (float) this.mPositionBeforeDragging;
                            if (this.mGalleryRecyclerViewHelper.isRightScrollTriggered(draggingDistance) || this.mGalleryRecyclerViewHelper
                                    .isDownScrollTriggered(draggingDistance)) {
                                this.mCurrentPosition = currentPosition - 1;
                            } else if (this.mGalleryRecyclerViewHelper.isLeftScrollTriggered(draggingDistance) || this.mGalleryRecyclerViewHelper
                                    .isUpScrollTriggered(draggingDistance)) {
                                this.mCurrentPosition = currentPosition + 1;
                            }
                            L.i("GalleryRecyclerView :onScrollStateChanged: currentPosition = " + currentPosition + "mCurrentPosition = " + this.mCurrentPosition);
                        } else {
                            // Another child reached the center during the drag, so its position
                            // becomes the page.
                            this.mCurrentPosition = centerPosition;
                        }
                        int targetPosition = this.mGalleryRecyclerViewHelper.getTargetPositionSafely(this.mCurrentPosition, this.getAdapter().getItemCount());
                        this.smoothScrollToPosition(targetPosition);
                    }
                }
                break;
            case SCROLL_STATE_DRAGGING:
                L.i("GalleryRecyclerView :onScrollStateChanged: state = SCROLL_STATE_DRAGGING");
                // With no child under the center, the edge is not recorded and the IDLE branch
                // does nothing.
                this.mCurrentChildView = mGalleryRecyclerViewHelper.getCurrentCenterVisibleChild();
                this.mCurrentPosition = this.getChildAdapterPosition(this.mCurrentChildView);
                if (this.mCurrentChildView != null) {
                    this.mPositionBeforeDragging = mGalleryRecyclerViewHelper.getChildCurrentPosition(this.mCurrentChildView);
                }

                this.mNeedAdjustAfterScrollStopped = true;
                break;
            case SCROLL_STATE_SETTLING:
                L.i("GalleryRecyclerView :onScrollStateChanged: state = SCROLL_STATE_SETTLING");
                // A settle comes after a fling, which fling() already handled, or from a smooth
                // scroll this view started.
                this.mNeedAdjustAfterScrollStopped = false;
                break;
            default:
                break;
        }

    }

    private void init() {
        this.mGalleryRecyclerViewHelper = new GalleryRecyclerViewHelper(this);
        this.mFlingFriction = 1.0F - DEFAULT_FLING_FRICTION;
        this.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    private void adjustPositionWithVelocity(int velocityX, int velocityY) {
        if (this.getChildCount() > 0) {
            this.mCurrentChildView = this.mGalleryRecyclerViewHelper.getCurrentCenterVisibleChild();
            this.mCurrentPosition = this.getChildAdapterPosition(this.mCurrentChildView);
            // Example: a damped velocity of 1000 with 400 px items gives 2 pages forward, if 1000
            // exceeds the helper's minimum; the sum is then clamped to the adapter range.
            int flingCount = mGalleryRecyclerViewHelper.getFlingCountWithVelocity(velocityX, velocityY);
            int targetPosition = mGalleryRecyclerViewHelper.getTargetPositionSafely(mCurrentPosition + flingCount, this.getAdapter().getItemCount());
            this.smoothScrollToPosition(targetPosition);
        }
    }

    public int getCurrentPosition() {
        return this.mCurrentPosition;
    }

    /**
     * fling力度衰减
     *
     * @param friction 力度
     */
    public void setFlingFriction(float friction) {
        // Values outside 0..1 are ignored; friction 0.3 gives a multiplier of 0.7, and 1 makes
        // every fling velocity 0.
        if (!(friction > 1.0F) && !(friction < 0.0F)) {
            this.mFlingFriction = 1.0F - friction;
        }
    }

    /**
     * 设置滚动触发阈值
     *
     * @param slidingThreshold 阈值比例
     */
    public void setSlidingThreshold(float slidingThreshold) {
        // Fraction of item size that a drag must cover to change page; values outside 0..1 are
        // ignored.
        if (!(slidingThreshold > 1.0F) && !(slidingThreshold < 0.0F)) {
            this.mGalleryRecyclerViewHelper.setSlidingThreshold(slidingThreshold);
        }
    }

    public void setOnPageChangedListener(OnPageChangedListener onPageChangedListener) {
        this.mOnPageChangedListener = onPageChangedListener;
    }

    /**
     * Called from smoothScrollToPosition with the requested position, before the scroll runs.
     */
    public interface OnPageChangedListener {
        void onPageChanged(int currentPosition);
    }
}
