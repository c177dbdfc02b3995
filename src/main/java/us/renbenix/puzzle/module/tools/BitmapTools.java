/*
 * Bitmap helpers for cropping, scaling, rotating and size-limited decoding. The decode methods
 * share a two-pass scheme: read only the bounds, pick a power-of-two inSampleSize from
 * getSampleSize so the longer side ends up below twice maxLength, then decode in ARGB_8888. The
 * byte-array form also rotates the result through getRotateBitmap. Failures inside decoding are
 * logged and give null, while a maxLength outside [10, 5000] throws before any work.
 */
package us.renbenix.puzzle.module.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.IOException;
import java.io.InputStream;

import us.renbenix.common.log.L;

public final class BitmapTools {

    /**
     * Center crop capped at edgeSize per side, not forced square. 800x600 with edge 500 gives
     * offsets 150 and 50 and a 500x500 result; 400x600 gives a 400x500 crop starting at y 50. When
     * neither side exceeds edgeSize, the same instance is returned.
     */
    public static Bitmap clipBitmapCenter(Bitmap bitmap, int edgeSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int maxSize = Math.max(width, height);
        if (maxSize > edgeSize) {
            int offsetX = 0;
            int offsetY = 0;
            if (width > edgeSize) {
                offsetX = (width - edgeSize) / 2;
            }
            if (height > edgeSize) {
                offsetY = (height - edgeSize) / 2;
            }
            Bitmap retVal = Bitmap.createBitmap(bitmap, offsetX, offsetY,
                    (width > edgeSize) ? edgeSize : width,
                    (height > edgeSize) ? edgeSize : height);
            return retVal;
        }

        return bitmap;
    }

    public static Bitmap decodeBitmapFromResource(Context context, int drawable, int maxLength) {
        int resId = drawable;
        Bitmap retVal = null;
        try {
            // Every exception is caught here, including the range check's
            // IllegalArgumentException, so this returns null instead of throwing. decodeBitmap
            // closes the stream itself.
            InputStream in = context.getResources().openRawResource(resId);
            retVal = decodeBitmap(in, maxLength);
        } catch (Exception e) {
        }
        return retVal;
    }

    public static Bitmap decodeBitmapFromAssets(String assetsPath, Context context, int length) {
        Bitmap retVal = null;
        try {
            InputStream in = context.getAssets().open(assetsPath);
            retVal = decodeBitmap(in, length);
        } catch (Exception e) {
        }
        return retVal;
    }

    public static Bitmap decodeBitmap(byte[] bmByte, int maxLength, int rotation) {
        Bitmap retVal = null;

        if (maxLength < 10 || maxLength > 5000) {
            throw new IllegalArgumentException("length must between [10,5000],but value is:" + maxLength);
        }

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bmByte, 0, bmByte.length, options);
            // Bounds of -1 mean the header could not be read, so null is returned without a second
            // decode.
            if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
                return retVal;
            }
            options.inSampleSize = getSampleSize(options, maxLength, true);
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bmp = BitmapFactory.decodeByteArray(bmByte, 0, bmByte.length, options);
            // The sampled bitmap passes through getRotateBitmap, which recycles it if rotation
            // produces a new one.
            retVal = getRotateBitmap(bmp, rotation);
        } catch (Exception e) {
            L.e(e);
        }

        return retVal;
    }

    /**
     * The ratios multiply the source dimensions; for example, 0.5 and 0.5 halve both sides.
     * Filtering is on.
     */
    public static Bitmap scaleBitmap(float ratio_width, float ratio_height, Bitmap src) {
        Matrix m = new Matrix();
        m.setScale(ratio_width, ratio_height);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
    }

    public static Bitmap getRotateBitmap(Bitmap src, int rotation) {
        Bitmap retVal = src;
        // A zero or negative rotation, or a null source, returns the input unchanged. When a new
        // bitmap is made, the source is recycled, so callers must use only the returned one.
        if (src != null && rotation > 0) {
            Matrix m = new Matrix();
            m.setRotate(rotation);
            Bitmap rotated = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);

            // createBitmap can return the source itself; this identity check keeps that case from
            // recycling the bitmap that is returned.
            if (rotated != null && rotated != src) {
                src.recycle();
                retVal = rotated;
            }
        }
        return retVal;
    }

    /**
     * decode bitmap from inputStream
     *
     * @param in        inputstream, can't be null
     * @param maxLength how many pix should be the max length of the bitmap.decoded bitmap's max length will not gt maxLength
     * @return the returned value maybe null
     */
    public static Bitmap decodeBitmap(InputStream in, int maxLength) {
        Bitmap retVal = null;
        if (maxLength < 10 || maxLength > 5000) {
            throw new IllegalArgumentException("length must between [10,5000],but value is:" + maxLength);
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
                return retVal;
            }
            options.inSampleSize = getSampleSize(options, maxLength, true);
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // The bounds pass consumed the stream, so it is reset to re-read from the start; a
            // stream that cannot reset throws here, and the call yields null after logging. The
            // finally block closes the stream once the length check has passed.
            in.reset();
            retVal = BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            L.e(e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return retVal;
    }

    public static int getSampleSize(BitmapFactory.Options options, int minSideLength,
                                    boolean bigSize) {
        int ret = 1;
        int side = options.outWidth;
        if (bigSize && options.outWidth < options.outHeight) {
            side = options.outHeight;
        } else if (!bigSize && options.outWidth > options.outHeight) {
            side = options.outHeight;
        }
        // Halves the chosen side until it is under twice the limit, doubling the sample each time.
        // A side of 4000 with limit 1000 goes 4000, 2000, 1000 and returns 4; a side of 1999
        // returns 1. bigSize picks the longer side, otherwise the shorter.
        while (side / minSideLength >= 2) {
            ret <<= 1;
            side >>= 1;
        }
        return ret;
    }
}
