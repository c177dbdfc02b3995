/*
 * Wraps a camera2 CaptureRequest as a PGCaptureRequest. KEYS turns each PG parameter number into
 * the matching camera2 key. Every read and write passes its value through fromCamera2 or
 * toCamera2, so callers see only PG value classes. The nested Builder writes into a camera2
 * builder and remembers which PGSurface stands for each raw Surface. build then pairs the camera2
 * request with a copy of those PGSurfaces. getKeys takes the candidate keys from
 * CaptureRequestImpl1.getKeysStatic and keeps only those the camera2 request holds a value for.
 */
package us.renbenix.camerasdk.core.impl;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.renbenix.camerasdk.core.PGCaptureRequest;
import us.renbenix.camerasdk.core.params.PGMeteringRectangle;
import us.renbenix.camerasdk.core.support.PGSurface;
import us.renbenix.camerasdk.core.util.PGRange;
import us.renbenix.camerasdk.core.util.PGSize;

/**
 * A request over a camera2 {@link CaptureRequest}. The PG keys share the camera2 meanings, so only
 * the value classes are converted (ranges, sizes, metering rectangles).
 */
@TargetApi(21)
final class CaptureRequestImpl2 implements PGCaptureRequest {

    /**
     * Holds all 20 keys of PGCaptureRequest, numbers 1 to 20. A key added to the interface needs
     * an entry here. Without one, its number maps to null, and lookups pass a null camera2 key.
     * The map is filled once at class initialisation and only read afterwards.
     */
    private static final Map<Integer, CaptureRequest.Key<?>> KEYS = new HashMap<>();

    static {
        KEYS.put(CONTROL_AE_MODE.getParameterNumer(), CaptureRequest.CONTROL_AE_MODE);
        KEYS.put(CONTROL_AF_MODE.getParameterNumer(), CaptureRequest.CONTROL_AF_MODE);
        KEYS.put(CONTROL_AF_TRIGGER.getParameterNumer(), CaptureRequest.CONTROL_AF_TRIGGER);
        KEYS.put(CONTROL_AWB_MODE.getParameterNumer(), CaptureRequest.CONTROL_AWB_MODE);
        KEYS.put(CONTROL_MODE.getParameterNumer(), CaptureRequest.CONTROL_MODE);
        KEYS.put(CONTROL_SCENE_MODE.getParameterNumer(), CaptureRequest.CONTROL_SCENE_MODE);
        KEYS.put(CONTROL_EFFECT_MODE.getParameterNumer(), CaptureRequest.CONTROL_EFFECT_MODE);
        KEYS.put(CONTROL_AE_ANTIBANDING_MODE.getParameterNumer(),
                CaptureRequest.CONTROL_AE_ANTIBANDING_MODE);
        KEYS.put(CONTROL_VIDEO_STABILIZATION_MODE.getParameterNumer(),
                CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE);
        KEYS.put(CONTROL_AE_EXPOSURE_COMPENSATION.getParameterNumer(),
                CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION);
        KEYS.put(CONTROL_AE_LOCK.getParameterNumer(), CaptureRequest.CONTROL_AE_LOCK);
        KEYS.put(CONTROL_AWB_LOCK.getParameterNumer(), CaptureRequest.CONTROL_AWB_LOCK);
        KEYS.put(CONTROL_AE_TARGET_FPS_RANGE.getParameterNumer(),
                CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE);
        KEYS.put(CONTROL_AF_REGIONS.getParameterNumer(), CaptureRequest.CONTROL_AF_REGIONS);
        KEYS.put(CONTROL_AE_REGIONS.getParameterNumer(), CaptureRequest.CONTROL_AE_REGIONS);
        KEYS.put(FLASH_MODE.getParameterNumer(), CaptureRequest.FLASH_MODE);
        KEYS.put(EDGE_MODE.getParameterNumer(), CaptureRequest.EDGE_MODE);
        KEYS.put(SENSOR_SENSITIVITY.getParameterNumer(), CaptureRequest.SENSOR_SENSITIVITY);
        KEYS.put(JPEG_THUMBNAIL_SIZE.getParameterNumer(), CaptureRequest.JPEG_THUMBNAIL_SIZE);
        KEYS.put(SCALER_CROP_REGION.getParameterNumer(), CaptureRequest.SCALER_CROP_REGION);
    }

    /**
     * This field is not final, so setRaw can swap in another camera2 request while the target list
     * stays the same.
     */
    private CaptureRequest mRawRequest;
    /**
     * Holds the copy made in Builder.build, so later builder changes do not reach it.
     */
    private final Collection<PGSurface> mTargets;

    private CaptureRequestImpl2(CaptureRequest rawRequest, Collection<PGSurface> targets) {
        mRawRequest = rawRequest;
        mTargets = targets;
    }

    CaptureRequest getRaw() {
        return mRawRequest;
    }

    void setRaw(CaptureRequest rawRequest) {
        mRawRequest = rawRequest;
    }

    @Override
    public Object getTag() {
        return mRawRequest.getTag();
    }

