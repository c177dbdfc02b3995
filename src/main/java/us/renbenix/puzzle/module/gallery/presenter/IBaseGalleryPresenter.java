/*
 * Contract shared by the gallery presenters: loading data and albums, following resume and pause,
 * setting the selection limit, handling taps, stopping view refreshes and reading the selected
 * URIs.
 */
package us.renbenix.puzzle.module.gallery.presenter;

import android.net.Uri;

import java.util.List;

import us.renbenix.puzzle.appbase.mvp.IPresenter;
import us.renbenix.puzzle.module.gallery.model.bean.Album;
import us.renbenix.puzzle.module.gallery.model.bean.MediaItem;

public interface IBaseGalleryPresenter extends IPresenter {

    public void loadData();

    public void loadAlbum(Album album);

    public void resume();

    public void setMaxCount(int maxCount);

    public void clickMediaItem(MediaItem mediaItem);

    public void pause();

    public void stopLoad();

    public List<Uri> getSelectUris();
}
