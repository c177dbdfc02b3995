/*
 * Supplies the geometry that GalleryRecyclerView snaps by: which child is under the view's center,
 * a child's leading edge, how many pages a fling velocity covers, and whether a drag crossed the
 * page-change threshold. Items are treated as square, so a horizontal item's width is the content
 * height and a vertical item's height is the content width. The orientation must be set, and
 * updateConfiguration called once the view has a size, because the thresholds and the center point
 * are cached from measured dimensions. setSlidingThreshold recomputes the thresholds at once from
 * the current size.
 */
package us.renbenix.puzzle.appbase.widget.gallery;

import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import us.renbenix.puzzle.appbase.tools.ViewTools;

public class GalleryRecyclerViewHelper {
    /**
     * 400 dp converted to pixels once, at class load; a fling at or below this speed moves zero
     * pages.
     */
    private static final int MIN_FLING_VELOCITY;
    /**
     * Width-to-height ratio of an item; 1 means square items.
     */
    private static final float DEFAULT_RATIO = 1.0f;
    private static final float DEFAULT_SLIDING_THRESHOLD = 0.05F;


    private RecyclerView mRecyclerView;

    private int mOrientation;
    private int mItemCenterPositionX;
    private int mItemCenterPositionY;
    private float mSlidingThreshold = DEFAULT_SLIDING_THRESHOLD;
    /**
     * Pixel thresholds, e.g. a content height of 600 with fraction 0.05 gives 30 px.
     */
    private float mHorizontalSlidingThreshold;
    private float mVerticalSlidingThreshold;

    static {
        MIN_FLING_VELOCITY = ViewTools.getInstance().dpToPixel(400.0F);
    }

    public GalleryRecyclerViewHelper(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    private int getHorizontalItemWidth() {
        // Content height, because a horizontal item's width is taken to equal its height.
        int height = this.mRecyclerView.getHeight() - this.mRecyclerView.getPaddingTop() - this.mRecyclerView.getPaddingBottom();
        return (int) ((float) height * DEFAULT_RATIO);
    }

    private int getVerticalItemHeight() {
        int width = mRecyclerView.getWidth() - mRecyclerView.getPaddingLeft() - mRecyclerView.getPaddingRight();
        return (int) ((float) width / DEFAULT_RATIO);
    }

    private void initSlidingThreshold() {
        int horizontalItemWidth = this.getHorizontalItemWidth();
        int verticalItemHeight = this.getVerticalItemHeight();
        this.mHorizontalSlidingThreshold = (float) horizontalItemWidth * this.mSlidingThreshold;
        this.mVerticalSlidingThreshold = (float) verticalItemHeight * this.mSlidingThreshold;
    }

    private void initCenterParentPosition() {
        // Measured once, at the first layout, as half the view's own size in its local coordinates.
        this.mItemCenterPositionX = this.mRecyclerView.getWidth() / 2;
        this.mItemCenterPositionY = this.mRecyclerView.getHeight() / 2;
    }

    public void updateConfiguration() {
        initSlidingThreshold();
        initCenterParentPosition();
    }

    public void setSlidingThreshold(float slidingThreshold) {
        this.mSlidingThreshold = slidingThreshold;
        initSlidingThreshold();
    }

    public void setOrientation(int orientation) {
        this.mOrientation = orientation;
    }

    /**
     * Returns the first child, in child order, whose span contains the center point, or null if
     * none does. Edges are inclusive, so when two children touch at the center the earlier one
     * wins.
     */
    public View getCurrentCenterVisibleChild() {

        int childCount = mRecyclerView.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; ++i) {
                View child = mRecyclerView.getChildAt(i);
                if (isChildCenterVisible(child)) {
                    return child;
                }
            }
        }

        return null;
    }

    private boolean isChildCenterVisible(View child) {
        switch (mOrientation) {
            case OrientationHelper.HORIZONTAL:
                if (child.getLeft() <= this.mItemCenterPositionX && child.getRight() >= this.mItemCenterPositionX) {
                    return true;
                }
                return false;
            case OrientationHelper.VERTICAL:
                if (child.getTop() <= this.mItemCenterPositionY && child.getBottom() >= this.mItemCenterPositionY) {
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Leading edge in the parent's coordinates; the IDLE logic subtracts two of these to get the
     * drag distance. An unknown orientation gives Integer.MIN_VALUE.
     */
    public int getChildCurrentPosition(View child) {
        int position;
        switch (this.mOrientation) {
            case OrientationHelper.HORIZONTAL:
                position = child.getLeft();
                break;
            case OrientationHelper.VERTICAL:
                position = child.getTop();
                break;
            default:
                position = Integer.MIN_VALUE;
        }
        return position;
    }

    /**
     * Integer division truncates toward zero: 1000 / 400 gives 2, -1000 / 400 gives -2, and a
     * velocity smaller than the item size gives 0.
     */
    public int getFlingCountWithVelocity(int velocityX, int velocityY) {
        int flingCount;
        switch (mOrientation) {
            case OrientationHelper.HORIZONTAL:
                if (Math.abs(velocityX) > MIN_FLING_VELOCITY) {
                    int itemWidth = this.getHorizontalItemWidth();
                    flingCount = velocityX / itemWidth;
                } else {
                    flingCount = 0;
                }
                break;
            case OrientationHelper.VERTICAL:
                if (Math.abs(velocityY) > MIN_FLING_VELOCITY) {
                    int itemHeight = this.getVerticalItemHeight();
                    flingCount = velocityY / itemHeight;
                } else {
                    flingCount = 0;
                }
                break;
            default:
                flingCount = 0;
        }

        return flingCount;
    }

    public boolean isLeftScrollTriggered(float draggingDistance) {
        // Negative distance (edge moved left or not at all) of at least the horizontal threshold,
        // and the view must be able to scroll toward its start.
        return this.mRecyclerView.canScrollHorizontally(-1) && draggingDistance <= 0.0F && Math.abs(draggingDistance) >= this.mHorizontalSlidingThreshold;
    }

    public boolean isRightScrollTriggered(float draggingDistance) {
        // Non-negative distance of at least the horizontal threshold, subject to the
        // canScrollHorizontally check.
        return this.mRecyclerView.canScrollHorizontally(mOrientation) && draggingDistance >= 0.0F && Math.abs(draggingDistance) >= this.mHorizontalSlidingThreshold;
    }

    public boolean isUpScrollTriggered(float draggingDistance) {
        return this.mRecyclerView.canScrollVertically(-1) && draggingDistance <= 0.0F && Math.abs(draggingDistance) >= this.mVerticalSlidingThreshold;
    }

    public boolean isDownScrollTriggered(float draggingDistance) {
        return this.mRecyclerView.canScrollVertically(mOrientation) && draggingDistance >= 0.0F && Math.abs(draggingDistance) >= this.mVerticalSlidingThreshold;
    }

    /**
     * Clamps to 0..items-1, e.g. 7 with 5 items gives 4 and -2 gives 0; with 0 items a
     * non-negative input returns -1.
     */
    public int getTargetPositionSafely(int targetPosition, int items) {
        if (targetPosition < 0) {
            targetPosition = 0;
        } else if (targetPosition >= items) {
            targetPosition = items - 1;
        }

        return targetPosition;
    }
}
