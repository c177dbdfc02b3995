/*
 * Keeps one process-wide gallery manager that owns an in-memory bitmap cache sized from device
 * memory, and a background task that picks which camera bucket id to use. init must run before any
 * cache method or getCameraBucketId, because it creates both the cache and the task. A bucket id
 * is the hash code of a lowercased folder path, taken from a camera photo path with its last
 * segment cut off. The task counts MediaStore images whose BUCKET_ID equals the internal camera id
 * and falls back to the external card id when there are none. getCameraBucketId waits a bounded
 * time for that answer.
 */
package us.renbenix.puzzle.module.gallery;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.LruCache;

import com.bumptech.glide.util.Util;

import java.io.File;
import java.util.concurrent.TimeUnit;

import us.renbenix.puzzle.module.gallery.model.cache.Key;
import us.renbenix.puzzle.module.tools.GAdapter;
import us.renbenix.puzzle.module.tools.StorageTools;

public class GalleryManager {

    /**
     * Returned by getExternalCameraId when no external card path exists; the background task then
     * falls back to the internal id.
     */
    private static final int INVALID_BUCKET_ID = -1;

    private static GalleryManager sGalleryManager;

    private Context mContext;
    private LruCache<Key, Bitmap> mLruCache;

    private GalleryAsyncTask mGalleryAsyncTask;

    /**
     * Creates the instance lazily under the class lock; its fields stay null until init is called.
     */
    public static GalleryManager getInstance() {
        synchronized (GalleryManager.class) {
            if (sGalleryManager == null) {
                sGalleryManager = new GalleryManager();
            }
        }
        return sGalleryManager;
    }

    public void init(Context context) {
        mContext = context;
        // Capacity is a byte budget from GalleryTools.getGallerySize, and sizeOf charges each
        // entry its bitmap byte size, so eviction is driven by memory use rather than by entry
        // count.
        mLruCache = new LruCache<Key, Bitmap>(GalleryTools.getGallerySize(context)) {
            @Override
            protected int sizeOf(Key key, Bitmap value) {
                return Util.getBitmapByteSize(value);
            }
        };
        mGalleryAsyncTask = new GalleryAsyncTask();
        // Each init call replaces the cache and starts a new bucket lookup.
        mGalleryAsyncTask.execute();
    }

    public void putCache(Key key, Bitmap bitmap) {
        // Null or already recycled bitmaps are dropped without error, so the cache does not take
        // in a bitmap that can no longer be drawn.
        if (bitmap != null && !bitmap.isRecycled()) {
            mLruCache.put(key, bitmap);
        }
    }

    public Bitmap removeCache(Key key) {
        return mLruCache.remove(key);
    }

    public Bitmap getCache(Key key) {
        // A cached bitmap can be recycled elsewhere after it was stored; such an entry is removed
        // and reported as a miss, returning null.
        Bitmap bitmap = mLruCache.get(key);
        if (bitmap != null && bitmap.isRecycled()) {
            removeCache(key);
            bitmap = null;
        }
        return bitmap;
    }

    public void clearCache() {
        mLruCache.evictAll();
    }

    public int getBucketId(String path) {
        // Lowercasing first makes paths that differ only in letter case give the same id.
        return path.toLowerCase().hashCode();
    }

    public int getCameraBucketId() {
        int result;
        try {
            // Blocks the calling thread for up to 2000 ms waiting on the task; on timeout,
            // interruption or task failure the stack trace is printed and 0 is returned.
            result = mGalleryAsyncTask.get(2000, TimeUnit.MILLISECONDS).intValue();
        } catch (Exception e) {
            e.printStackTrace();
            result = 0;
        }
        return result;
    }

    public int getInternalCameraId() {
        String systemPhotoPath = GAdapter.getSystemPhotoPath();
        String bucketIdString = cutSeparatorPath(systemPhotoPath);
        return getBucketId(bucketIdString);
    }

    public int getExternalCameraId() {
        String externalPath = StorageTools.getExternalSdCardPath(mContext);
        if (externalPath == null) {
            return INVALID_BUCKET_ID;
        } else {
            String exterPhotoPath = GAdapter.getSystemExterPhotoPath(externalPath);
            String bucketIdString = cutSeparatorPath(exterPhotoPath);
            return getBucketId(bucketIdString);
        }
    }

    private String cutSeparatorPath(String cutPath) {
        // Keeps everything before the last separator, e.g. "/a/b/c.jpg" becomes "/a/b"; a path
        // with no separator makes lastIndexOf return -1, and substring then throws.
        return cutPath.substring(0, cutPath.lastIndexOf(File.separator));
    }

    /**
     * Runs the bucket choice off the main thread; its Integer result is what getCameraBucketId
     * waits for.
     */
    private class GalleryAsyncTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            Integer result;

            ContentResolver cr = mContext.getContentResolver();
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String selection = MediaStore.Images.Media.BUCKET_ID + " = ?";
            String[] selectionArgs = new String[]{String.valueOf(getInternalCameraId())};
            // A null projection fetches every column, but only the row count is read, and the
            // cursor is closed right after.
            Cursor cursor = cr.query(uri, null, selection, selectionArgs, null);
            int cameraSubSize = 0;
            if (cursor != null) {
                cameraSubSize = cursor.getCount();
                cursor.close();
            }
            // The internal bucket is preferred. The external card is tried only when the query
            // returned no images, and without an external card path the internal id is used after
            // all.
            if (cameraSubSize > 0) {
                result = getInternalCameraId();
            } else {
                int externId = getExternalCameraId();
                if (externId == INVALID_BUCKET_ID) {
                    result = getInternalCameraId();
                } else {
                    result = externId;
                }
            }
            return result;
        }
    }
}
