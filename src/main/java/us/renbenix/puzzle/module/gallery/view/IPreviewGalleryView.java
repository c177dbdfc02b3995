/*
 * Adds calls for a preview screen with a selected-items list: reporting selection, deletion and
 * clearing, and refreshing the tab and list.
 */
package us.renbenix.puzzle.module.gallery.view;

import java.util.List;

import us.renbenix.puzzle.module.gallery.model.bean.MediaItem;
import us.renbenix.puzzle.module.gallery.model.bean.SelectedBean;

public interface IPreviewGalleryView extends IBaseGalleryView {

    void selectedItem(MediaItem mediaItem);

    void refreshTab(List<SelectedBean> mediaItems);

    void refreshSelected(List<SelectedBean> mediaItems);

    void refreshAll();

    void deleteItem(MediaItem mediaItem);

    void clearAll();
}
