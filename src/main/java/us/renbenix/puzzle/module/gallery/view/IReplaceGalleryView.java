/*
 * Adds jumping to a given media item and setting a list of media to exclude.
 */
package us.renbenix.puzzle.module.gallery.view;

import java.util.List;

import us.renbenix.puzzle.module.gallery.model.bean.MediaItem;

public interface IReplaceGalleryView extends IBaseGalleryView {

    void setCurrentItem(MediaItem mediaItem);

    void setShieldMedia(List<MediaItem> shieldMedia);
}
