/*
 * Contract for tables that add items from data at a pixel size.
 */
package us.renbenix.puzzle.module.jigsaw;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.Map;

public interface JigsawTable<T> {
    void addTableData(T data, int width, int height, Map<Uri, Bitmap> mapBitmap, Map<String, Bitmap> mapIcon);
}
