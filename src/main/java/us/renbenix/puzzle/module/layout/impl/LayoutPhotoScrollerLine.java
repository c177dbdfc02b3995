/*
 * Builds draggable divider lines between the photo cells of a layout and moves them on touch.
 * makeScroller turns each cell edge lying inside the table into a thin hit band, merging bands on
 * the same x or y into one line that records which cells lie on each side. containsScrollerLine
 * then selects the line under a touch, smoothScrollBy shifts that line's cells while canScroll
 * allows, and moveEnd rebuilds the bands from the new cell positions. makeScroller must run before
 * containsScrollerLine, and a line must be selected before smoothScrollBy is called.
 */
package us.renbenix.puzzle.module.layout.impl;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.jigsaw.layout.PhotoScroller;
import us.renbenix.puzzle.module.jigsaw.view.JigsawViewGroup;
import us.renbenix.puzzle.module.layout.data.LayoutScrollerLineData;
import us.renbenix.puzzle.module.tools.PhotoTools;
import us.renbenix.puzzle.module.view.ScrollerLineTestView;

public class LayoutPhotoScrollerLine implements PhotoScroller<LayoutScrollerLineData>{
    /**
     * These name the side of a line on which a cell lies, not the cell edge: a cell's left edge
     * yields a line with the cell on its RIGHT, its top edge a line with the cell at its BOTTOM,
     * and so on.
     */
    private static final int TOP = 1;
    private static final int BOTTOM = 2;
    private static final int LEFT = 3;
    private static final int RIGHT = 4;

    private Context mContext;
    private List<JigsawViewGroup> mJigsawViewGroupList;
    private List<LayoutScrollerLineData> mScrollerLineList;
    /**
     * Set by a hit in containsScrollerLine; smoothScrollBy reads it without a null check.
     */
    private LayoutScrollerLineData mCurrentScrollerLineData;

    private int mTableHeight,mTableWidth;

    /**
     * Band thickness from the last makeScroller call, reused by moveEnd so rebuilt bands keep the
     * same width.
     */
    private float mSize;
    //线条偏移量
    private float mOffsetX,mOffsetY;


    /**
     * Minimum cell width and height, derived from the table size, handed to canScroll as limits.
     */
    private float mLeastWidth,mLeastHeight;

    private ScrollerLineTestView mScrollerLineTestView;

    public LayoutPhotoScrollerLine(Context context,List<JigsawViewGroup> jigsawViewGroupList,int tableWidth,int tableHeight){
        mContext = context;
        mJigsawViewGroupList = jigsawViewGroupList;
        mTableHeight = tableHeight;
        mTableWidth = tableWidth;
        mLeastWidth = PhotoTools.getShowLeastSize(tableWidth);
        mLeastHeight = PhotoTools.getShowLeastSize(tableHeight);
        L.i("LayoutPhotoScrollerLine,tableWidth=%d,tableHeight=%d",tableWidth,tableHeight);
    }

    /**
     * 判断是否选择到线条
     *
     * @param event 事件
     * @return 是否选择到
     */
    public boolean containsScrollerLine(MotionEvent event) {
        L.i("containsScrollerLine,x=%f,y=%f", event.getX(), event.getY());
        // mScrollerLineList is only assigned by makeScroller, so that must have run first. The
        // first band containing the point wins in list order, and vertical lines come first, so
        // where a vertical and a horizontal band cross, the vertical line is chosen.
        for (LayoutScrollerLineData layoutScrollerLineData : mScrollerLineList) {
            L.i("layoutScrollerLineData:" + layoutScrollerLineData.getRectFList());
            for (RectF rectF : layoutScrollerLineData.getRectFList()) {
                if (rectF.contains(event.getX(), event.getY())) {
                    mCurrentScrollerLineData = layoutScrollerLineData;
                    // Offsets restart so canScroll measures the drag from where this line now is.
                    mOffsetX = 0;
                    mOffsetY = 0;
                    L.i("containsScrollerLine selected:" + rectF);
                    return true;
                }
            }
        }
        // A miss leaves any earlier selection in place.
        return false;
    }

