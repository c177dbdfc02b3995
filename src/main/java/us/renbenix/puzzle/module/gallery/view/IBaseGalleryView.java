/*
 * Contract between a gallery view and its presenter: lifecycle hooks and selection settings called
 * from outside, plus refresh and replace callbacks that push album data back into the view. One
 * refreshAlbum overload swaps the shown album, while the other updates the selection state.
 */
package us.renbenix.puzzle.module.gallery.view;

import android.net.Uri;

import java.util.List;

import us.renbenix.puzzle.appbase.mvp.IView;
import us.renbenix.puzzle.module.gallery.model.bean.Album;
import us.renbenix.puzzle.module.gallery.model.bean.AlbumSet;
import us.renbenix.puzzle.module.gallery.model.bean.MediaItem;
import us.renbenix.puzzle.module.gallery.model.bean.SelectedBean;

public interface IBaseGalleryView extends IView {

    void onCreate();

    void onResume();

    void onPause();

    void onDestroy();

    void setCurrentItem(int position);

    void loadData();

    void stopLoad();

    List<Uri> getSelectUris();

    void setMaxSelect(int count);

    void refreshAlbum(List<SelectedBean> mediaItems);

    void refreshAlbum(Album album);

    void refreshAlbumSet(AlbumSet albumSet);

    void replaceItem(MediaItem addMedia, MediaItem removeMedia, boolean changeSource);
}
