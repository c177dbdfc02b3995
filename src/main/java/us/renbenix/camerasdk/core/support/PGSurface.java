package us.renbenix.camerasdk.core.support;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import us.renbenix.camerasdk.core.util.PGSize;

/**
 * @brief we use PGSurface to show the image in camera or store the image pre-->PGReader
 */
public class PGSurface {

    /**
     * Each constructor sets at most one of mPreviewHolder, mPreviewTexture and mImageReader. The
     * other two stay null.
     */
    private final PGSize mSize;
    private final SurfaceHolder mPreviewHolder;
    private final SurfaceTexture mPreviewTexture;
    private final PGImageReader mImageReader;

    /**
     * Creates target take from a {@link SurfaceTexture}
     *
     * @param surfaceTexture a {@link SurfaceTexture}
     * @param w              width
     * @param h              height
     */
    public PGSurface(SurfaceTexture surfaceTexture, int w, int h) {
        // Only this constructor rejects a null source. The holder constructor accepts a null
        // holder.
        if (surfaceTexture != null) {
            mPreviewTexture = surfaceTexture;
        } else {
            throw new IllegalArgumentException(
                    "Could not construct a Output object with null parameter");
        }
        mSize = new PGSize(w, h);
        mPreviewHolder = null;
        mImageReader = null;
    }



    /**
     * Creates target take from a {@link SurfaceHolder }
     *
     * @param surfaceHolder {@link android.view.SurfaceView}
     * @param w             width
     * @param h             height
     */
    public PGSurface(SurfaceHolder surfaceHolder, int w, int h) {
        mSize = new PGSize(w, h);
        mPreviewHolder = surfaceHolder;
        mPreviewTexture = null;
        mImageReader = null;
    }



    /**
     * @param reader {@link PGImageReader  } which takes the target of Picture or invisible_PreviewFrame;
     *               the size is taken from the reader
     */

    public PGSurface(PGImageReader reader) {
        // The size is read from the reader at this point, so the reader's width and height must
        // already be set.
        mImageReader = reader;
        mSize = new PGSize(mImageReader.getWidth(), mImageReader.getHeight());
        mPreviewHolder = null;
        mPreviewTexture = null;
    }

    /**
     * get Surface for Camera Request
     *
     * @return related surface object;
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Surface getRawSurface() {
        Surface result;
        if (mPreviewTexture != null) {
            // Every call resets the texture's buffer size to mSize and creates a new Surface.
            mPreviewTexture.setDefaultBufferSize(mSize.getWidth(), mSize.getHeight());
            result = new Surface(mPreviewTexture);
        } else if (mPreviewHolder != null) {
            result = mPreviewHolder.getSurface();
        } else if (mImageReader == null || mImageReader.getRawReader() == null) {
            result = null;
        } else {
            result = mImageReader.getRawReader().getSurface();
        }
        return result;
    }


    /**
     * get size of current surface...
     *
     * @return a copy of the size
     */
    public PGSize getSize() {
        // Returns a new PGSize on every call instead of the stored instance.
        return new PGSize(mSize.getWidth(), mSize.getHeight());
    }

    public SurfaceTexture getPreviewTexture() {
        return mPreviewTexture;
    }

    public SurfaceHolder getPreviewHolder() {
        return mPreviewHolder;
    }

    public PGImageReader getPictureReader() {
        return mImageReader;
    }


    public boolean isPreviewOutput() {

        // A reader-backed surface is never a preview output. A holder surface built with null is
        // neither a preview nor a picture output.
        return mPreviewTexture != null || mPreviewHolder != null;
    }


    /**
     * judge if the target is Picture or invisible_PreviewFrame, if it is running with TakePicture Request;
     *
     * @return true when target out put is Image
     */
    public boolean isPictureOutput() {
        return mImageReader != null;
    }

}