    @Override
    public Collection<PGSurface> getTarget() {
        // This is a read-only view; add or remove on it throws UnsupportedOperationException.
        return Collections.unmodifiableCollection(mTargets);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Key<?>> getKeys() {
        List<Key<?>> keys = new ArrayList<>();
        for (Object key : CaptureRequestImpl1.getKeysStatic(PGCaptureRequest.class, Key.class, this, null)) {
            // Presence means a non-null camera2 value, so a key that was never set is left out of
            // the list.
            if (mRawRequest.get(KEYS.get(((Key<?>) key).getParameterNumer())) != null) {
                keys.add((Key<?>) key);
            }
        }
        return Collections.unmodifiableList(keys);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(Key<T> key) {
        // The lookup is PG key to number, number to camera2 key, camera2 key to raw value, then
        // fromCamera2. The cast to T is unchecked, so a type mismatch only shows up where the
        // caller uses the value.
        return (T) fromCamera2(mRawRequest.get(KEYS.get(key.getParameterNumer())));
    }

    /**
     * A PG value as the camera2 value of the same key.
     */
    @SuppressWarnings("unchecked")
    static Object toCamera2(Object value) {
        // Example: PGRange(15, 30) becomes Range(15, 30). Integer, Boolean and Rect values fall
        // through to the final return unchanged, because camera2 uses the same classes for them.
        if (value instanceof PGRange) {
            PGRange<Integer> range = (PGRange<Integer>) value;
            return new Range<>(range.getLower(), range.getUpper());
        } else if (value instanceof PGSize) {
            PGSize size = (PGSize) value;
            return new Size(size.getWidth(), size.getHeight());
        } else if (value instanceof PGMeteringRectangle[]) {
            PGMeteringRectangle[] regions = (PGMeteringRectangle[]) value;
            // An empty PG array gives an empty camera2 array.
            MeteringRectangle[] result = new MeteringRectangle[regions.length];
            for (int i = 0; i < regions.length; i++) {
                // Each rectangle keeps its Rect and weight, and position i stays position i.
                result[i] = new MeteringRectangle(regions[i].getRect(), regions[i].getMeteringWeight());
            }
            return result;
        }
        return value;
    }

    /**
     * A camera2 value as the PG value of the same key.
     */
    @SuppressWarnings("unchecked")
    static Object fromCamera2(Object value) {
        // This is the reverse of toCamera2. Example: Size(1920, 1080) becomes PGSize(1920, 1080).
        // A null value, as for an unset key, falls through and is returned as null.
        if (value instanceof Range) {
            Range<Integer> range = (Range<Integer>) value;
            return new PGRange<>(range.getLower(), range.getUpper());
        } else if (value instanceof Size) {
            Size size = (Size) value;
            return new PGSize(size.getWidth(), size.getHeight());
        } else if (value instanceof MeteringRectangle[]) {
            MeteringRectangle[] regions = (MeteringRectangle[]) value;
            PGMeteringRectangle[] result = new PGMeteringRectangle[regions.length];
            for (int i = 0; i < regions.length; i++) {
                // The rectangle is copied into a new Rect, so the PG value does not share a Rect
                // with the camera2 rectangle.
                result[i] = new PGMeteringRectangle(new Rect(regions[i].getRect()),
                        regions[i].getMeteringWeight());
            }
            return result;
        }
        return value;
    }

    /**
     * Builds on a camera2 {@link CaptureRequest.Builder}.
     */
    static final class Builder extends PGCaptureRequest.Builder {

        private final CaptureRequest.Builder mRawBuilder;
        /**
         * Keeps the exact Surface added for each PGSurface, so removeTarget removes that same
         * Surface. As a HashMap, it does not keep insertion order. Adding one PGSurface twice
         * leaves a single entry.
         */
        private final Map<PGSurface, Surface> mTargets = new HashMap<>();

        Builder(CaptureRequest.Builder rawBuilder) {
            mRawBuilder = rawBuilder;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> void set(Key<T> key, T value) {
            // The cast to Key<Object> is needed to store the Object that toCamera2 returns.
            mRawBuilder.set((CaptureRequest.Key<Object>) KEYS.get(key.getParameterNumer()),
                    toCamera2(value));
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T get(Key<T> key) {
            return (T) fromCamera2(mRawBuilder.get(KEYS.get(key.getParameterNumer())));
        }

        @Override
        public void addTarget(PGSurface outputTarget) {
            Surface surface = outputTarget.getRawSurface();
            mTargets.put(outputTarget, surface);
            mRawBuilder.addTarget(surface);
        }

        @Override
        public void removeTarget(PGSurface outputTarget) {
            // A PGSurface that was never added finds no entry, so nothing is removed from the
            // camera2 builder.
            Surface surface = mTargets.remove(outputTarget);
            if (surface != null) {
                mRawBuilder.removeTarget(surface);
            }
        }

        @Override
        public void setTag(Object tag) {
            // The tag goes onto the camera2 builder, and getTag on the built request reads it back
            // from the camera2 request.
            mRawBuilder.setTag(tag);
        }

        @Override
        public PGCaptureRequest build() {
            // The targets are copied into a new list, so later addTarget or removeTarget calls on
            // this builder do not change requests already built.
            return new CaptureRequestImpl2(mRawBuilder.build(),
                    new ArrayList<>(mTargets.keySet()));
        }
    }
}
