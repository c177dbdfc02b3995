/*
 * Finds the removable SD card's root from the app's external files directories and registers a
 * saved JPEG in MediaStore's image table. The two methods are independent and keep no state.
 */
package us.renbenix.puzzle.module.tools;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

public final class StorageTools {

    /**
     * The root of the removable SD card, or null when there is none.
     */
    public static String getExternalSdCardPath(Context context) {
        // getExternalFilesDirs lists primary storage first and each secondary volume after it, so
        // index 1 is the first removable volume; a null entry means that volume is not mounted.
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs == null || dirs.length < 2 || dirs[1] == null) {
            return null;
        }
        String path = dirs[1].getAbsolutePath();
        // Cuts the app-specific tail: /storage/X/Android/data/pkg/files gives /storage/X. A path
        // without /Android/ after its first character is returned whole.
        int index = path.indexOf("/Android/");
        return index > 0 ? path.substring(0, index) : path;
    }

    /**
     * Adds the JPEG at path to MediaStore's images and returns its content Uri.
     */
    public static Uri addImage(ContentResolver cr, String path, long dateTaken, Location location,
                               int orientation, File file) throws IOException {
        String name = file.getName();
        ContentValues values = new ContentValues();
        // The title is the file name without its last extension: photo.1.jpg gives photo.1.
        values.put(MediaStore.Images.ImageColumns.TITLE, name.replaceFirst("\\.[^.]*$", ""));
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
        // DATE_TAKEN is in milliseconds and DATE_ADDED in seconds, hence the division.
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, dateTaken / 1000);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
        values.put(MediaStore.Images.ImageColumns.DATA, path);
        values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
        if (location != null) {
            values.put(MediaStore.Images.ImageColumns.LATITUDE, location.getLatitude());
            values.put(MediaStore.Images.ImageColumns.LONGITUDE, location.getLongitude());
        }
        return cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
