/*
 * Declares the typed keys for reading what one capture produced, along with the request that
 * caused it and its frame number and sequence id. The numbers 1 to 15 form their own scheme,
 * independent of request numbers. CONTROL_AF_TRIGGER is 3 in PGCaptureRequest but 6 here, so a
 * number must never be carried across. Key is a separate nested class in each interface, so a
 * request key cannot be passed to this get at compile time.
 */
package us.renbenix.camerasdk.core;

import android.graphics.Rect;

import java.util.List;

import us.renbenix.camerasdk.core.params.PGMeteringRectangle;
import us.renbenix.camerasdk.core.util.PGRange;
import us.renbenix.camerasdk.core.util.PGSize;

/**
 * The outcome of one capture, after the camera2 CaptureResult. AF state 4 is focused and locked,
 * 5 not focused and locked.
 */
@SuppressWarnings("unchecked")
public interface PGCaptureResult {

    Key<Integer> CONTROL_AE_MODE =
            new Key<Integer>("android.control.aeMode", int.class, 1);
    Key<Integer> CONTROL_AF_MODE =
            new Key<Integer>("android.control.afMode", int.class, 2);
    Key<Integer> CONTROL_AWB_MODE =
            new Key<Integer>("android.control.awbMode", int.class, 3);
    Key<Integer> CONTROL_MODE =
            new Key<Integer>("android.control.mode", int.class, 4);
    /**
     * The value reports the autofocus state, so a caller can tell whether a triggered focus has
     * locked before taking a picture.
     */
    Key<Integer> CONTROL_AF_STATE =
            new Key<Integer>("android.control.afState", int.class, 5);
    Key<Integer> CONTROL_AF_TRIGGER =
            new Key<Integer>("android.control.afTrigger", int.class, 6);
    Key<Integer> CONTROL_AE_PRECAPTURE_TRIGGER =
            new Key<Integer>("android.control.aePrecaptureTrigger", int.class, 7);
    Key<Integer> FLASH_STATE =
            new Key<Integer>("android.flash.state", int.class, 8);
    Key<Integer> EDGE_MODE =
            new Key<Integer>("android.edge.mode", int.class, 9);
    Key<Integer> SENSOR_SENSITIVITY =
            new Key<Integer>("android.sensor.sensitivity", int.class, 10);
    /**
     * The double cast through Class<?> is needed because a class literal cannot name
     * PGRange<Integer>; the Integer bound is not checked at run time.
     */
    Key<PGRange<Integer>> CONTROL_AE_TARGET_FPS_RANGE =
            new Key<PGRange<Integer>>("android.control.aeTargetFpsRange", (Class<PGRange<Integer>>) (Class<?>) PGRange.class, 11);
    Key<PGMeteringRectangle[]> CONTROL_AF_REGIONS =
            new Key<PGMeteringRectangle[]>("android.control.afRegions", PGMeteringRectangle[].class, 12);
    Key<PGMeteringRectangle[]> CONTROL_AE_REGIONS =
            new Key<PGMeteringRectangle[]>("android.control.aeRegions", PGMeteringRectangle[].class, 13);
    Key<PGSize> JPEG_THUMBNAIL_SIZE =
            new Key<PGSize>("android.jpeg.thumbnailSize", PGSize.class, 14);
    Key<Rect> SCALER_CROP_REGION =
            new Key<Rect>("android.scaler.cropRegion", Rect.class, 15);

    <T> T get(Key<T> key);

    /**
     * These are keys of this interface, not camera2 keys. In CaptureResultImpl2 only keys with a
     * non-null value are listed.
     */
    List<Key<?>> getKeys();

    /**
     * This is the PG request object, not the camera2 one. CaptureResultImpl2 returns the
     * CaptureRequestImpl2 it was constructed with.
     */
    PGCaptureRequest getRequest();

    long getFrameNumber();

    int getSequenceId();

    /**
     * A typed key. The number is unique among the keys of this interface and is what the
     * implementations switch on; primitive values have the primitive class as their type.
     */
    final class Key<T> {
        private final String mName;
        private final Class<T> mType;
        private final int mNumber;

        Key(String name, Class<T> type, int number) {
            mName = name;
            mType = type;
            mNumber = number;
        }

        public Class<T> getType() {
            return mType;
        }

        /**
         * CaptureResultImpl2 uses this number as the lookup key into its table of camera2 result
         * keys.
         */
        public int getResultNumer() {
            return mNumber;
        }

        @Override
        public String toString() {
            return mName;
        }
    }
}
