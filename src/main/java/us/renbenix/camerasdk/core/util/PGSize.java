package us.renbenix.camerasdk.core.util;

import java.io.Serializable;

/**
 * An immutable width and height in pixels. Equal when both dimensions are equal.
 */
public final class PGSize implements Serializable {

    private final int mWidth;
    private final int mHeight;

    public PGSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PGSize)) {
            return false;
        }
        PGSize other = (PGSize) obj;
        return mWidth == other.mWidth && mHeight == other.mHeight;
    }

    @Override
    public int hashCode() {
        // Same folding as android.util.Size: the height rotated by half an int, xor the width.
        return mHeight ^ ((mWidth << (Integer.SIZE / 2)) | (mWidth >>> (Integer.SIZE / 2)));
    }

    @Override
    public String toString() {
        return mWidth + "x" + mHeight;
    }
}
