/*
 * Serves an in-memory image table through a ContentProvider registered for the "media" authority,
 * so code that queries MediaStore's image uri reads the static ROWS list. install registers the
 * provider and empties ROWS. add and insert append rows in COLUMNS order, and query walks ROWS in
 * insertion order. serveBytes gives each row present at the time of the call a PNG stream for its
 * content uri, so images can also be decoded. Because ROWS is static, rows persist across provider
 * instances and tests until install clears them.
 */
package us.renbenix.puzzle.module.gallery.model;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Test rows of MediaStore's image table, served for the "media" authority. Honours the item uri
 * and a "bucket_id = ?" selection, as the platform provider does; other tables are empty.
 */
public class MediaRows extends ContentProvider {

    /**
     * Array positions follow this order: query and serveBytes read the id at index 0, and the
     * bucket id at index 2 is matched against the selection.
     */
    static final String[] COLUMNS = {
            MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE};

    /**
     * Public so tests can remove rows by index; the order of this list is the order in which query
     * returns rows.
     */
    public static final List<Object[]> ROWS = new ArrayList<>();

    /**
     * Registers the provider with no rows.
     */
    public static void install() {
        Robolectric.setupContentProvider(MediaRows.class, "media");
        ROWS.clear();
    }

    public static Uri uri(long id) {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    /**
     * Makes each row's content uri open as a small PNG, as many times as it is read.
     */
    public static void serveBytes(Context context) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // The bitmap is compressed once, and every row shares these bytes.
        final byte[] png = out.toByteArray();
        for (Object[] row : ROWS) {
            // row[0] is a boxed Long because add and insert store long ids, so the cast holds.
            // Each supplier returns a new stream over the same bytes, so every read starts from
            // the first byte.
            shadowOf(context.getContentResolver()).registerInputStreamSupplier(uri((Long) row[0]),
                    () -> new ByteArrayInputStream(png));
        }
    }

    public static void add(long id, String bucketId, String bucketName, long dateTaken, long dateAdded,
                    double latitude, double longitude) {
        // For example, add(4, "77", "Shots", ...) stores the path /sdcard/Shots/4.jpg.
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
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        // Any other table gets a cursor with the same columns and no rows.
        if (!uri.getPath().contains("/images/media")) {
            return cursor;
        }
        String last = uri.getLastPathSegment();
        // True only when the last segment is all digits, as in .../images/media/3. The table uri
        // itself ends in "media", so a query on it matches every row.
        boolean item = last != null && last.matches("\\d+");
        for (Object[] row : ROWS) {
            if (item && !String.valueOf(row[0]).equals(last)) continue;
            // Only the first selection argument is checked, and only when the selection starts
            // with the bucket id column. Other selections, the projection and the sort order are
            // ignored, so every cursor has all COLUMNS.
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
        // A new image row, in the bucket of its folder as the platform files it.
        String path = values.getAsString(MediaStore.Images.Media.DATA);
        java.io.File dir = new java.io.File(path).getParentFile();
        // The new id is one past the last row's id, or 1 on an empty table: after rows 1 to 4, an
        // insert gets 5. The bucket id is the hash of the lowercased folder path as a string, and
        // the folder's name becomes the bucket name.
        long id = ROWS.isEmpty() ? 1 : (Long) ROWS.get(ROWS.size() - 1)[0] + 1;
        ROWS.add(new Object[]{id, path, String.valueOf(dir.getPath().toLowerCase().hashCode()),
                dir.getName(), values.getAsLong(MediaStore.Images.Media.DATE_TAKEN),
                values.getAsLong(MediaStore.Images.Media.DATE_ADDED), 0.0, 0.0});
        // Returning the item uri lets a later query on that uri find just this row.
        return uri(id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Rows are never deleted or changed here; both methods report zero affected rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
