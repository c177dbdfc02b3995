/*
 * Drives the single-pick replace gallery. The selection limit defaults to one, and a tap on a new
 * item swaps it in for the current pick. It loads only the album set. On each set refresh, a
 * synthetic total album holding every album's media is placed first, and it is shown when no album
 * is current or the total one is. Loading the total album just refreshes it from memory instead of
 * going through the model.
 */
package us.renbenix.puzzle.module.gallery.presenter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.appbase.tools.CollectionTools;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.gallery.model.bean.Album;
import us.renbenix.puzzle.module.gallery.model.bean.AlbumSet;
import us.renbenix.puzzle.module.gallery.model.bean.MediaItem;

public class ReplaceGalleryPresenterImpl extends BaseGalleryPresenterImpl implements IReplaceGalleryPresenter {

    public static final int DEFAULT_LIMIT_SIZE = 1;
    /**
     * Read once, when the class is initialised, through the ViewTools singleton.
     */
    public static final String TOTAL_NAME = ViewTools.getInstance().getString(R.string.gallery_total_name);
    /**
     * A random id per process, used only to recognise the total album built in updateTotalAlbum.
     */
    public static final String TOTAL_BUCKET_ID = UUID.randomUUID().toString();


    public ReplaceGalleryPresenterImpl(Context context) {
        super(context);
        mSelectLibrary.setLimitSize(DEFAULT_LIMIT_SIZE);
    }

    @Override
    public void loadData() {

        loadAlbumSet();
    }

    @Override
    public void loadAlbum(Album album) {

        // The synthetic total album skips the model and the listener and is refreshed as it
        // stands.
        if (album != null && TOTAL_BUCKET_ID.equals(album.getBucketId())) {
            refreshAlbum(album);
            mCurrentAlbum = album;
        } else {

            super.loadAlbum(album);
        }
    }

    @Override
    public void clickMediaItem(MediaItem mediaItem) {

        mSelectLibrary.clearUnselected();
        final int index = mSelectLibrary.contains(mediaItem);
        final int limitSize = mSelectLibrary.getLimitSize();

        // Tapping the current pick changes nothing beyond a refresh: there is no deselect, and
        // below the limit no select event is sent.
        if (index == -1) {

            if (mSelectLibrary.size() == limitSize) {

                final MediaItem delete = mSelectLibrary.removeFirst();
                mSelectLibrary.add(mediaItem);
                preformReplaceItem(mediaItem, delete);
            } else {
                mSelectLibrary.add(mediaItem);
            }
        }

        refreshSelectGallery();
    }

    @Override
    protected void refreshAlbumSet(AlbumSet albumSet) {

        // The total album is built and checked even with no view attached; only the final view
        // call needs one.
        if (!mStopLoad.get()) {

            updateTotalAlbum(albumSet);
            checkRefreshAlbum(albumSet);

            if (mGalleryView != null) {

                mGalleryView.refreshAlbumSet(albumSet);
            }
        }
    }

    // Prepends a synthetic album holding the media of all albums.
    private void updateTotalAlbum(AlbumSet albumSet) {
        if (albumSet == null) {
            L.i("ReplaceGalleryPresenterImpl :updateTotalAlbum: albumSet is null");
            return;
        }

        final List<Album> albumArray = albumSet.getSubMediaItem();
        if (CollectionTools.isEmpty(albumArray)) {
            L.i("ReplaceGalleryPresenterImpl :updateTotalAlbum: albumArray is null");
            return;
        }


        final ArrayList<Album> updateArray = new ArrayList<>();

        // Built from the first album, then filled with every album's items in order. For example,
        // albums of 3 and 5 items give a total album of 8 at index 0.
        final Album firstAlbum = albumArray.get(0);
        final Album totalAlbum = firstAlbum.createAlbum(TOTAL_NAME, TOTAL_BUCKET_ID);

        final ArrayList<MediaItem> totalArray = new ArrayList<>();

        for (Album album : albumArray) {

            final List<MediaItem> mediaArray = album.getSubMediaItem();

            totalArray.addAll(mediaArray);
        }

        totalAlbum.setSubMedia(totalArray);

        updateArray.add(totalAlbum);
        updateArray.addAll(albumArray);

        // Replaces the set's contents, so checkRefreshAlbum finds the total album at index 0.
        albumSet.setSubMedia(updateArray);

    }


    private void checkRefreshAlbum(AlbumSet albumSet) {
        if (albumSet == null) {
            L.i("ReplaceGalleryPresenterImpl :checkRefreshAlbum: albumSet is null");
            return;
        }

        final List<Album> albumArray = albumSet.getSubMediaItem();
        if (CollectionTools.isEmpty(albumArray)) {
            L.i("ReplaceGalleryPresenterImpl :checkRefreshAlbum: albumArray is null");
            return;
        }

        // Relies on updateTotalAlbum having run first. It re-shows the total album when none is
        // current or the total is current, and leaves any other chosen album alone.
        final Album totalAlbum = albumArray.get(0);
        if (mCurrentAlbum == null) {
            refreshAlbum(totalAlbum);
        } else if (TOTAL_BUCKET_ID.equals(mCurrentAlbum.getBucketId())) {
            refreshAlbum(totalAlbum);
        }
    }

}