    /**
     * 是否选中了滚动条
     */
    public boolean isContains(){
        return mCurrentScrollerLineData!=null;
    }

    /**
     * 移动结束,做最后调整
     */
    public void moveEnd() {
        // Rebuilding with the stored size regenerates every band from the cells' current view
        // bounds, so hit areas follow the moved edges; line objects built before are replaced in
        // the list.
        makeScroller(mSize);
    }

    /**
     * 移动选中的线条,并调整两侧的视图
     */
    public void smoothScrollBy(float distanceX, float distanceY) {
        // Distances are rounded to whole pixels first, e.g. 2.6 becomes 3 and -0.4 becomes 0, so
        // the stored offsets and the cell scrolls stay integral and in step.
        int dx=Math.round(distanceX);
        int dy=Math.round(distanceY);

        // The check uses the offset the line would have after this step; if it is refused nothing
        // moves and the offset is kept, so a later smaller step can still pass.
        if(mCurrentScrollerLineData.canScroll(mOffsetX+dx,mOffsetY+dy,mLeastWidth,mLeastHeight,mTableWidth,mTableHeight)){
            mOffsetX += dx;
            mOffsetY += dy;

            // Cells in the top set take dy through scrollForTop and those in the bottom set
            // through scrollForBottom, while left and right sets take dx; a null set is skipped.
            if(mCurrentScrollerLineData.getTopViewSet()!=null) {
                for (JigsawViewGroup jigsawViewGroup : mCurrentScrollerLineData.getTopViewSet()) {
                    jigsawViewGroup.scrollForTop(dy);
                }
            }
            if(mCurrentScrollerLineData.getBottomViewSet()!=null) {
                for (JigsawViewGroup jigsawViewGroup : mCurrentScrollerLineData.getBottomViewSet()) {
                    jigsawViewGroup.scrollForBottom(dy);
                }
            }
            if(mCurrentScrollerLineData.getLeftViewSet()!=null) {
                for (JigsawViewGroup jigsawViewGroup : mCurrentScrollerLineData.getLeftViewSet()) {
                    jigsawViewGroup.scrollForLeft(dx);
                }
            }
            if(mCurrentScrollerLineData.getRightViewSet()!=null) {
                for (JigsawViewGroup jigsawViewGroup : mCurrentScrollerLineData.getRightViewSet()) {
                    jigsawViewGroup.scrollForRight(dx);
                }
            }
        }
    }

