/*
 * Immutable pair of pixel width and height, set once in the constructor and read back through the
 * two getters.
 */
package us.renbenix.puzzle.appbase.glide;

/**
 * Target decode size in pixels; immutable.
 */
public class ImageSize {

    private final int mWidth;
    private final int mHeight;

    public ImageSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
