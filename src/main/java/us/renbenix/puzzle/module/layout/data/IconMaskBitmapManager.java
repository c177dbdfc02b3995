/*
 * Keeps two small insertion-ordered bitmap caches keyed by file name, a preview cache and a big
 * cache, behind one shared instance. Callers choose a cache by passing the map from getPreviewMap
 * or getBigMap into putBitmap, getBitmap and getShowSize. getShowSize compares the passed map by
 * identity to pick a pixel size.
 */
package us.renbenix.puzzle.module.layout.data;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;

public class IconMaskBitmapManager {
    private static final int COUNT = 4;
    private Map<String, Bitmap> mPreviewBitmapMap = new LinkedHashMap<>();
    private Map<String, Bitmap> mBigBitmapMap = new LinkedHashMap<>();
    private static IconMaskBitmapManager sIconMaskBitmapManager = new IconMaskBitmapManager();

    private IconMaskBitmapManager() {
    }

    public static IconMaskBitmapManager instance() {
        return sIconMaskBitmapManager;
    }

    public synchronized void putBitmap(String fileName, Bitmap bitmap, Map<String, Bitmap> map) {
        // When the map already holds four entries, the oldest inserted entry is dropped before the
        // put, so each cache stays at four bitmaps or fewer. Replacing a key that is already
        // present at full size still evicts the oldest entry first.
        if (map.size() >= COUNT) {
            Iterator<Map.Entry<String, Bitmap>> iterator = map.entrySet().iterator();
            if (iterator.hasNext()) {
                iterator.next();
                iterator.remove();
            }
        }
        map.put(fileName, bitmap);
    }

    public Bitmap getBitmap(String name, Map<String, Bitmap> map) {
        return map.get(name);
    }

    public Map<String, Bitmap> getPreviewMap() {
        return mPreviewBitmapMap;
    }

    public Map<String, Bitmap> getBigMap() {
        return mBigBitmapMap;
    }

    public void remove(String name) {
        mPreviewBitmapMap.remove(name);
        mBigBitmapMap.remove(name);
    }

    /**
     * Uses an identity check, so any other map, even one with equal contents, gives -1. The
     * preview size is twice the preview_table_view_size dimension in pixels, and the big size is
     * the screen width.
     */
    public int getShowSize(Map<String, Bitmap> map) {
        if (map == mPreviewBitmapMap) {
            return ViewTools.getInstance().getDimensionPixelSize(R.dimen.preview_table_view_size) * 2;
        } else if (map == mBigBitmapMap) {
            return ViewTools.getInstance().getScreenWidth();
        }
        return -1;
    }

    public void clear() {
        mPreviewBitmapMap.clear();
        mBigBitmapMap.clear();
    }
}
