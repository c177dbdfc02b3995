/*
 * Carries one captured frame, either as an android.media.Image or as a byte array with a format
 * code, and turns it into bytes or a JPEG on request. getBytes copies out of the Image when
 * PGCameraManager.couldUseCamera2 holds and otherwise returns the stored array.
 */
package us.renbenix.camerasdk.core.support;

import android.annotation.TargetApi;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import us.renbenix.camerasdk.core.impl.PGCameraManager;
import us.renbenix.camerasdk.util.BuildTools;

public class PGImage {
    private final Image mImage;
    /**
     * Reused as the copy buffer: later copies refill it when the size matches instead of
     * allocating a new array.
     */
    private byte[] mBytes;
    /**
     * Set only by the byte constructor; with an Image it keeps the int default 0.
     */
    private int mPGFormat;

    protected PGImage(Image image) {
        // When afterLollipop is false the Image is not kept and mBytes is null, so the object
        // holds no frame.
        if (BuildTools.afterLollipop()) {
            mImage = image;
        } else {
            mImage = null;
        }
        mBytes = null;
    }

    protected PGImage(byte[] bytes, int pgImageFormat) {
        mBytes = bytes;
        mPGFormat = pgImageFormat;
        mImage = null;
    }

    /**
     * It is very important to close PGImages !
     * or you will have a resource memory leak
     */
    public void close() {
        if (BuildTools.afterLollipop()) {
            closeImage();
        }
        mBytes = null;
    }

    public byte[] getBytes() {
        // On this path the result is rebuilt from the Image on each call and replaces mBytes; it
        // is null when there is no Image or its format is not handled.
        if (BuildTools.afterLollipop() && PGCameraManager.couldUseCamera2()) {
            mBytes = getBytesFromImage();
            return mBytes;
        } else {
            return mBytes;
        }
    }

    @TargetApi(19)
    private void closeImage() {
        if (mImage != null) {
            mImage.close();
        }
    }

    @TargetApi(19)
    private byte[] getBytesFromImage() {
        byte[] bytesFromImage = null;
        if (mImage != null) {
            if (mImage.getFormat() == ImageFormat.JPEG
                    || mImage.getFormat() == ImageFormat.NV21) {
                // duplicate has its own position, so copying does not move the plane buffer's
                // position.
                ByteBuffer buffer = mImage.getPlanes()[0].getBuffer().duplicate();
                if (mBytes != null && mBytes.length == buffer.remaining()) {
                    buffer.get(mBytes);
                } else {
                    mBytes = new byte[buffer.remaining()];
                    buffer.get(mBytes);
                }
                bytesFromImage = mBytes;
            } else if (mImage.getFormat() == ImageFormat.YUV_420_888) {
                // YUV_420_888 frames become plane 0's bytes followed by plane 2's bytes.
                mBytes = convertYUV420();
                bytesFromImage = mBytes;
            }
        }
        return bytesFromImage;
    }

    @TargetApi(19)
    public int getPGFormat() {
        return mPGFormat;
    }

    public byte[] converYuv2Jpeg(int width, int height) {
        // Both branches compress NV21 data of the given size, so the caller must pass the frame's
        // real width and height.
        return mImage != null ? convertN21ToJpeg(convertYUV420(), width, height)
                : convertN21ToJpeg(mBytes, width, height);
    }

    @TargetApi(19)
    private byte[] convertYUV420() {
        ByteBuffer buffer0 = mImage.getPlanes()[0].getBuffer();
        ByteBuffer buffer2 = mImage.getPlanes()[2].getBuffer();
        int buffer0_size = buffer0.remaining();
        int buffer2_size = buffer2.remaining();

        if (mBytes != null && mBytes.length == buffer0_size + buffer2_size) {
            buffer0.get(mBytes, 0, buffer0_size);
            buffer2.get(mBytes, buffer0_size, buffer2_size);
        } else {
            mBytes = new byte[buffer0_size + buffer2_size];
            buffer0.get(mBytes, 0, buffer0_size);
            buffer2.get(mBytes, buffer0_size, buffer2_size);
        }
        return mBytes;
    }

    private byte[] convertN21ToJpeg(byte[] bytesN21, int w, int h) {
        YuvImage yuvImage = new YuvImage(bytesN21, ImageFormat.NV21, w, h, null);

        Rect rect = new Rect(0, 0, w, h);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        yuvImage.compressToJpeg(rect, 100, outputStream);
        byte[] rez = outputStream.toByteArray();

        return rez;
    }

}
