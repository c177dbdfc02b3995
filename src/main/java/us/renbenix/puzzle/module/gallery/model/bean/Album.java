package us.renbenix.puzzle.module.gallery.model.bean;

import android.provider.MediaStore;

import java.util.ArrayList;

import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.gallery.GalleryManager;
import us.renbenix.puzzle.module.gallery.model.IGalleryApp;

/**
 * The photos of one MediaStore bucket, newest first. The system album is the camera's bucket,
 * found when it loads; with no camera photos it is the bucket of the newest photo.
 */
public class Album extends MediaSet<MediaItem> {

    private volatile String mBucketId;
    private volatile String mName;
    private final boolean mSystem;

    Album(IGalleryApp application, String bucketId, String name, boolean system) {
        super(new MediaPath(MediaPath.TYPE_ALBUM, bucketId), nextVersionNumber(), application);
        mBucketId = bucketId;
        mName = name;
        mSystem = system;
    }

    /**
     * The camera album. Its bucket is looked up when it loads, since that lookup may block.
     */
    public static Album getSystemAlbum(IGalleryApp application) {
        String name = application.getAndroidContext().getString(R.string.gallery_camera_name);
        return new Album(application, null, name, true);
    }

    /**
     * A new empty album of the same app.
     */
    public Album createAlbum(String name, String bucketId) {
        return new Album(mApplication, bucketId, name, false);
    }

    /**
     * Null for the system album until it has loaded.
     */
    public String getBucketId() {
        return mBucketId;
    }

    public String getName() {
        return mName;
    }

    public MediaItem getFirstMediaItem() {
        ArrayList<MediaItem> items = getSubMediaItem();
        return items.isEmpty() ? null : items.get(0);
    }

    @Override
    public ArrayList<MediaItem> loadSubMedia() {
        if (mSystem) {
            ArrayList<Image> images = Image.queryImages(mApplication, null, null);
            String bucketId = String.valueOf(GalleryManager.getInstance().getCameraBucketId());
            ArrayList<MediaItem> items = filter(images, bucketId);
            if (items.isEmpty() && !images.isEmpty()) {
                bucketId = images.get(0).bucketId;
                items = filter(images, bucketId);
            }
            if (!items.isEmpty()) {
                mBucketId = bucketId;
                mName = ((Image) items.get(0)).bucketName;
            }
            return items;
        }
        ArrayList<Image> images = Image.queryImages(mApplication,
                MediaStore.Images.Media.BUCKET_ID + " = ?", new String[]{mBucketId});
        return filter(images, mBucketId);
    }

    /**
     * The selection is checked again here, for resolvers that answer every query with all rows.
     */
    private static ArrayList<MediaItem> filter(ArrayList<Image> images, String bucketId) {
        ArrayList<MediaItem> items = new ArrayList<>();
        for (Image image : images) {
            if (image.bucketId.equals(bucketId)) {
                items.add(image);
            }
        }
        return items;
    }
}
