/*
 * A RelativeLayout base for gallery screens that owns one presenter and one controller and sits
 * between them. Lifecycle and data calls from outside go to the presenter, refresh calls coming
 * back go to the controller, and clicks raised by the controller are filtered here before they
 * reach the presenter. onCreate must be called before anything else, because it builds both
 * collaborators through the abstract factory methods that subclasses supply. Replacement events
 * are passed on to an optional external listener.
 */
package us.renbenix.puzzle.module.gallery.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.List;

import us.renbenix.puzzle.appbase.glide.DisplayConfig;
import us.renbenix.puzzle.module.gallery.GalleryManager;
import us.renbenix.puzzle.module.gallery.model.bean.Album;
import us.renbenix.puzzle.module.gallery.model.bean.AlbumSet;
import us.renbenix.puzzle.module.gallery.model.bean.MediaItem;
import us.renbenix.puzzle.module.gallery.model.bean.SelectedBean;
import us.renbenix.puzzle.module.gallery.model.cache.Key;
import us.renbenix.puzzle.module.gallery.presenter.IBaseGalleryPresenter;

/**
 * @file BaseGalleryView.java
 * @classes BaseGalleryView
 */
public abstract class BaseGalleryView extends RelativeLayout implements IBaseGalleryView {

    /**
     * when click item will call
     */
    protected OnGalleryListener mOnGalleryListener;
    /**
     * presenter handling the gallery data
     */
    private IBaseGalleryPresenter mBaseGalleryPresenter;
    /**
     * controller handling the gallery views
     */
    private BaseGalleryController mBaseGalleryController;

    /**
     * Chains to the two-argument constructor with no attributes.
     */
    public BaseGalleryView(Context context) {
        this(context, null);
    }

    public BaseGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // api about ui data presenter

    /**
     * when Item is selected
     */
    protected void preformMediaClick(MediaItem mediaItem) {
        // A media click is ignored until the item's thumbnail is in the cache, so tapping an item
        // whose image hasn't loaded yet does nothing.
        if (isCacheBitmap(mediaItem)) {
            mBaseGalleryPresenter.clickMediaItem(mediaItem);
        }
    }

    /**
     * this media item is cache
     */
    protected boolean isCacheBitmap(MediaItem mediaItem) {
        // Returns false for a null item. Otherwise it builds the same URI plus small-size key that
        // the controller's loader listener stores under, and checks whether the shared cache holds
        // it.
        boolean isCache = false;
        if (mediaItem != null) {
            Uri uri = mediaItem.getContentUri();
            Key key = new Key(uri, DisplayConfig.SMALL_SIZE);
            isCache = GalleryManager.getInstance().getCache(key) != null;
        }
        return isCache;
    }

    /**
     * preform Album Set click
     */
    protected void preformAlbumSetClick(Album album) {
        mBaseGalleryPresenter.loadAlbum(album);
    }

    //api about base view

    @Override
    public void setCurrentItem(int position) {
        mBaseGalleryController.setCurrentItem(position);
    }

    /**
     * when replace item to call
     */
    public void setOnGalleryListener(OnGalleryListener listener) {
        mOnGalleryListener = listener;
    }

    @Override
    public void onCreate() {
        // The presenter is created and attached before the controller is initialised, so the
        // listeners set up during init already have a presenter to call.
        mBaseGalleryPresenter = createBaseGalleryPresenter();
        mBaseGalleryPresenter.attachView(this);

        mBaseGalleryController = createBaseGalleryController();
        mBaseGalleryController.init();
    }

    @Override
    public void onResume() {
        mBaseGalleryPresenter.resume();
        mBaseGalleryController.resume();
    }

    @Override
    public void onPause() {
        mBaseGalleryPresenter.pause();
        mBaseGalleryController.pause();
    }

    @Override
    public void onDestroy() {
        mBaseGalleryPresenter.detachView();
    }

    @Override
    public void loadData() {
        mBaseGalleryPresenter.loadData();
    }

    @Override
    public void stopLoad() {
        mBaseGalleryPresenter.stopLoad();
    }

    @Override
    public List<Uri> getSelectUris() {
        return mBaseGalleryPresenter.getSelectUris();
    }

    @Override
    public void setMaxSelect(int count) {
        mBaseGalleryPresenter.setMaxCount(count);
    }

    @Override
    public void refreshAlbum(Album album) {
        mBaseGalleryController.refreshAlbum(album);
    }

    @Override
    public void refreshAlbum(List<SelectedBean> mediaItems) {
        mBaseGalleryController.refreshAlbum(mediaItems);
    }

    @Override
    public void refreshAlbumSet(AlbumSet albumSet) {
        mBaseGalleryController.refreshAlbumSet(albumSet);
    }

    @Override
    public void replaceItem(MediaItem addMedia, MediaItem removeMedia, boolean changeSource) {
        // The listener is optional; with none set, replacement events are dropped.
        if (mOnGalleryListener != null) {
            mOnGalleryListener.onReplace(addMedia, removeMedia, changeSource);
        }
    }

    /**
     * create the presenter of the concrete gallery view
     *
     * @return BaseGalleryPresenter
     */
    abstract IBaseGalleryPresenter createBaseGalleryPresenter();

    /**
     * Called once from onCreate after the presenter exists, and the returned controller's init
     * runs right away.
     */
    abstract BaseGalleryController createBaseGalleryController();

    /**
     * Callback for the hosting screen; a subclass may look for a richer subtype of it before
     * making further calls.
     */
    public interface OnGalleryListener {

        void onReplace(MediaItem addMedia, MediaItem removeMedia, boolean changeSource);
    }
}
