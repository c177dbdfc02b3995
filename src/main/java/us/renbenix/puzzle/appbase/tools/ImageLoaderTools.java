/*
 * Turns paths and resource ids into URI strings for image loading, adding the scheme each source
 * needs.
 */
package us.renbenix.puzzle.appbase.tools;

public class ImageLoaderTools {
    //http://
    public static String getWebUri(final String uri) {
        return uri;
    }

    //  /mnt/sdcard/
    public static String getSDUri(final String uri) {
        return "file://" + uri;
    }

    //  content://
    public static String getContentUri(final String uri) {
        return uri;
    }

    //assets/
    public static String getAssetsUri(final String uri) {
        return "file:///android_asset/" + uri;
    }

    //drawable/
    public static String getDrawableUri(final int resId) {
        // The package authority is fixed in the string; resId is appended as a decimal number.
        return "android.resource://com.example.glide" + "/drawable/" + resId;
    }



}
