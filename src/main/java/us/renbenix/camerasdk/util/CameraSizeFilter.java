/*
 * Narrows a list of PGSize camera sizes by optional exact targets and by min/max bounds on width,
 * height, aspect ratio (width over height) and pixel count. It then keeps only sizes whose ratio
 * is close to some entry of an optional matching list, and sorts the survivors by area, largest
 * first. Criteria are set through chained setters that return the same instance, and they stay in
 * effect across calls until reset(). srcList must be set before filter(), filterMax() or
 * filterMin(), or they return null.
 */
package us.renbenix.camerasdk.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import us.renbenix.camerasdk.core.util.PGSize;

public class CameraSizeFilter {

    private float mTargetRate;          // 筛选条件：长宽比
    private float mMinRate;             // 筛选条件：最小长宽比
    private float mMaxRate;             // 筛选条件：最大长宽比
    private int mMinWidth;              // 筛选条件：最小宽度
    private int mMaxWidth;              // 筛选条件：最大宽度
    private int mMinHeight;             // 筛选条件：最小高度
    private int mMaxHeight;             // 筛选条件：最大高度
    private int mMinPixel;               // 筛选条件：最小像素
    private int mMaxPixel;               // 筛选条件：最大像素
    private int mTargetPixel;              // 筛选条件：像素
    private List<PGSize> mSrcList;      // 原始列表
    private List<PGSize> mMatchingList; // 匹配列表。筛选后的列表中尺寸（长宽比大小相差小于0.05）在匹配列表中才保留
    private int mTargetWidth;           // 筛选条件：宽度
    private int mTargetHeight;          // 筛选条件：高度

    /**
     * Width, height and pixel bounds start at the int extremes so an unset bound rejects no size;
     * target fields keep their default 0, which filter() reads as no target.
     */
    public CameraSizeFilter() {
        mMinRate = Float.MIN_VALUE;
        mMaxRate = Float.MAX_VALUE;
        mMinWidth = Integer.MIN_VALUE;
        mMaxWidth = Integer.MAX_VALUE;
        mMinHeight = Integer.MIN_VALUE;
        mMaxHeight = Integer.MAX_VALUE;

        mMinPixel = Integer.MIN_VALUE;
        mMaxPixel = Integer.MAX_VALUE;
    }

    /**
     * Restores the constructor's bounds and also clears the targets and both lists, so a reused
     * filter returns null from filter() until srcList is set again.
     */
    public void reset() {
        mTargetWidth = 0;
        mTargetHeight = 0;
        mTargetRate = 0;
        mMinRate = Float.MIN_VALUE;
        mMaxRate = Float.MAX_VALUE;
        mMinWidth = Integer.MIN_VALUE;
        mMaxWidth = Integer.MAX_VALUE;
        mMinHeight = Integer.MIN_VALUE;
        mMaxHeight = Integer.MAX_VALUE;
        mMinPixel = Integer.MIN_VALUE;
        mMaxPixel = Integer.MAX_VALUE;
        mTargetPixel = 0;
        mSrcList = null;
        mMatchingList = null;
    }

    /**
     * Keeps the caller's list reference; filter() only reads it and builds its own result list, so
     * the source order is left as it was.
     */
    public CameraSizeFilter srcList(List<PGSize> src) {
        mSrcList = src;
        return this;
    }

    public CameraSizeFilter setTargetRate(float targetRate) {
        mTargetRate = targetRate;
        return this;
    }

    public CameraSizeFilter setMinRate(float mMinRate) {
        this.mMinRate = mMinRate;
        return this;
    }

    public CameraSizeFilter setMaxRate(float mMaxRate) {
        this.mMaxRate = mMaxRate;
        return this;
    }

    public CameraSizeFilter setMinWidth(int minWidth) {
        mMinWidth = minWidth;
        return this;
    }

    public CameraSizeFilter setMaxWidth(int maxWidth) {
        mMaxWidth = maxWidth;
        return this;
    }

    public CameraSizeFilter setMinHeight(int minHeight) {
        mMinHeight = minHeight;
        return this;
    }

