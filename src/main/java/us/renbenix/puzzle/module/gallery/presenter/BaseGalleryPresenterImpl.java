/*
 * Holds the presenter logic shared by the gallery screens. It builds the gallery app and model
 * from a Context, loads an album set and albums through the model, and forwards content changes to
 * the attached view. The album and album-set listeners registered on load route changes into
 * refreshAlbum and refreshAlbumSet. Those refreshes are dropped once stopLoad has been called or
 * while no view is attached. Between resume and pause the presenter observes the shared event bus
 * for camera results, and turns each captured photo into a clicked item and a reload. Subclasses
 * supply loadData and clickMediaItem, and they decide how the selection in mSelectLibrary changes.
 */
package us.renbenix.puzzle.module.gallery.presenter;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.appbase.event.EventObservable;
import us.renbenix.puzzle.appbase.glide.DisplayConfig;
import us.renbenix.puzzle.appbase.glide.GlideLoader;
import us.renbenix.puzzle.appbase.glide.SimpleGlideLoaderListener;
import us.renbenix.puzzle.appbase.mvp.IView;
import us.renbenix.puzzle.appbase.tools.CollectionTools;
import us.renbenix.puzzle.module.BaseResultPathActivity;
import us.renbenix.puzzle.module.gallery.model.GalleryAppImpl;
import us.renbenix.puzzle.module.gallery.model.GalleryModel;
import us.renbenix.puzzle.module.gallery.model.IGalleryApp;
import us.renbenix.puzzle.module.gallery.model.SelectLibrary;
import us.renbenix.puzzle.module.gallery.model.bean.Album;
import us.renbenix.puzzle.module.gallery.model.bean.AlbumSet;
import us.renbenix.puzzle.module.gallery.model.bean.Image;
import us.renbenix.puzzle.module.gallery.model.bean.MediaItem;
import us.renbenix.puzzle.module.gallery.model.bean.MediaObject;
import us.renbenix.puzzle.module.gallery.model.bean.MediaPath;
import us.renbenix.puzzle.module.gallery.model.bean.MediaSet;
import us.renbenix.puzzle.module.gallery.model.bean.SelectedBean;
import us.renbenix.puzzle.module.gallery.view.IBaseGalleryView;

public abstract class BaseGalleryPresenterImpl implements IBaseGalleryPresenter {

    protected IBaseGalleryView mGalleryView;
    protected GalleryModel mGalleryModel;
    protected IGalleryApp mGalleryApp;
    protected SelectLibrary mSelectLibrary = new SelectLibrary();
    /**
     * The last non-null album passed to loadAlbum. Subclasses use it to reload or to pick the
     * total album.
     */
    protected Album mCurrentAlbum;
    /**
     * Set by stopLoad and never cleared here, so every later refresh guarded by it is skipped.
     */
    protected AtomicBoolean mStopLoad = new AtomicBoolean(false);

