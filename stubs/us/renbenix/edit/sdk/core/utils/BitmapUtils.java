// Stand-in for the maker's edit SDK bitmap helper.
package us.renbenix.edit.sdk.core.utils;

import android.graphics.Bitmap;

public class BitmapUtils {
    /** A copy of src scaled by sx and sy (above or below 1), at least 1 px each way. */
    public static Bitmap scaleBitmap(Bitmap src, float sx, float sy) {
        int width = Math.max(1, Math.round(src.getWidth() * sx));
        int height = Math.max(1, Math.round(src.getHeight() * sy));
        return Bitmap.createScaledBitmap(src, width, height, true);
    }
}