    /**
     * 生成滚动条
     * @return 滚动条集合
     */
    @Override
    public List<LayoutScrollerLineData> makeScroller(float size){
        // Stored so moveEnd can rebuild with the same thickness.
        mSize = size;
        List<LayoutScrollerLineData> verticalRectFList = new ArrayList<LayoutScrollerLineData>();
        List<LayoutScrollerLineData> horizontalRectFList = new ArrayList<LayoutScrollerLineData>();
        for(JigsawViewGroup jigsawViewGroup:mJigsawViewGroupList) {
            JigsawData.JigsawItemData layoutItemData = jigsawViewGroup.getJigsawItemData();
            RectF photoRect = layoutItemData.getRectF();
            // A view with zero width and height has not been laid out yet, so bands come from the
            // fractional photo rect scaled by the table size; e.g. left 0.5 in a 1000-wide table
            // with size 20 gives a band from 490 to 510.
            if(jigsawViewGroup.getView().getWidth()==0&&jigsawViewGroup.getView().getHeight()==0){
                // Edges within about a pixel of the table border get no band: a left of 0.001 in a
                // 1000-wide table rounds to 1, which is not above 1.
                if (Math.round(photoRect.left*mTableWidth) > 1) {
                    RectF rectF = new RectF();
                    rectF.left = photoRect.left * mTableWidth - size / 2;
                    rectF.right = photoRect.left * mTableWidth + size / 2;
                    rectF.top = photoRect.top * mTableHeight;
                    rectF.bottom = photoRect.bottom * mTableHeight;
                    // The cell's left edge becomes a vertical line with this cell on its right
                    // side.
                    addVertical(verticalRectFList, rectF, jigsawViewGroup, RIGHT);
                }
                if (Math.round(photoRect.top*mTableHeight) > 1) {
                    RectF rectF = new RectF();
                    rectF.left = photoRect.left * mTableWidth;
                    rectF.right = photoRect.right * mTableWidth;
                    rectF.top = photoRect.top * mTableHeight- size / 2;
                    rectF.bottom = photoRect.top * mTableHeight+size / 2;
                    addHorizontal(horizontalRectFList, rectF, jigsawViewGroup, BOTTOM);
                }
                // A right of 1.0 in a 1000-wide table rounds to 1000, which is not below 999, so
                // the outer edge gets no band.
                if (Math.round(photoRect.right*mTableWidth) < mTableWidth -1) {
                    RectF rectF = new RectF();
                    rectF.left = photoRect.right * mTableWidth- size / 2;
                    rectF.right = photoRect.right * mTableWidth+ size / 2;
                    rectF.top = photoRect.top * mTableHeight;
                    rectF.bottom = photoRect.bottom * mTableHeight;
                    addVertical(verticalRectFList, rectF, jigsawViewGroup, LEFT);
                }
                if (Math.round(photoRect.bottom* mTableHeight) < mTableHeight -1) {
                    RectF rectF = new RectF();
                    rectF.left = photoRect.left * mTableWidth ;
                    rectF.right = photoRect.right * mTableWidth ;
                    rectF.top = photoRect.bottom * mTableHeight- size / 2;
                    rectF.bottom = photoRect.bottom * mTableHeight+ size / 2;
                    addHorizontal(horizontalRectFList, rectF, jigsawViewGroup, TOP);
                }
                continue;
            }

            // For laid-out views the bands are centred on the view's actual edges, so they reflect
            // scrolling already done, while the edge test still uses the photo rect.
            if (Math.round(photoRect.left*mTableWidth) > 1) {
                RectF rectF = new RectF();
                rectF.left = jigsawViewGroup.getView().getLeft() - size / 2;
                rectF.right = rectF.left + size;
                rectF.top = jigsawViewGroup.getView().getTop();
                rectF.bottom = jigsawViewGroup.getView().getBottom();
                addVertical(verticalRectFList, rectF, jigsawViewGroup, RIGHT);
            }

            if (Math.round(photoRect.top*mTableHeight) > 1) {
                RectF rectF = new RectF();
                rectF.left = jigsawViewGroup.getView().getLeft();
                rectF.right = jigsawViewGroup.getView().getRight();
                rectF.top = jigsawViewGroup.getView().getTop() - size / 2;
                rectF.bottom = rectF.top + size;
                addHorizontal(horizontalRectFList, rectF, jigsawViewGroup, BOTTOM);
            }

            if (Math.round(photoRect.right*mTableWidth) < mTableWidth -1) {
                RectF rectF = new RectF();
                rectF.left = jigsawViewGroup.getView().getRight() - size / 2;
                rectF.right = rectF.left + size;
                rectF.top = jigsawViewGroup.getView().getTop();
                rectF.bottom = jigsawViewGroup.getView().getBottom();
                addVertical(verticalRectFList, rectF, jigsawViewGroup, LEFT);
            }

            if (Math.round(photoRect.bottom* mTableHeight) < mTableHeight -1) {
                RectF rectF = new RectF();
                rectF.left = jigsawViewGroup.getView().getLeft();
                rectF.right = jigsawViewGroup.getView().getRight();
                rectF.top = jigsawViewGroup.getView().getBottom() - size / 2;
                rectF.bottom = rectF.top + size;
                addHorizontal(horizontalRectFList, rectF, jigsawViewGroup, TOP);
            }

        }
        // Vertical lines come first in the result, which fixes the hit order in
        // containsScrollerLine.
        verticalRectFList.addAll(horizontalRectFList);
        mScrollerLineList = verticalRectFList;
        for(LayoutScrollerLineData scrollerLineData:mScrollerLineList){
            L.i("scrollerLineData:"+scrollerLineData.getRectFList()+",top:"+scrollerLineData.getTopViewSet()+",bottom:"+scrollerLineData.getBottomViewSet()
            +",left:"+scrollerLineData.getLeftViewSet()+",right:"+scrollerLineData.getRightViewSet());
        }
        // When a test view is set it receives the lines to draw them.
        if(mScrollerLineTestView!=null) {
            mScrollerLineTestView.setScrollerLineList(mScrollerLineList);
        }
        return verticalRectFList;

    }

