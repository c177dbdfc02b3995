/*
 * LRU cache of bitmaps keyed by Key, with capacity counted in bitmap bytes.
 */
package us.renbenix.puzzle.module.gallery.model.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.bumptech.glide.util.Util;

public class LruBitmapCache extends LruCache<Key, Bitmap> {


    public LruBitmapCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(Key key, Bitmap value) {
        return Util.getBitmapByteSize(value);
    }
}
