package us.renbenix.camerasdk.core.support;

import android.annotation.TargetApi;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

import us.renbenix.camerasdk.core.impl.PGCameraManager;

/**
 * @brief we use PictureReader for holding the data from camera, and we can convert to image get data anywhere we wanting to
 */


public class PGImageReader {
    /**
     * Frames come from a camera2 ImageReader, or else from a queue of byte arrays filled by
     * enqueuePreparedImage. couldUseCamera2 picks the path at construction and is checked again on
     * each call.
     */
    private final PGSurface mSurface;
    private final ImageReader mImageReader;
    private final int mWidth;
    private final int mHeight;
    private final int mPGFormat;
    private final int mMaxImages;
    private Handler mHandler;
    private OnImageAvailableListener mListener;
    private final Queue<byte[]> mImageQueue;
    /**
     * Extra queue slots beyond maxImages on the queue path.
     */
    private static final int ACQUIRE_MAX_IMAGES = 2;
    public interface OnImageAvailableListener {
        void onImageAvailable(PGImageReader reader);
    }


    /**
     * just for create instance of PGImageReader
     *
     * @param width      image width
     * @param height     image height
     * @param format     image format
     * @param maxImages  maximum number of images
     * @return PGImageReader which used in PGImageReader
     */
    public static PGImageReader newInstance(int width, int height, int format,
                                            int maxImages) {
        return new PGImageReader(width, height, format, maxImages);
    }

    protected PGImageReader(int width, int height, int format, int maxImages) {
        mWidth = width;
        mHeight = height;
        mMaxImages = maxImages;
        // PGSurface reads getWidth and getHeight from this reader, so mWidth and mHeight must be
        // assigned before this line.
        mSurface = new PGSurface(this);
        if (PGCameraManager.couldUseCamera2()) {
            mImageReader = createImageReader(width, height, format, maxImages);
            mImageQueue = null;
            mPGFormat = format;
        } else {
            mImageReader = null;
            // For example, maxImages 3 gives a queue capacity of 5.
            mImageQueue = new LinkedBlockingDeque<>(mMaxImages + ACQUIRE_MAX_IMAGES);
            mPGFormat = format;
        }
    }

    /**
     * acquire next image.
     * <p/>
     * with camera2 this method will acquire the raw image from the {@link ImageReader} and convert to {@link PGImage}.
     * otherwise this method will grab the queue head and return it.
     *
     * @return {@link PGImage} result image.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public PGImage acquireNextImage() {
        if (PGCameraManager.couldUseCamera2()) {
            // ImageReader throws IllegalStateException once maxImages images are held without
            // being closed.
            Image image = mImageReader.acquireNextImage();
            return new PGImage(image);
        } else {
            // poll returns null on an empty queue, which yields a PGImage with null bytes.
            return new PGImage(mImageQueue.poll(), mPGFormat);
        }
    }

    /**
     * Register a callback to be invoked when a new image becomes available
     * from the ImageReader.
     *
     * @param listener
     *            The listener that will be run.
     *
     * @param handler
     *            The handler on which the listener should be invoked, or null
     *            if the listener should be invoked on the calling thread's looper.
     *
     */
    public void setOnImageAvailableListener(OnImageAvailableListener listener, Handler handler) {
        // A null listener clears both the listener and the handler, and detaches from the
        // ImageReader.
        if (null != listener) {
            mListener = listener;
            // With no handler, the current thread's looper is used. This throws when the thread
            // has none.
            mHandler = checkHandler(handler);
            if (PGCameraManager.couldUseCamera2()) {
                setImageReaderListener();
            }
        } else {
            mListener = null;
            mHandler = null;
            if (PGCameraManager.couldUseCamera2()) {
                clearImageReaderListener();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void clearImageReaderListener() {
        if (mImageReader != null) {
            mImageReader.setOnImageAvailableListener(null, null);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private ImageReader createImageReader(int width, int height, int format, int maxImages) {
        return ImageReader.newInstance(width, height, format, maxImages);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setImageReaderListener() {
        if (mImageReader != null) {
            mImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @TargetApi(Build.VERSION_CODES.KITKAT)
                @Override
                public void onImageAvailable(ImageReader reader) {
                    callOnImageAvailable();
                }
            }, mHandler);
        }
    }


    public ImageReader getRawReader() {
        return mImageReader;
    }

    private void callOnImageAvailable() {
        if (mListener != null) {
            // The listener is posted to mHandler instead of being called directly, so it always
            // runs on the handler's thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    OnImageAvailableListener listener = mListener;
                    if (listener != null) {
                        listener.onImageAvailable(PGImageReader.this);
                    }
                }
            });
        }
    }

    public void enqueuePreparedImage(byte[] jpegBytes) {
        // Used on the queue path only. offer drops the bytes when the queue is full, and the
        // listener is notified only when the bytes were queued.
        if (mImageQueue.offer(jpegBytes)) {
            callOnImageAvailable();
        }
    }

    /**
     * get surface object of PGSurface
     *
     * @return PGSurface object
     */
    public PGSurface getSurface() {
        return mSurface;
    }


    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void close() {
        // Only the camera2 reader is released. Queued byte arrays stay until polled, and mHandler
        // is kept.
        if (mImageReader != null && PGCameraManager.couldUseCamera2()) {
            mImageReader.close();
        }
        mListener = null;
    }

    private Handler checkHandler(Handler handler) {
        if (handler == null) {
            if (Looper.myLooper() == null) {
                throw new IllegalArgumentException(
                        "handler is null but the current thread is not a looper");
            }
            handler = new Handler(Looper.myLooper());
        }
        return handler;
    }

    public int getMaxImages() {
        return mMaxImages;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public int getPGImageFormat() {
        return mPGFormat;
    }
}
