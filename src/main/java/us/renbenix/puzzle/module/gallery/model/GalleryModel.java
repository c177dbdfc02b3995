package us.renbenix.puzzle.module.gallery.model;

import android.os.AsyncTask;

import java.util.ArrayList;

import us.renbenix.puzzle.module.gallery.model.bean.Album;
import us.renbenix.puzzle.module.gallery.model.bean.AlbumSet;
import us.renbenix.puzzle.module.gallery.model.bean.MediaObject;
import us.renbenix.puzzle.module.gallery.model.bean.MediaSet;

/**
 * Loads albums and album sets off the main thread. Only the latest album and the latest set asked
 * for are delivered; a load that a newer one replaces is cancelled and never announced.
 */
public class GalleryModel {

    private IGalleryApp mApplication;
    private LoadTask<?> mAlbumTask;
    private LoadTask<?> mAlbumSetTask;

    public GalleryModel(IGalleryApp application) {
        mApplication = application;
    }

    /**
     * Loads are delivered whether or not the screen is resumed: hosts ask for data before they
     * resume the gallery, and the camera result arrives while it may be paused.
     */
    public void resume() {
    }

    public void pause() {
    }

    public void loadAlbum(Album album) {
        if (mAlbumTask != null) {
            mAlbumTask.cancel(false);
        }
        mAlbumTask = new LoadTask<>(album);
        mAlbumTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void loadAlbumSet(AlbumSet albumSet) {
        if (mAlbumSetTask != null) {
            mAlbumSetTask.cancel(false);
        }
        mAlbumSetTask = new LoadTask<>(albumSet);
        mAlbumSetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reads the set in the background, then puts the new list in place and notifies once, on the
     * main thread.
     */
    private static class LoadTask<T extends MediaObject> extends AsyncTask<Void, Void, ArrayList<T>> {

        private final MediaSet<T> mMediaSet;

        LoadTask(MediaSet<T> mediaSet) {
            mMediaSet = mediaSet;
        }

        @Override
        protected ArrayList<T> doInBackground(Void... params) {
            return mMediaSet.loadSubMedia();
        }

        @Override
        protected void onPostExecute(ArrayList<T> result) {
            mMediaSet.setSubMedia(result);
            mMediaSet.notifyContentChanged();
        }
    }
}
