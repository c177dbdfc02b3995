/*
 * A mark that draws a bitmap file with its transform matrix. commit fills any unset width or
 * height from the file's bounds, read without decoding pixels, and then builds the matrix in the
 * base class. An empty path is logged, and commit is skipped. Drawing goes through a static cache
 * keyed by path that holds weak references. Marks with the same path can share one decoded bitmap
 * until the garbage collector clears it, and it is then decoded again.
 */
package us.renbenix.puzzle.module.edit.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import us.renbenix.common.log.L;

public class ImageMark extends BaseMark {

    private String mPath;

    public ImageMark() {
        mType = MarkConstant.TYPE_IMAGE;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    @Override
    public void commit() {
        if (TextUtils.isEmpty(mPath)) {
            L.e("ImageMark : " + mPath + " is null !!!");
        } else {
            if (mWidth == NO_INIT || mHeight == NO_INIT) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds set, decodeFile returns no bitmap but fills outWidth and
                // outHeight.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(mPath, options);
                if (mWidth == NO_INIT) {
                    mWidth = options.outWidth;
                }
                if (mHeight == NO_INIT) {
                    mHeight = options.outHeight;
                }
            }
            super.commit();
        }
    }
    
    /**
     * Entries stay in the map after their bitmap is collected. A cleared entry is replaced on its
     * next lookup.
     */
    private static HashMap<String, WeakReference<Bitmap>> mBitmapCache = new HashMap<>();
    @Override
    public void onDraw(Canvas canvas) {
        Bitmap bm = getCacheBitmap(mPath);
        if (bm == null) {
            L.e("ImageMark", "Failed load bitmap " + mPath);
        } else {
            canvas.drawBitmap(bm, mMatrix, mPaint);
        }
    }
    
    /**
     * Returns null for a null path or an undecodable file. Failures are not cached, so the decode
     * is retried on every call.
     */
    public static Bitmap getCacheBitmap(String path) {
        
        Bitmap bm = null;
        
        if (path != null) {

            WeakReference<Bitmap> ref = mBitmapCache.get(path);
            if (ref == null) {
                bm = BitmapFactory.decodeFile(path);
                if (bm == null) {
                    L.e("ImageMark", "Failed decode file " + path);
                } else {
                    mBitmapCache.put(path, new WeakReference<>(bm));
                }
            } else {
                bm = ref.get();
                if (bm == null) {
                    bm = BitmapFactory.decodeFile(path);
                    if (bm == null) {
                        L.e("ImageMark", "Failed decode file " + path);
                    } else {
                        mBitmapCache.put(path, new WeakReference<>(bm));
                    }
                }
            }
        
        }
        
        return bm;
    }
}
