/*
 * Wires the gallery's pager, tab bar, album grid and album-set list, all found inside the root
 * view, to listeners that route clicks and page changes either back into this controller or to the
 * owning BaseGalleryView. init must run before any other call, because it looks up the child views
 * that every other method uses. Data comes in through refreshAlbumSet and refreshAlbum, which push
 * new sources into the album and album-set views and ask them to redraw. Each thumbnail that
 * finishes loading in either view is stored in the shared GalleryManager cache under a small-size
 * key, and the root view checks that key before it accepts a media click.
 */
package us.renbenix.puzzle.module.gallery.view;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.puzzle.appbase.event.EventObservable;
import us.renbenix.puzzle.appbase.glide.DisplayConfig;
import us.renbenix.puzzle.appbase.glide.GlideLoaderView;
import us.renbenix.puzzle.appbase.tools.CollectionTools;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.appbase.widget.viewpager.PagerLayout;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.gallery.GalleryManager;
import us.renbenix.puzzle.module.gallery.adapter.AlbumAdapter;
import us.renbenix.puzzle.module.gallery.adapter.AlbumSetAdapter;
import us.renbenix.puzzle.module.gallery.model.bean.Album;
import us.renbenix.puzzle.module.gallery.model.bean.AlbumSet;
import us.renbenix.puzzle.module.gallery.model.bean.MediaItem;
import us.renbenix.puzzle.module.gallery.model.bean.SelectedBean;
import us.renbenix.puzzle.module.gallery.model.cache.Key;
import us.renbenix.puzzle.module.gallery.view.widget.AlbumSetView;
import us.renbenix.puzzle.module.gallery.view.widget.AlbumView;
import us.renbenix.puzzle.module.gallery.view.widget.GalleryTabView;
import us.renbenix.puzzle.module.preview.view.BasePreviewModule;

/**
 * @file BaseGalleryController.java
 * @classes BaseGalleryController
 */
public abstract class BaseGalleryController {

    /**
     * Gallery Pager menu
     */
    protected GalleryTabView mPagerTabView;
    /**
     * Gallery album view
     */
    protected AlbumView mPagerAlbum;
    /**
     * Gallery album set view
     */
    protected AlbumSetView mPagerSet;
    /**
     * Gallery pager layout
     */
    protected PagerLayout mPagerLayout;
    /**
     * Gallery root View
     */
    protected BaseGalleryView mBaseGalleryView;
    /**
     * base gallery is alive
     */
    private boolean isAlive = false;

    /**
     * Only stores the root view; the child view fields stay null until init runs.
     */
    public BaseGalleryController(BaseGalleryView baseGalleryView) {
        mBaseGalleryView = baseGalleryView;
    }

    /**
     * Views must be found before listeners are attached to them, so these two steps must run in
     * this order; subclasses extend either step by overriding it.
     */
    public void init() {
        initGalleryView(mBaseGalleryView);
        initGalleryData();
    }

    public void resume() {
        isAlive = true;
    }

    public void pause() {
        isAlive = false;
    }

    /**
     * set Gallery view current item
     *
     * @param item item
     */
    public void setCurrentItem(int item) {
        mPagerLayout.setCurrentItem(item);
    }

    /**
     * If the album grid has no items yet and the set is non-empty, the first album is shown so the
     * grid isn't left blank. For example, a first load with three albums and an empty grid shows
     * album 0, while a later refresh keeps whatever album is already displayed. The set list is
     * updated afterwards in either case.
     */
    public void refreshAlbumSet(AlbumSet albumSet) {
        ArrayList<Album> albumArray = albumSet.getSubMediaItem();

        List<MediaItem> albumItems = mPagerAlbum.getAlbumSource();
        if (CollectionTools.isEmpty(albumItems) && !CollectionTools.isEmpty(albumArray)) {
            Album switchAlbum = albumArray.get(0);
            refreshAlbum(switchAlbum);
        }

        mPagerSet.setAlbumSetSource(albumArray);
        mPagerSet.notifySourceChange();
    }

    /**
     * Replaces the grid's source with the album's media items and triggers a redraw.
     */
    public void refreshAlbum(Album album) {
        List<MediaItem> albumArray = album.getSubMediaItem();

        mPagerAlbum.setAlbumSource(albumArray);
        mPagerAlbum.notifySourceChange();
    }

    /**
     * Passes the selection state to the grid without changing which album it shows, then redraws
     * so the selection marks update.
     */
    public void refreshAlbum(List<SelectedBean> mediaItems) {
        mPagerAlbum.setSelectedSource(mediaItems);
        mPagerAlbum.notifySourceChange();
    }