    /**
     * Joins the band to an existing vertical line whose first band's rounded left lies within one
     * pixel, or else starts a new line. With a first band at 490, a band at 491.4 (rounds to 491)
     * joins but one at 492.6 (rounds to 493) does not. Matching only against the first band keeps
     * the target fixed as bands are added.
     */
    private void addVertical(List<LayoutScrollerLineData> verticalRectList,RectF verticalRectF,JigsawViewGroup jigsawViewGroup,int position){
        boolean isSameVertical = false;
        LayoutScrollerLineData layoutScrollerLineData=null;
        for (LayoutScrollerLineData lineData : verticalRectList) {
            RectF rectF = lineData.getRectFList().get(0);
            if (Math.round(rectF.left) >= Math.round(verticalRectF.left) - 1 && Math.round(rectF.left) <= Math.round(verticalRectF.left) + 1) {
                lineData.addRectF(verticalRectF);
                isSameVertical = true;
                layoutScrollerLineData = lineData;
                break;
            }
        }
        if (!isSameVertical) {
            layoutScrollerLineData=new LayoutScrollerLineData();
            layoutScrollerLineData.setVertical(true);
            layoutScrollerLineData.addRectF(verticalRectF);
            verticalRectList.add(layoutScrollerLineData);
        }
        // Only LEFT and RIGHT are recorded here, so a vertical line gets no top or bottom cells
        // from this method.
        if(position==LEFT){
            layoutScrollerLineData.addLeftViewCollection(jigsawViewGroup);
        }else if(position==RIGHT){
            layoutScrollerLineData.addRightViewCollection(jigsawViewGroup);
        }
    }

    /**
     * Same grouping as addVertical, on the rounded top of horizontal bands, recording the cell
     * only for TOP or BOTTOM.
     */
    private void addHorizontal(List<LayoutScrollerLineData> horizontalRectList,RectF horizontalRectF,JigsawViewGroup jigsawViewGroup,int position){
        boolean isSameHorizontal = false;
        LayoutScrollerLineData layoutScrollerLineData=null;
        for (LayoutScrollerLineData lineData : horizontalRectList) {
            RectF rectF = lineData.getRectFList().get(0);
            if (Math.round(rectF.top) >= Math.round(horizontalRectF.top) - 1 && Math.round(rectF.top) <= Math.round(horizontalRectF.top) + 1) {
                lineData.addRectF(horizontalRectF);
                isSameHorizontal = true;
                layoutScrollerLineData = lineData;
                break;
            }
        }
        if (!isSameHorizontal) {
            layoutScrollerLineData=new LayoutScrollerLineData();
            layoutScrollerLineData.setVertical(false);
            layoutScrollerLineData.addRectF(horizontalRectF);
            horizontalRectList.add(layoutScrollerLineData);
        }
        if(position==TOP){
            layoutScrollerLineData.addTopViewCollection(jigsawViewGroup);
        }else if(position==BOTTOM){
            layoutScrollerLineData.addBottomViewCollection(jigsawViewGroup);
        }
    }
}
