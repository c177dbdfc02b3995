/*
 * Binds a typed jigsaw item-data object to the Android View that displays it.
 */
package us.renbenix.puzzle.module.jigsaw.view;

import android.view.View;

import us.renbenix.puzzle.module.jigsaw.data.JigsawData;

public interface JigsawItemView<T extends JigsawData.JigsawItemData> {
    T getJigsawItemData();

    void setJigsawItemData(T jigsawItemData);

    View getView();
}
