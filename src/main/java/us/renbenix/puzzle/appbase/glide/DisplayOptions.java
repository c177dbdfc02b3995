/*
 * Carries per-load image settings from a fluent Builder into an immutable DisplayOptions. Each
 * Builder setter stores one value and returns the same Builder so calls chain. build copies all
 * five values into a new object through the private constructor, so later Builder changes never
 * reach an options object that is already built.
 */
package us.renbenix.puzzle.appbase.glide;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Placeholder, fallback and error images, disk cache strategy and cross-fade for one load. A
 * resource id of 0 means none; the Drawable getters stay null because no builder sets a Drawable.
 */
public class DisplayOptions {

    private final int mImageResOnLoading;
    private final int mImageResForEmptyUri;
    private final int mImageResOnFail;
    private final boolean mCrossFade;
    private final DiskCacheStrategy mCacheOnDisk;

    /**
     * Only Builder.build reaches this constructor, so every instance starts from a Builder's
     * values at that moment.
     */
    private DisplayOptions(Builder builder) {
        mImageResOnLoading = builder.mImageResOnLoading;
        mImageResForEmptyUri = builder.mImageResForEmptyUri;
        mImageResOnFail = builder.mImageResOnFail;
        mCrossFade = builder.mCrossFade;
        mCacheOnDisk = builder.mCacheOnDisk;
    }

    public Drawable getImageOnLoading() {
        return null;
    }

    public int getImageResOnLoading() {
        return mImageResOnLoading;
    }

    public Drawable getImageOnFail() {
        return null;
    }

    public int getImageResOnFail() {
        return mImageResOnFail;
    }

    public Drawable getImageForEmptyUri() {
        return null;
    }

    public int getImageResForEmptyUri() {
        return mImageResForEmptyUri;
    }

    public DiskCacheStrategy getCacheOnDisk() {
        return mCacheOnDisk;
    }

    public boolean isCrossFade() {
        return mCrossFade;
    }

    public static class Builder {

        /**
         * Unset ids stay at the int default 0, which the class treats as no image.
         */
        private int mImageResOnLoading;
        private int mImageResForEmptyUri;
        private int mImageResOnFail;
        /**
         * Cross-fade is off unless crossFade(true) is called.
         */
        private boolean mCrossFade;
        // Glide's own default; GlideLoaderView hands it to diskCacheStrategy, which needs non-null.
        private DiskCacheStrategy mCacheOnDisk = DiskCacheStrategy.RESULT;

        public Builder showStubImage(int resId) {
            mImageResOnLoading = resId;
            return this;
        }

        public Builder showImageForEmptyUri(int resId) {
            mImageResForEmptyUri = resId;
            return this;
        }

        public Builder showImageOnFail(int resId) {
            mImageResOnFail = resId;
            return this;
        }

        public Builder crossFade(boolean crossFade) {
            mCrossFade = crossFade;
            return this;
        }

        public Builder showCacheOnDisk(DiskCacheStrategy strategy) {
            mCacheOnDisk = strategy;
            return this;
        }

        /**
         * Each call makes a new instance, so one Builder can produce several options objects, each
         * a snapshot of its values when built.
         */
        public DisplayOptions build() {
            return new DisplayOptions(this);
        }
    }
}
