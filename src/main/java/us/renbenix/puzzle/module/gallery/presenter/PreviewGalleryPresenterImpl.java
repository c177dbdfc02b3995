/*
 * Drives the multi-select preview gallery. Tapping an item toggles it in the selection library up
 * to the limit, and the oldest pick is evicted when the library is full. Each change is sent to
 * the preview view as a select, delete, replace or clear. A full refresh of the tabs, the album
 * and the selected strip follows every change. While a view is attached, the presenter also
 * listens on the event bus for replace events and mirrors them into the selection, passing false
 * for updateLibrary.
 */
package us.renbenix.puzzle.module.gallery.presenter;

import android.content.Context;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import us.renbenix.puzzle.appbase.event.EventObservable;
import us.renbenix.puzzle.appbase.mvp.IView;
import us.renbenix.puzzle.module.gallery.model.bean.Album;
import us.renbenix.puzzle.module.gallery.model.bean.MediaItem;
import us.renbenix.puzzle.module.gallery.model.bean.SelectedBean;
import us.renbenix.puzzle.module.gallery.view.IPreviewGalleryView;
import us.renbenix.puzzle.module.jigsaw.menu.ReplaceMenu;

public class PreviewGalleryPresenterImpl extends BaseGalleryPresenterImpl implements IPreviewGalleryPresenter {


    private IPreviewGalleryView mPreviewGalleryView;


    public PreviewGalleryPresenterImpl(Context context) {
        super(context);
    }

    @Override
    public void attachView(IView view) {
        super.attachView(view);

        mPreviewGalleryView = (IPreviewGalleryView) view;
        // The replace observer lives from attach to detach, unlike the camera observer, which
        // follows resume and pause.
        EventObservable.getInstance().addObserver(mReplaceObserver);
    }

    @Override
    public void detachView() {
        super.detachView();
        mPreviewGalleryView = null;
        EventObservable.getInstance().deleteObserver(mReplaceObserver);
    }

    @Override
    public void loadData() {

        // Reloads the album the user was on, and falls back to the system album when there is none
        // yet.
        final Album album = (mCurrentAlbum != null) ? mCurrentAlbum : Album.getSystemAlbum(mGalleryApp);
        loadAlbumSet();
        loadAlbum(album);
    }

    @Override
    public void clickMediaItem(MediaItem mediaItem) {

        // Runs before contains and size, so both see the library after this purge.
        mSelectLibrary.clearUnselected();
        final int index = mSelectLibrary.contains(mediaItem);
        final int limitSize = mSelectLibrary.getLimitSize();

        // A tap on an item already in the library deselects it and tells the view to delete it.
        if (index != -1) {
            mSelectLibrary.remove(mediaItem);
            preformDeleteItem(mediaItem);
        } else {

            // When the library is full, the entry returned by removeFirst is dropped and the new
            // item is added in a single replace call, so the count stays at the limit. For
            // example, with limit 1 and A held, tapping B leaves only B and sends a replace of A
            // by B.
            if (mSelectLibrary.size() == limitSize) {

                final MediaItem delete = mSelectLibrary.removeFirst();
                mSelectLibrary.add(mediaItem);
                preformReplaceItem(mediaItem, delete);
            } else {

                mSelectLibrary.add(mediaItem);
                preformSelectedItem(mediaItem);
            }
        }

        refreshSelectGallery();
    }

    @Override
    public void clickSelectedBean(SelectedBean selectedBean) {

        // Looks up the library's bean by content URI but flips the flag on the bean passed in.
        // Nothing happens when the URI is not in the library.
        final MediaItem mediaItem = selectedBean.getMediaItem();
        final String uri = mediaItem.getContentUri().toString();

        final int index = mSelectLibrary.contains(uri);
        if (index != -1) {
            SelectedBean select = mSelectLibrary.get(index);

            if (select.isSelected()) {
                selectedBean.setSelected(false);
                preformDeleteItem(mediaItem);
            } else {
                selectedBean.setSelected(true);
                preformSelectedItem(mediaItem);
            }
            refreshSelectGallery();
        }
    }

    @Override
    public void clearAll() {
        // Empties the library before the view clears, so the refresh that follows shows an empty
        // selection.
        mSelectLibrary.clearAll();
        preformClear();

        refreshSelectGallery();

    }

    @Override
    protected void refreshSelectGallery() {
        if (!mStopLoad.get() && mPreviewGalleryView != null) {

            final List<SelectedBean> selectedSource = mSelectLibrary.getAll();

            mPreviewGalleryView.refreshTab(selectedSource);
            mPreviewGalleryView.refreshAlbum(selectedSource);
            mPreviewGalleryView.refreshSelected(selectedSource);
        }
    }

    private void preformSelectedItem(MediaItem mediaItem) {
        if (mPreviewGalleryView != null) {
            mPreviewGalleryView.selectedItem(mediaItem);
        }
    }

    private void preformDeleteItem(MediaItem mediaItem) {
        if (mPreviewGalleryView != null) {
            mPreviewGalleryView.deleteItem(mediaItem);
        }
    }

    private void preformClear() {
        if (mPreviewGalleryView != null) {
            mPreviewGalleryView.clearAll();
        }
    }


    private Observer mReplaceObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {

            if (!(data instanceof ReplaceMenu.ReplaceEvent)) return;

            final ReplaceMenu.ReplaceEvent replaceEvent = (ReplaceMenu.ReplaceEvent) data;
            preformReplaceUpdate(replaceEvent);
        }
    };

    /**
     * Either side of the event may be null. Removal works by URI string, and a stand-alone item
     * built from that string only tells the view what to drop. A null addMedia still reaches
     * preformReplaceItem.
     */
    private void preformReplaceUpdate(ReplaceMenu.ReplaceEvent replaceEvent) {


        MediaItem deleteMediaItem = null;

        if (replaceEvent.removeUri != null) {
            final String deleteUri = replaceEvent.removeUri.toString();
            mSelectLibrary.remove(deleteUri);
            deleteMediaItem = MediaItem.createAnonymityItem(2, deleteUri);
        }

        if (replaceEvent.addMedia != null) {
            final MediaItem addMediaItem = replaceEvent.addMedia;
            mSelectLibrary.add(addMediaItem);
        }

        // Passes false for updateLibrary because the library was already changed above.
        preformReplaceItem(replaceEvent.addMedia, deleteMediaItem, false);
        refreshSelectGallery();
    }
}
