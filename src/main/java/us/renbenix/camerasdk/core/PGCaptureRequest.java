package us.renbenix.camerasdk.core;

import android.graphics.Rect;

import java.util.Collection;
import java.util.List;

import us.renbenix.camerasdk.core.params.PGMeteringRectangle;
import us.renbenix.camerasdk.core.support.PGSurface;
import us.renbenix.camerasdk.core.util.PGRange;
import us.renbenix.camerasdk.core.util.PGSize;

/**
 * The settings of one capture, after the camera2 CaptureRequest: keys carry the camera2 meaning
 * and int constants (AF mode 1 auto, 4 continuous picture; AE mode 1 on, 2 auto flash, 3 always
 * flash; flash mode 0 off, 2 torch). Implementations list the keys by reflection on the public
 * Key fields of this interface.
 */
@SuppressWarnings("unchecked")
public interface PGCaptureRequest {

    Key<Integer> CONTROL_AE_MODE =
            new Key<Integer>("android.control.aeMode", int.class, 1);
    Key<Integer> CONTROL_AF_MODE =
            new Key<Integer>("android.control.afMode", int.class, 2);
    Key<Integer> CONTROL_AF_TRIGGER =
            new Key<Integer>("android.control.afTrigger", int.class, 3);
    Key<Integer> CONTROL_AWB_MODE =
            new Key<Integer>("android.control.awbMode", int.class, 4);
    Key<Integer> CONTROL_MODE =
            new Key<Integer>("android.control.mode", int.class, 5);
    Key<Integer> CONTROL_SCENE_MODE =
            new Key<Integer>("android.control.sceneMode", int.class, 6);
    Key<Integer> CONTROL_EFFECT_MODE =
            new Key<Integer>("android.control.effectMode", int.class, 7);
    Key<Integer> CONTROL_AE_ANTIBANDING_MODE =
            new Key<Integer>("android.control.aeAntibandingMode", int.class, 8);
    Key<Integer> CONTROL_VIDEO_STABILIZATION_MODE =
            new Key<Integer>("android.control.videoStabilizationMode", int.class, 9);
    Key<Integer> CONTROL_AE_EXPOSURE_COMPENSATION =
            new Key<Integer>("android.control.aeExposureCompensation", int.class, 10);
    Key<Boolean> CONTROL_AE_LOCK =
            new Key<Boolean>("android.control.aeLock", boolean.class, 11);
    Key<Boolean> CONTROL_AWB_LOCK =
            new Key<Boolean>("android.control.awbLock", boolean.class, 12);
    Key<PGRange<Integer>> CONTROL_AE_TARGET_FPS_RANGE =
            new Key<PGRange<Integer>>("android.control.aeTargetFpsRange", (Class<PGRange<Integer>>) (Class<?>) PGRange.class, 13);
    Key<PGMeteringRectangle[]> CONTROL_AF_REGIONS =
            new Key<PGMeteringRectangle[]>("android.control.afRegions", PGMeteringRectangle[].class, 14);
    Key<PGMeteringRectangle[]> CONTROL_AE_REGIONS =
            new Key<PGMeteringRectangle[]>("android.control.aeRegions", PGMeteringRectangle[].class, 15);
    Key<Integer> FLASH_MODE =
            new Key<Integer>("android.flash.mode", int.class, 16);
    Key<Integer> EDGE_MODE =
            new Key<Integer>("android.edge.mode", int.class, 17);
    Key<Integer> SENSOR_SENSITIVITY =
            new Key<Integer>("android.sensor.sensitivity", int.class, 18);
    Key<PGSize> JPEG_THUMBNAIL_SIZE =
            new Key<PGSize>("android.jpeg.thumbnailSize", PGSize.class, 19);
    Key<Rect> SCALER_CROP_REGION =
            new Key<Rect>("android.scaler.cropRegion", Rect.class, 20);

    Object getTag();

    Collection<PGSurface> getTarget();

    List<Key<?>> getKeys();

    <T> T get(Key<T> key);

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

        public int getParameterNumer() {
            return mNumber;
        }

        @Override
        public String toString() {
            return mName;
        }
    }

    /**
     * Collects settings and output targets and builds requests from them.
     */
    abstract class Builder {

        public abstract <T> void set(Key<T> key, T value);

        public abstract <T> T get(Key<T> key);

        public abstract void addTarget(PGSurface outputTarget);

        public abstract void removeTarget(PGSurface outputTarget);

        public abstract void setTag(Object tag);

        public abstract PGCaptureRequest build();
    }
}
