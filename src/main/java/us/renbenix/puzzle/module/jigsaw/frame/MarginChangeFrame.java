/*
 * Applies inner spacing to jigsaw items by moving their FrameLayout margins. For each item it
 * fetches the current item data through JigsawDataTools and reads its rect as fractions of the
 * container width and height. It insets every edge that is not on the container border by size
 * times rate, then reports the old and new sizes to the item through changeSize. The outer and
 * initial variants move no edge.
 */
package us.renbenix.puzzle.module.jigsaw.frame;

import android.widget.FrameLayout;

import java.util.List;

import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.jigsaw.data.JigsawDataTools;
import us.renbenix.puzzle.module.jigsaw.view.JigsawViewGroup;
import us.renbenix.puzzle.module.layout.data.LayoutBitmapManager;

public class MarginChangeFrame implements Frame {
    private int mWidth;
    private int mHeight;
    private List<JigsawViewGroup> mItemViewList;

    /**
     * Width and height are the container size in pixels, used to scale the fractional rect into
     * margins.
     */
    public MarginChangeFrame(List<JigsawViewGroup> itemViewList, int width, int height) {
        mWidth = width;
        mHeight = height;
        mItemViewList = itemViewList;
    }

    @Override
    public void setInSideRate(float changeRate, float size) {
        float margin = size * changeRate;
        for (int i = 0; i < mItemViewList.size(); i++) {
            JigsawData.JigsawItemData jigsawItemData = mItemViewList.get(i).getJigsawItemData();
            JigsawData.JigsawItemData data = JigsawDataTools.getCurrentJigsawItemData(mItemViewList.get(i),
                    mWidth,
                    mHeight,
                    mWidth,
                    mHeight,
                    LayoutBitmapManager.instance().getBigBitmapMap(),
                    LayoutBitmapManager.instance().getBigBitmapMap());

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mItemViewList.get(i).getView().getLayoutParams();
            int width = params.width;
            int height = params.height;
            // The old right and bottom edges are taken before leftMargin or topMargin change, so a
            // border edge keeps its position while the opposite edge moves. Without this, the
            // width would be measured from the new left.
            int right = params.leftMargin + width;
            int bottom = params.topMargin + height;
            if (!data.isLeftBorder()) {
                // Example with mWidth 1000, size 20 and rate 0.5: margin is 10, so a rect left of
                // 0.5 gives leftMargin round(500 + 10) = 510. A right of 1.0 not on the border
                // gives right 990, so width becomes 480.
                params.leftMargin = Math.round(data.getRectF().left * mWidth + margin);
            }
            if (!data.isRightBorder()) {
                right = Math.round(data.getRectF().right * mWidth - margin);
            }
            if (!data.isTopBorder()) {
                params.topMargin = Math.round(data.getRectF().top * mHeight + margin);
            }
            if (!data.isBottomBorder()) {
                bottom = Math.round(data.getRectF().bottom * mHeight - margin);
            }
            params.width = right - params.leftMargin;
            params.height = bottom - params.topMargin;
            // Passes the sizes saved before editing as the old size and the edited params as the
            // new size.
            mItemViewList.get(i).changeSize(width, height, params.width, params.height);
        }
    }

    @Override
    public void setOutSideRate(float changeRate, float size) {
        float margin = size * changeRate;
        for (int i = 0; i < mItemViewList.size(); i++) {
            JigsawData.JigsawItemData jigsawItemData = mItemViewList.get(i).getJigsawItemData();
            JigsawData.JigsawItemData data = JigsawDataTools.getCurrentJigsawItemData(mItemViewList.get(i),
                    mWidth,
                    mHeight,
                    mWidth,
                    mHeight,
                    LayoutBitmapManager.instance().getBigBitmapMap(),
                    LayoutBitmapManager.instance().getBigBitmapMap());
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mItemViewList.get(i).getView().getLayoutParams();
            int width = params.width;
            int height = params.height;
            mItemViewList.get(i).changeSize(width, height, params.width, params.height);
        }
    }

    @Override
    public void setInitInSideRate(float changeRate, float size) {

    }

    @Override
    public void setInitOutSideRate(float changeRate, float size) {

    }
}
