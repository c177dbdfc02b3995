/*
 * Turns MediaStore image rows into Image objects. queryImages runs one query, builds an Image per
 * row through the private cursor constructor and then sorts the list with NEWEST_FIRST. Each
 * constructor takes the row id from the path or from the _ID column, then fills the fields through
 * loadFromCursor. The getString, getLong and getDouble helpers turn a missing column or a SQL null
 * into null, 0 or 0.0, so a sparse row never throws.
 */
package us.renbenix.puzzle.module.gallery.model.bean;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import us.renbenix.puzzle.module.gallery.GalleryManager;
import us.renbenix.puzzle.module.gallery.model.IGalleryApp;

/**
 * A MediaStore image row. Its content uri is built from the row id, so an image rebuilt from an id
 * equals the one read with the album.
 */
public class Image extends MediaItem {

    /**
     * loadFromCursor finds each column by name, so a column missing here is read as its default
     * rather than failing the query.
     */
    static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.ORIENTATION,
            MediaStore.Images.Media.LATITUDE,
            MediaStore.Images.Media.LONGITUDE
    };

    /**
     * Newest first: by time taken (the time added when none), then by row id.
     */
    static final Comparator<Image> NEWEST_FIRST = new Comparator<Image>() {
        @Override
        public int compare(Image lhs, Image rhs) {
            long l = lhs.getSortTime();
            long r = rhs.getSortTime();
            if (l != r) {
                // A larger time sorts first: with l = 5 and r = 9 this returns 1, so lhs goes
                // after rhs.
                return l < r ? 1 : -1;
            }
            // Ties fall to the larger row id first; the same id gives 0.
            return lhs.id < rhs.id ? 1 : (lhs.id == rhs.id ? 0 : -1);
        }
    };

    /**
     * The row id; the content uri and the path id both come from it.
     */
    public long id;
    public String filePath;
    public String bucketId;
    public String bucketName;
    public String mimeType;
    public int rotation;
    /**
     * Milliseconds, while dateAddedInSec is in seconds; getSortTime puts both on one scale.
     */
    public long dateTakenInMs;
    public long dateAddedInSec;
    /**
     * 0.0 when the photo has no location.
     */
    public double latitude;
    public double longitude;

    /**
     * An image known by its row id only; nothing is read.
     */
    public Image(MediaPath path, long version, IGalleryApp application) {
        super(path, version);
        // Long.parseLong throws NumberFormatException for a null or non-numeric path id; the
        // application argument is not kept.
        id = Long.parseLong(path.getId());
    }

    /**
     * Reads the row of the path's id. Throws when there is no such row.
     */
    public Image(MediaPath path, Context context) {
        // No application is passed; the row is read through the given context's resolver.
        this(path, nextVersionNumber(), (IGalleryApp) null);
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        Cursor cursor = context.getContentResolver().query(uri, PROJECTION, null, null, null);
        if (cursor == null) {
            throw new IllegalStateException("no cursor for " + uri);
        }
        try {
            // An empty cursor means the id has no row.
            if (!cursor.moveToFirst()) {
                throw new IllegalStateException("no row for " + uri);
            }
            loadFromCursor(cursor);
        } finally {
            // Runs both on success and when the missing-row exception is thrown.
            cursor.close();
        }
    }

    private Image(Cursor cursor) {
        // The id must be read before super runs, hence the static getLong; a cursor without _ID
        // gives the path id "0".
        super(new MediaPath(MediaPath.TYPE_IMAGE, String.valueOf(getLong(cursor, MediaStore.Images.Media._ID))),
                nextVersionNumber());
        // Parsed back from the path so the id field and the path always agree.
        id = Long.parseLong(mPath.getId());
        loadFromCursor(cursor);
    }

    @Override
    public Uri getContentUri() {
        // Built from the id alone, so any Image with the same id gives an equal uri, which is what
        // MediaItem.equals compares.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    long getSortTime() {
        // With no time taken and 1000 s added, the sort time is 1000 * 1000 = 1,000,000 ms.
        return dateTakenInMs > 0 ? dateTakenInMs : dateAddedInSec * 1000L;
    }

    /**
     * Columns a row lacks keep their defaults. Without a bucket id the bucket is the parent folder
     * of the file, hashed as MediaStore does.
     */
    private void loadFromCursor(Cursor cursor) {
        filePath = getString(cursor, MediaStore.Images.Media.DATA);
        mimeType = getString(cursor, MediaStore.Images.Media.MIME_TYPE);
        rotation = (int) getLong(cursor, MediaStore.Images.Media.ORIENTATION);
        dateTakenInMs = getLong(cursor, MediaStore.Images.Media.DATE_TAKEN);
        dateAddedInSec = getLong(cursor, MediaStore.Images.Media.DATE_ADDED);
        latitude = getDouble(cursor, MediaStore.Images.Media.LATITUDE);
        longitude = getDouble(cursor, MediaStore.Images.Media.LONGITUDE);

        // Computed once and shared by both fallbacks below; null when there is no file path.
        String parent = filePath == null ? null : new File(filePath).getParent();
        bucketId = getString(cursor, MediaStore.Images.Media.BUCKET_ID);
        if (bucketId == null) {
            // An image without a file path gets the empty bucket id.
            bucketId = parent == null ? "" : String.valueOf(GalleryManager.getInstance().getBucketId(parent));
        }
        bucketName = getString(cursor, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        if (bucketName == null) {
            // For /sdcard/DCIM/Camera/a.jpg the name is "Camera"; with no path the name is the
            // bucket id itself.
            bucketName = parent == null ? bucketId : new File(parent).getName();
        }
    }

    /**
     * Every image row that matches the selection, newest first. A missing cursor gives an empty
     * list.
     */
    static ArrayList<Image> queryImages(IGalleryApp application, String selection, String[] selectionArgs) {
        ArrayList<Image> images = new ArrayList<>();
        ContentResolver resolver = application.getContentResolver();
        // No sort order is asked of the resolver; the order is set below in Java.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                selection, selectionArgs, null);
        if (cursor != null) {
            try {
                // Moves before the first row so the loop's first moveToNext lands on row one.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    images.add(new Image(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        Collections.sort(images, NEWEST_FIRST);
        return images;
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // An index below 0 means the cursor has no such column.
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0L : cursor.getLong(index);
    }

    private static double getDouble(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0.0 : cursor.getDouble(index);
    }
}
