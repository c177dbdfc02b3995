/*
 * Swappable cell: exposes its view and item data, and is given the SwapTableView handling its
 * drags.
 */
package us.renbenix.puzzle.module.jigsaw.swap;

import android.view.View;

import us.renbenix.puzzle.module.jigsaw.data.JigsawData;

/**
 * 单个交换的View
 *
 */
public interface SwapView {

    void setSwapTableView(SwapTableView swapTableView);

    View getView();

    JigsawData.JigsawItemData getJigsawItemData();

}