    /**
     * Acts only on camera result events: the photo is handed to addCameraPhoto and the data is
     * reloaded.
     */
    private Observer mCameraObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            L.i("BaseGalleryPresenterImpl :update: mCameraObserver = " + mCameraObserver + " class = " + data.getClass());
            if (data instanceof BaseResultPathActivity.ResultPathEvent) {

                final BaseResultPathActivity.ResultPathEvent resultPathEvent = (BaseResultPathActivity.ResultPathEvent) data;
                addCameraPhoto(resultPathEvent.uri);
                // loadData runs at once, while the new photo is only selected later, inside the
                // Glide callback.
                loadData();
            }
        }
    };


    public BaseGalleryPresenterImpl(Context context) {
        mGalleryApp = new GalleryAppImpl(context);
        mGalleryModel = new GalleryModel(mGalleryApp);
        mSelectLibrary = new SelectLibrary();
    }


    @Override
    public void resume() {
        mGalleryModel.resume();

        L.i("BaseGalleryPresenterImpl :resume: " + mCameraObserver);
        // Registration follows resume and pause, so camera results are handled only while the
        // screen is active.
        EventObservable.getInstance().addObserver(mCameraObserver);
    }

    @Override
    public void pause() {
        mGalleryModel.pause();
        L.i("BaseGalleryPresenterImpl :pause: " + mCameraObserver);
        EventObservable.getInstance().deleteObserver(mCameraObserver);
    }

    @Override
    public void stopLoad() {
        mStopLoad.set(true);
    }

    @Override
    public void setMaxCount(int maxCount) {
        // Re-renders the selection so the view reflects the new cap right away.
        mSelectLibrary.setLimitSize(maxCount);

        refreshSelectGallery();
    }


    @Override
    public void loadAlbum(Album album) {
        if (album != null) {
            // The listener is attached before loading, so change callbacks raised by the load
            // reach refreshAlbum. A null album is ignored and leaves mCurrentAlbum unchanged.
            album.addContentChangeListener(mAlbumChangeListener);
            mGalleryModel.loadAlbum(album);
            mCurrentAlbum = album;
        }
    }

    public void loadAlbumSet() {

        // If no album set is returned, nothing is loaded and no listener is attached.
        final AlbumSet albumSet = AlbumSet.getAlbumSet(mGalleryApp);
        if (albumSet != null) {
            albumSet.addContentChangeListener(mAlbumSetChangeListener);
            mGalleryModel.loadAlbumSet(albumSet);
        }
    }

    @Override
    public List<Uri> getSelectUris() {

        final List<SelectedBean> selectedArray = mSelectLibrary.getSelectAll();

        // Returns null rather than an empty list when nothing is selected, so callers must check
        // for it.
        if (CollectionTools.isEmpty(selectedArray)) return null;

        final List<Uri> uriArray = new ArrayList<>();
        for (SelectedBean select : selectedArray) {
            final MediaItem mediaItem = select.getMediaItem();
            final Uri uri = mediaItem.getContentUri();
            uriArray.add(uri);
        }

        return uriArray;
    }



    @Override
    public void attachView(IView view) {
        // The view must implement IBaseGalleryView, otherwise the cast throws ClassCastException.
        mGalleryView = (IBaseGalleryView) view;

    }

    @Override
    public void detachView() {

        mGalleryView = null;
    }

    protected void refreshAlbum(Album album) {

        // Both the stop flag and a missing view silently drop the refresh.
        if (!mStopLoad.get() && mGalleryView != null) {
            mGalleryView.refreshAlbum(album);
        }
    }

    protected void refreshAlbumSet(AlbumSet albumSet) {
        if (!mStopLoad.get() && mGalleryView != null) {

            mGalleryView.refreshAlbumSet(albumSet);
        }
    }

    protected void refreshSelectGallery() {

        if (!mStopLoad.get() && mGalleryView != null) {

            final List<SelectedBean> selectedSource = mSelectLibrary.getAll();
            mGalleryView.refreshAlbum(selectedSource);
        }
    }

    /**
     * Defaults updateLibrary to true; the preview presenter's replace handling passes false
     * instead.
     */
    protected void preformReplaceItem(MediaItem add, MediaItem delete) {
        preformReplaceItem(add, delete, true);
    }

    protected void preformReplaceItem(MediaItem add, MediaItem delete, boolean updateLibrary) {

        // Unlike the refresh methods, this one ignores the stop flag and only needs a view.
        if (mGalleryView != null) {
            mGalleryView.replaceItem(add, delete, updateLibrary);
        }
    }

    private void addCameraPhoto(Uri uri) {

        // The id is the URI's last path segment; parseId throws NumberFormatException if that
        // segment is not a number.
        final long id = ContentUris.parseId(uri);
        final MediaPath mediaPath = new MediaPath(2, String.valueOf(id));
        final Image imageMedia = new Image(mediaPath, MediaObject.nextVersionNumber(), mGalleryApp);

        // The image is first fetched into Glide's cache, and only on success is it treated as a
        // click. On error the photo is not selected.
        GlideLoader.getInstance().getImageFromCache(imageMedia.getContentUri(), DisplayConfig.SMALL_SIZE, DiskCacheStrategy.RESULT, new SimpleGlideLoaderListener() {
            @Override
            public void onComplete(Bitmap image) {
                clickMediaItem(imageMedia);
            }

            @Override
            public void onError(String error) {
            }
        });

    }


    /**
     * Registered on each album passed to loadAlbum; it forwards that album's changes through the
     * guarded refreshAlbum.
     */
    private MediaSet.ContentChangeListener mAlbumChangeListener = new MediaSet.ContentChangeListener<Album>() {
        @Override
        public void onChanged(Album album) {

            refreshAlbum(album);
        }
    };

    /**
     * Registered by loadAlbumSet; subclasses can change what a set change does by overriding
     * refreshAlbumSet.
     */
    private MediaSet.ContentChangeListener mAlbumSetChangeListener = new MediaSet.ContentChangeListener<AlbumSet>() {
        @Override
        public void onChanged(AlbumSet albumSet) {
            refreshAlbumSet(albumSet);
        }
    };

}
