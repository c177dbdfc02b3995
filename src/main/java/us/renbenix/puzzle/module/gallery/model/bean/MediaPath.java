package us.renbenix.puzzle.module.gallery.model.bean;

import android.content.ContentUris;
import android.net.Uri;

/**
 * Names a gallery entry by its type and its id: a MediaStore row id for an image, a bucket id for
 * an album.
 */
public class MediaPath {

    public static final int TYPE_ALBUM_SET = 0;
    public static final int TYPE_ALBUM = 1;
    public static final int TYPE_IMAGE = 2;

    private final int mType;
    private final String mId;

    public MediaPath(int type, String id) {
        mType = type;
        mId = id;
    }

    /**
     * The path of an image content uri such as content://media/external/images/media/42. Throws
     * when the last segment is not a number.
     */
    public static MediaPath getMediaPath(Uri uri) {
        return new MediaPath(TYPE_IMAGE, String.valueOf(ContentUris.parseId(uri)));
    }

    public int getType() {
        return mType;
    }

    public String getId() {
        return mId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MediaPath)) return false;
        MediaPath that = (MediaPath) o;
        return mType == that.mType && (mId != null ? mId.equals(that.mId) : that.mId == null);
    }

    @Override
    public int hashCode() {
        return 31 * mType + (mId != null ? mId.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "/" + mType + "/" + mId;
    }
}
