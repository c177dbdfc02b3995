/*
 * Adds resize, edge-scroll and content-offset operations to the item-view contract;
 * JigsawImageView2 forwards them, and JigsawMetroView leaves moveContent and fixContentOffset
 * empty.
 */
package us.renbenix.puzzle.module.jigsaw.view;

import us.renbenix.puzzle.module.jigsaw.data.JigsawData;

public interface JigsawViewGroup<T extends JigsawData.JigsawItemData> extends JigsawItemView<T>{
    void changeSize(int offsetX, int offsetY, int left, int top);

    void scrollForTop(int dy);

    void scrollForBottom(int dy);

    void scrollForLeft(int dx);

    void scrollForRight(int dx);

    void moveContent(int offsetX, int offsetY);

    void fixContentOffset(int offsetX, int offsetY,int left,int top);


}