    public CameraSizeFilter setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        return this;
    }

    public CameraSizeFilter setTargetWidth(int mTargetWidth) {
        this.mTargetWidth = mTargetWidth;
        return this;
    }

    public CameraSizeFilter setTargetHeight(int mTargetHeight) {
        this.mTargetHeight = mTargetHeight;
        return this;
    }

    public CameraSizeFilter setMinPixel(int minPixel) {
        this.mMinPixel = minPixel;
        return this;
    }

    public CameraSizeFilter setMaxPixel(int maxPixel) {
        this.mMaxPixel = maxPixel;
        return this;
    }

    public CameraSizeFilter setTargetPixel(int targetPixel) {
        this.mTargetPixel = targetPixel;
        return this;
    }

    public CameraSizeFilter setMatchList(List<PGSize> matchingList) {
        mMatchingList = matchingList;
        return this;
    }

    /**
     * Returns null only when no source list is set; otherwise a new list, possibly empty, of every
     * size passing all criteria and the matching-list check, in descending area.
     */
    public List<PGSize> filter() {

        if (mSrcList == null) {
            return null;
        }

        // 根据筛选条件忽略掉不符合的size
        List<PGSize> result = new ArrayList<PGSize>();
        for (PGSize size : mSrcList) {
            // Ratio is width over height in float, e.g. 1920x1080 gives about 1.7778; a target
            // rate is compared exactly, so it must be the same float value this division produces.
            float rate = (float) (size.getWidth()) / (float) (size.getHeight());
            int pixel = size.getWidth() * size.getHeight();
            // A size is dropped if any single criterion fails: each target applies only when
            // non-zero, while the bounds always apply and are inclusive, so a size equal to a min
            // or max is kept.
            if ((mTargetWidth != 0 && size.getWidth() != mTargetWidth) ||
                    (mTargetHeight != 0 && size.getHeight() != mTargetHeight) ||
                    (mTargetRate != 0 && rate != mTargetRate) ||
                    (mTargetPixel != 0 && pixel != mTargetPixel) ||
                    rate > mMaxRate ||
                    rate < mMinRate ||
                    size.getWidth() > mMaxWidth ||
                    size.getWidth() < mMinWidth ||
                    size.getHeight() > mMaxHeight ||
                    size.getHeight() < mMinHeight ||
                    pixel > mMaxPixel ||
                    pixel < mMinPixel) {
                continue;
            }

            result.add(size);
        }

        // The matching-list step runs after the bound checks and before sorting, so the sorted
        // order covers only sizes that survive both.
        result = filterMatchList(result);
        sortDesc(result);
        return result;
    }

    /**
     * Largest-area size passing all criteria, or null when there is no source list or nothing
     * passes.
     */
    public PGSize filterMax() {

        List<PGSize> result = this.filter();

        if (result == null || result.size() == 0) {
            return null;
        }

        return result.get(0);
    }

    /**
     * Smallest-area survivor, taken from the end of the descending list; null in the same cases as
     * filterMax().
     */
    public PGSize filterMin() {
        List<PGSize> result = this.filter();

        if (result == null || result.size() == 0) {
            return null;
        }

        return result.get(result.size() - 1);
    }

    /**
     * Sorts in place by width times height, largest first; sizes of equal area keep their relative
     * order because Collections.sort is stable, and a null list is ignored.
     */
    public static void sortDesc(List<PGSize> src) {

        if (src != null) {
            Collections.sort(src, new Comparator<PGSize>() {

                @Override
                public int compare(PGSize lhs, PGSize rhs) {
                    return rhs.getHeight() * rhs.getWidth() - lhs.getHeight() * lhs.getWidth();
                }
            });
        }

    }

    /**
     * Same in-place area sort as sortDesc but smallest first; filter() does not use it.
     */
    public static void sortAsc(List<PGSize> src) {

        if (src != null) {

            Collections.sort(src, new Comparator<PGSize>() {

                @Override
                public int compare(PGSize lhs, PGSize rhs) {
                    return lhs.getHeight() * lhs.getWidth() - rhs.getHeight() * rhs.getWidth();
                }
            });
        }
    }

    /**
     * 筛选匹配列表后的列表
     * 尺寸（长宽比大小相差小于0.05），在匹配列表中才保留
     */
    private List<PGSize> filterMatchList(List<PGSize> srcList) {
        // With 1920x1080 (ratio about 1.778) in the matching list, 1280x720 (difference 0) is kept
        // and 640x480 (about 1.333, difference about 0.444) is dropped; an empty matching list
        // drops every size.
        if (mMatchingList != null) {
            List<PGSize> filterResult = new ArrayList<PGSize>();
            for (PGSize preSize : srcList) {
                boolean containsFlag = false;
                for (PGSize picSize : mMatchingList) {
                    if (Math.abs((float) (preSize.getWidth()) / (float) (preSize.getHeight())
                            - (float) (picSize.getWidth()) / (float) (picSize.getHeight())) < 0.05f) {
                        containsFlag = true;
                        break;
                    }
                }

                if (containsFlag) {
                    filterResult.add(preSize);
                }
            }

            return filterResult;
        }
        // A null matching list means no ratio restriction, so the same list object comes back.
        return srcList;
    }
}
