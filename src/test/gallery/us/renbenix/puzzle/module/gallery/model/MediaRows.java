package us.renbenix.puzzle.module.gallery.model;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Test rows of MediaStore's image table, served for the "media" authority. Honours the item uri
 * and a "bucket_id = ?" selection, as the platform provider does.
 */
public class MediaRows extends ContentProvider {

    static final String[] COLUMNS = {
            MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE};

    static final List<Object[]> ROWS = new ArrayList<>();

    static void add(long id, String bucketId, String bucketName, long dateTaken, long dateAdded,
                    double latitude, double longitude) {
        ROWS.add(new Object[]{id, "/sdcard/" + bucketName + "/" + id + ".jpg", bucketId, bucketName,
                dateTaken, dateAdded, latitude, longitude});
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String last = uri.getLastPathSegment();
        boolean item = last != null && last.matches("\\d+");
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (Object[] row : ROWS) {
            if (item && !String.valueOf(row[0]).equals(last)) continue;
            if (selection != null && selection.startsWith(MediaStore.Images.Media.BUCKET_ID)
                    && !row[2].equals(selectionArgs[0])) continue;
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