    /**
     * init gallery views
     */
    protected void initGalleryView(View view) {
        // The casts assume the layout holds these ids with these widget types; a widget of another
        // type fails here with ClassCastException.
        mPagerLayout = (PagerLayout) ViewTools.findViewById(view, R.id.gallery_pager);
        mPagerTabView = (GalleryTabView) ViewTools.findViewById(view, R.id.gallery_tab);
        mPagerAlbum = (AlbumView) ViewTools.findViewById(view, R.id.gallery_album);
        mPagerSet = (AlbumSetView) ViewTools.findViewById(view, R.id.gallery_set);
    }

    /**
     * init gallery data
     */
    protected void initGalleryData() {
        // Both grids share one loader listener, so thumbnails from either view end up in the
        // common cache.
        mPagerSet.setOnGlideListener(mOnGlideListener);
        mPagerSet.setOnItemClickListener(mOnSetItemListener);

        mPagerAlbum.setOnGlideListener(mOnGlideListener);
        mPagerAlbum.setOnItemClickListener(mOnAlbumItemListener);

        mPagerLayout.setOnPageChangeListener(mOnPageChangeListener);

        mPagerTabView.setOnGalleryTabListener(mOnGalleryTabListener);
    }

    /**
     * perform album click event
     */
    protected void preformAlbumSetClick(Album album) {
        // Delegates to the root view, which hands the album to the presenter.
        mBaseGalleryView.preformAlbumSetClick(album);
    }

    /**
     * perform pager changes
     */
    protected void preformPageSelected(int position) {
        // Page 0 maps to the first tab and every other page to the second, so any index above 0
        // highlights the second tab.
        if (position == 0) {
            mPagerTabView.setCurrentTab(GalleryTabView.GalleryTab.PAGER_FIRST);
        } else {
            mPagerTabView.setCurrentTab(GalleryTabView.GalleryTab.PAGER_SECOND);
        }
    }

    /**
     * perform media item click
     */
    protected void preformMediaClick(MediaItem mediaItem) {
        // The root view forwards this to the presenter only when the item's thumbnail is already
        // cached.
        mBaseGalleryView.preformMediaClick(mediaItem);
    }

    /**
     * perform camera Click
     */
    protected void preformCameraClick() {
        // Raises the changed flag on the shared observable and then broadcasts a camera click
        // event to its observers.
        EventObservable.getInstance().setChanged();
        EventObservable.getInstance().notifyObservers(new BasePreviewModule.CameraClickEvent());
    }

    /**
     * perform tab changes
     */
    protected void preformTabClick(GalleryTabView.GalleryTab tab) {
        // The tab's value is used directly as a pager index, and the pager moves only when that
        // value differs from the current page; tapping the tab of the page already shown does
        // nothing here.
        int currentItem = tab.getValue();
        int previousItem = mPagerLayout.getCurrentItem();
        if (currentItem != previousItem) {
            mPagerLayout.setCurrentItem(currentItem);
        }
    }

    /**
     * Caches each loaded bitmap under its URI at small size. isCacheBitmap in the root view looks
     * up this same key, so both places must use the same size.
     */
    protected GlideLoaderView.OnLoaderListener mOnGlideListener = new GlideLoaderView.OnLoaderListener() {
        @Override
        public void onComplete(Uri uri, Bitmap bitmap) {
            Key key = new Key(uri, DisplayConfig.SMALL_SIZE);
            GalleryManager.getInstance().putCache(key, bitmap);
        }

        @Override
        public void onError(String message) { }
    };

    /**
     * Routes page selection through preformPageSelected so that subclasses can extend it by
     * overriding.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            preformPageSelected(position);
        }
    };

    private AlbumSetAdapter.OnItemClickListener mOnSetItemListener = new AlbumSetAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, Album album) {
            preformAlbumSetClick(album);
        }
    };

    private AlbumAdapter.OnItemClickListener mOnAlbumItemListener = new AlbumAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, MediaItem mediaItem) {
            preformMediaClick(mediaItem);
        }
    };

    /**
     * Camera taps become a broadcast event, and tab taps become pager moves.
     */
    private GalleryTabView.OnGalleryTabListener mOnGalleryTabListener = new GalleryTabView.OnGalleryTabListener() {
        @Override
        public void onCameraClick(View v) {
            preformCameraClick();
        }

        @Override
        public void onTabClick(GalleryTabView.GalleryTab tab) {
            preformTabClick(tab);
        }
    };

}
