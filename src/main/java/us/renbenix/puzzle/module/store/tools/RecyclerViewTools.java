/*
 * Static helpers that classify, find and scroll children of a RecyclerView.
 * isCompletelyVisibleItem reduces the layout manager's completely visible range to one min..max
 * pair and places a child's position before it, inside it or after it. The center helpers find the
 * first child whose bounds contain the container's midpoint. The smooth scroll helpers compute a
 * pixel delta from global visible rects or child bounds, pass it to smoothScrollBy, and then
 * return a duration estimate from computeScrollDuration with zero velocity. No state is kept
 * between calls; each call reads the layout as it is at that moment.
 */
package us.renbenix.puzzle.module.store.tools;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import us.renbenix.common.log.L;

/**
 * Description:RecyclerView 相关的工具类
 */
public class RecyclerViewTools {

    /**
     * item是否完全显示(在RecyclerView里面)
     *
     * @return 0 显示完整, -1，左边/上边界未显示完整, 1，右边/下边界未显示完整
     */
    public static int isCompletelyVisibleItem(RecyclerView recyclerView, View view) {
        // Stays 0 when the layout manager is none of the three handled kinds, so such a manager
        // reports every item as fully visible.
        int position = 0;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int childPosition = layoutManager.getPosition(view);
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager gridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            // Passing null makes the manager allocate the array itself, with one entry per span
            // holding that span's first fully visible position.
            int firstCompletelyVisibleItemPositions[] = gridLayoutManager.findFirstCompletelyVisibleItemPositions(null);
            int lastCompletelyVisibleItemPositions[] = gridLayoutManager.findLastCompletelyVisibleItemPositions(null);
            // Taking the smallest first and the largest last across spans gives one range that
            // covers every span, e.g. firsts [4,5,3] and lasts [9,11,10] give 3..11.
            int firstCompletelyVisibleItemPosition = getMinValue(firstCompletelyVisibleItemPositions);
            int lastCompletelyVisibleItemPosition = getMaxValue(lastCompletelyVisibleItemPositions);
            L.i("RecyclerViewTools :isCompletelyVisibleItem: firstCompletelyVisibleItemPositions = " + firstCompletelyVisibleItemPosition);
            L.i("RecyclerViewTools :isCompletelyVisibleItem: lastCompletelyVisibleItemPositions = " + lastCompletelyVisibleItemPosition);
            // If no item is fully visible, every span reports -1, so the range becomes -1..-1 and
            // any real position yields 1.
            position = compare(childPosition, firstCompletelyVisibleItemPosition, lastCompletelyVisibleItemPosition);
        } else if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // These finders return -1 when no item is fully visible, which compare then treats as
            // an empty range.
            int firstCompletelyVisibleItemPosition = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
            int lastCompletelyVisibleItemPosition = gridLayoutManager.findLastCompletelyVisibleItemPosition();
            L.i("RecyclerViewTools :isCompletelyVisibleItem: firstCompletelyVisibleItemPositions = " + firstCompletelyVisibleItemPosition);
            L.i("RecyclerViewTools :isCompletelyVisibleItem: lastCompletelyVisibleItemPositions = " + lastCompletelyVisibleItemPosition);
            position = compare(childPosition, firstCompletelyVisibleItemPosition, lastCompletelyVisibleItemPosition);
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager gridLayoutManager = (LinearLayoutManager) layoutManager;
            int firstCompletelyVisibleItemPosition = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
            int lastCompletelyVisibleItemPosition = gridLayoutManager.findLastCompletelyVisibleItemPosition();
            L.i("RecyclerViewTools :isCompletelyVisibleItem: firstCompletelyVisibleItemPositions = " + firstCompletelyVisibleItemPosition);
            L.i("RecyclerViewTools :isCompletelyVisibleItem: lastCompletelyVisibleItemPositions = " + lastCompletelyVisibleItemPosition);
            position = compare(childPosition, firstCompletelyVisibleItemPosition, lastCompletelyVisibleItemPosition);
        }

        return position;
    }

    /**
     * 获取RecycleView中心区域的孩子
     *
     * @param recyclerView recycleview
     * @return 位置
     */
    public static int getCurrentCenterVisiblePosition(RecyclerView recyclerView) {
        View centerChild = getCurrentCenterVisibleChild(recyclerView);
        // Falls back to 0 when no child covers the center, which cannot be told apart from a real
        // result of position 0.
        return centerChild != null ? recyclerView.getChildLayoutPosition(centerChild) : 0;
    }


    /**
     * Returns Integer.MAX_VALUE for null or empty input, so callers must treat that value as "no
     * data".
     */
    public static int getMinValue(int[] values) {
        int minVaule = Integer.MAX_VALUE;
        if (values != null && values.length > 0) {
            for (int value : values) {
                if (value < minVaule) {
                    minVaule = value;
                }
            }
        }
        return minVaule;
    }

    /**
     * Returns Integer.MIN_VALUE for null or empty input; paired with getMinValue's MAX_VALUE,
     * compare then gives -1 for nearly every target.
     */
    public static int getMaxValue(int[] values) {
        int maxVaule = Integer.MIN_VALUE;
        if (values != null && values.length > 0) {
            for (int value : values) {
                if (value > maxVaule) {
                    maxVaule = value;
                }
            }
        }
        return maxVaule;
    }

    private static int compare(int target, int min, int max) {
        // Both bounds are inclusive, e.g. target 7 with range 3..6 gives 1, target 3 gives 0 and
        // target 2 gives -1.
        return target < min ? -1 : target <= max ? 0 : 1;
    }

    /**
     * 获取RecycleView中心区域的孩子
     *
     * @param recyclerView recycleview
     * @return 孩子
     */
    public static View getCurrentCenterVisibleChild(RecyclerView recyclerView) {
        View centerChild = null;
        int childCount = recyclerView.getChildCount();
        if (childCount > 0) {
            // Scans in child order and stops at the first match; when two neighbours share the
            // center edge, both inclusive tests pass and the earlier child wins.
            for (int i = 0; i < childCount; i++) {
                View child = recyclerView.getChildAt(i);
                if (isChildCenterVisible(recyclerView, child)) {
                    centerChild = child;
                    break;
                }
            }
        }
        return centerChild;
    }

    /**
     * RecyclerView的中心点是否落在孩子上
     *
     * @param recyclerView recycleview
     * @param child        孩子
     * @return yes，在中间
     */
    public static boolean isChildCenterVisible(RecyclerView recyclerView, View child) {
        boolean isCenterVisible = false;
        // Child left, top, right and bottom are in the RecyclerView's own coordinates, so half of
        // its size is the midpoint with no offset needed; integer division rounds down, e.g. width
        // 1081 gives 540.
        int itemCenterPositionX = recyclerView.getWidth() / 2;
        int itemCenterPositionY = recyclerView.getHeight() / 2;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // GridLayoutManager also passes this test, but a StaggeredGridLayoutManager or a null
        // manager leaves the result false.
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            switch (linearLayoutManager.getOrientation()) {
                case OrientationHelper.HORIZONTAL:
                    if (child.getLeft() <= itemCenterPositionX && child.getRight() >= itemCenterPositionX)
                        isCenterVisible = true;
                    break;
                case OrientationHelper.VERTICAL:
                    if (child.getTop() <= itemCenterPositionY && child.getBottom() >= itemCenterPositionY) {
                        isCenterVisible = true;
                    }
                    break;
                default:
                    isCenterVisible = false;
                    break;
            }
        }
        return isCenterVisible;
    }

    /**
     * 显示选中的孩子 到RecycleView 中心
     *
     * @param recyclerView recycleView
     * @param child        item孩子
     */
    public static int smoothScrollToCenterX(RecyclerView recyclerView, View child) {
        Rect rect = new Rect();
        child.getGlobalVisibleRect(rect);
        Rect containerRect = new Rect();
        recyclerView.getGlobalVisibleRect(containerRect);
        // Both rects are in screen coordinates, so the difference of their centers is how far the
        // child sits from the middle, e.g. a child visible from 100 to 300 in a container from 0
        // to 1000 gives 200 - 500 = -300. A clipped child's visible rect is only its shown part,
        // which shifts that center.
        int deltaX = rect.centerX() - containerRect.centerX();
        int deltaY = 0;
        recyclerView.smoothScrollBy(deltaX, deltaY);
        // Zero velocity sends computeScrollDuration down its distance branch; every scroll helper
        // here does the same.
        return computeScrollDuration(recyclerView, deltaX, deltaY, 0, 0);
    }

    /**
     * 显示选中的孩子 到RecycleView 中心
     *
     * @param recyclerView     recycleView
     * @param child            item孩子
     * @param currentPosition  当前位置
     * @param destionPostition 指定滑到那个位置
     * @return 滑动的时间距离
     */
    public static int smoothScrollToCenterX(RecyclerView recyclerView, View child, int currentPosition, int destionPostition) {
        Rect rect = new Rect();
        child.getGlobalVisibleRect(rect);
        Rect containerRect = new Rect();
        recyclerView.getGlobalVisibleRect(containerRect);

        // Assumes that every item has this child's visible width and shifts the center by that
        // many widths, e.g. center 400, width 200, current 2, destination 5 gives 1000; with
        // container center 540, deltaX is 460.
        int realCenterX = rect.centerX() + (destionPostition - currentPosition) * rect.width();
        int deltaX = realCenterX - containerRect.centerX();

        int deltaY = 0;
        recyclerView.smoothScrollBy(deltaX, deltaY);
        return computeScrollDuration(recyclerView, deltaX, deltaY, 0, 0);
    }

    /**
     * 滑动到最左边
     *
     * @param recyclerView recycleView
     * @param child        子view
     * @return 滑动的时间距离
     */
    public static int smoothScrollToStartX(RecyclerView recyclerView, View child) {
        Rect rect = new Rect();
        child.getGlobalVisibleRect(rect);
        // The visible width never exceeds the measured width, so this delta is zero or negative,
        // e.g. measured 300 and visible 120 give -180, a scroll toward the start by the hidden
        // width.
        int deltaX = rect.width() - child.getMeasuredWidth();
        int deltaY = 0;
        recyclerView.smoothScrollBy(deltaX, deltaY);
        return computeScrollDuration(recyclerView, deltaX, deltaY, 0, 0);
    }


    /**
     * 滑动到最右边
     *
     * @param recyclerView recycleView
     * @param child        子view
     * @return 滑动的时间距离
     */
    public static int smoothScrollToEndX(RecyclerView recyclerView, View child) {
        Rect rect = new Rect();
        child.getGlobalVisibleRect(rect);
        // Mirror of the start case: zero or positive, scrolling toward the end by the hidden width
        // of the child.
        int deltaX = child.getMeasuredWidth() - rect.width();
        int deltaY = 0;
        recyclerView.smoothScrollBy(deltaX, deltaY);
        return computeScrollDuration(recyclerView, deltaX, deltaY, 0, 0);
    }

    /**
     * 显示选中的孩子 到RecycleView 中心
     *
     * @param recyclerView recycleView
     * @param child        item孩子
     * @return 滑动的时间距离
     */
    public static int smoothScrollToCenterY(RecyclerView recyclerView, View child) {
        Rect rect = new Rect();
        child.getGlobalVisibleRect(rect);

        Rect containerRect = new Rect();
        recyclerView.getGlobalVisibleRect(containerRect);


        int deltaX = 0;
        int deltaY = rect.centerY() - containerRect.centerY();
        recyclerView.smoothScrollBy(deltaX, deltaY);
        return computeScrollDuration(recyclerView, deltaX, deltaY, 0, 0);
    }

    /**
     * 滑动到起始位置
     *
     * @param recyclerView recycleView
     * @param child        子view
     * @return 滑动的时间距离
     */
    public static int smoothScrollToStartY(RecyclerView recyclerView, View child) {
        int deltaX = 0;
        // getTop is relative to the RecyclerView, so scrolling by it brings the child's top edge
        // to the container's top; a child already above the top gives a negative delta.
        int deltaY = child.getTop();
        recyclerView.smoothScrollBy(deltaX, deltaY);
        return computeScrollDuration(recyclerView, deltaX, deltaY, 0, 0);
    }

    /**
     * 滑动到结束之位置
     *
     * @param recyclerView recycleView
     * @param child        子view
     * @return 滑动的时间距离
     */
    public static int smoothScrollToEndY(RecyclerView recyclerView, View child) {
        int deltaX = 0;
        // Aligns the child's bottom edge with the container's bottom, e.g. bottom 1300 in a view
        // 1200 high scrolls forward by 100.
        int deltaY = child.getBottom() - recyclerView.getHeight();
        recyclerView.smoothScrollBy(deltaX, deltaY);
        return computeScrollDuration(recyclerView, deltaX, deltaY, 0, 0);
    }


    /**
     * 显示选中的孩子 到RecycleView 中心
     *
     * @param recyclerView recycleView
     * @param child        item孩子
     */
    public static void setScrollToCenterX(RecyclerView recyclerView, View child) {
        Rect rect = new Rect();
        child.getGlobalVisibleRect(rect);
        Rect containerRect = new Rect();
        recyclerView.getGlobalVisibleRect(containerRect);
        int deltaX = rect.centerX() - containerRect.centerX();
        int deltaY = 0;
        // scrollBy jumps at once without animation, so no duration is computed or returned.
        recyclerView.scrollBy(deltaX, deltaY);
    }

    /**
     * 显示选中的孩子 到RecycleView 中心
     *
     * @param recyclerView recycleView
     * @param child        item孩子
     */
    public static void setScrollToCenterY(RecyclerView recyclerView, View child) {
        Rect rect = new Rect();
        child.getGlobalVisibleRect(rect);
        Rect containerRect = new Rect();
        recyclerView.getGlobalVisibleRect(containerRect);
        int deltaX = 0;
        int deltaY = rect.centerY() - containerRect.centerY();
        recyclerView.scrollBy(deltaX, deltaY);
    }

    /**
     * 获取水平方向的偏移量
     * ----------RecyclerView--------------
     * |=====   |   |        |    | =     |
     * |=====   |   |        |    | =     |
     * |=====   |   |        |    | =     |
     * ------------------------------------
     * =    = 代表第一个孩子
     * ==== 所在的位置
     *
     * @param recyclerView recycleView
     * @return 偏移量
     */
    public static int getFirstHorizontalOffset(RecyclerView recyclerView) {
        int offset = 0;
        int count = recyclerView.getChildCount();
        if (count > 0) {
            View child = recyclerView.getChildAt(0);
            // Child 0 is the first attached view, which is not necessarily adapter position 0; its
            // left edge goes negative once it is partly scrolled off.
            offset = child.getLeft();
        }
        return offset;
    }

    /**
     * 获取水平方向view宽度
     * ----------RecyclerView--------------
     * |=====   |   |        |    | =     |
     * |=====   |   |        |    | =     |
     * |=====   |   |        |    | =     |
     * ------------------------------------
     * =    = 代表第一个孩子
     * ==== 所在的位置
     *
     * @param recyclerView recycleView
     * @return 宽度
     */
    public static int getFirstHorizontalLength(RecyclerView recyclerView) {
        int length = 0;
        int count = recyclerView.getChildCount();
        if (count > 0) {
            View child = recyclerView.getChildAt(0);
            // Measured width is the full width of the child, even when part of it is off screen.
            length = child.getMeasuredWidth();
        }
        return length;
    }


    public static int computeHorizontalLength(RecyclerView recyclerView) {
        int length = recyclerView.getMeasuredWidth();
        int count = recyclerView.getChildCount();
        if (count > 0) {
            int tempLenght = 0;
            for (int i = 0; i < count; i++) {
                View child = recyclerView.getChildAt(i);
                tempLenght += child.getMeasuredWidth();
            }
            // Sums only the attached children, floored at the view's own width, e.g. three
            // 400-wide children in a 1000-wide view give 1200, while two give 1000.
            length = Math.max(tempLenght, length);
        }
        return length;
    }

    /**
     * 估算平滑滚动所需的时长（毫秒），最长2000
     */
    public static int computeScrollDuration(RecyclerView recyclerView, int dx, int dy, int vx, int vy) {
        final int absDx = Math.abs(dx);
        final int absDy = Math.abs(dy);
        // The larger component picks the axis; a tie counts as vertical.
        final boolean isHorizontal = absDx > absDy;

        final int velocity = (int) Math.sqrt(vx * vx + vy * vy);
        final int delta = (int) Math.sqrt(dx * dx + dy * dy);

        final int containerSize = isHorizontal ? recyclerView.getWidth() : recyclerView.getHeight();
        final int halfContainerSize = containerSize / 2;
        // The ratio is capped at 1, so a delta beyond one container size weighs the same as
        // exactly one.
        final float distanceRatio = Math.min(1.f, 1.f * delta / containerSize);
        // Because the sine input stays within about ±0.24, the result varies only from about 0.77
        // to 1.23 times the half size; it is used only when a velocity is given.
        final float distance = halfContainerSize + halfContainerSize *
                distanceInfluenceForSnapDuration(distanceRatio);

        final int duration;
        if (velocity > 0) {
            duration = 4 * Math.round(1000 * Math.abs(distance / velocity));
        } else {
            float absDelta = (float) (isHorizontal ? absDx : absDy);
            // With no velocity, the duration is 300 ms plus 300 per container length moved, e.g.
            // 540 px in a 1080 px view gives 450 ms.
            duration = (int) (((absDelta / containerSize) + 1) * 300);
        }
        // The 2000 ms cap is reached once the delta is about 5.7 container lengths or more.
        return Math.min(duration, 2000);
    }

    private static float distanceInfluenceForSnapDuration(float f) {
        // Centers the 0..1 ratio to -0.5..0.5, so the sine below is negative for short moves and
        // positive for long ones.
        f -= 0.5f; // center the values about 0.
        f *= 0.3f * Math.PI / 2.0f;
        return (float) Math.sin(f);
    }
}
