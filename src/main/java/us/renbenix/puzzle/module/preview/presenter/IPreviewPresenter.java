/*
 * Preview presenter contract that takes media items for select, unselect and clear, and sets the
 * layout type to a given value instead of cycling it.
 */
package us.renbenix.puzzle.module.preview.presenter;

import us.renbenix.puzzle.appbase.mvp.IPresenter;
import us.renbenix.puzzle.module.gallery.model.bean.MediaItem;
import us.renbenix.puzzle.module.layout.data.LayoutDataMaker;

/**
 * 拼接预览面板
 */
public interface IPreviewPresenter extends IPresenter {

    void selectedMediaItem(MediaItem mediaItem);

    void unselectedMediaItem(MediaItem mediaItem);

    void clearMediaItem();

    LayoutDataMaker.LayoutType getLayoutType();

    void switchLayout(LayoutDataMaker.LayoutType layoutType);
}
