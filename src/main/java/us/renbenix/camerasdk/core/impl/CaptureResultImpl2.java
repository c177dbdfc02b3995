/*
 * Wraps one camera2 CaptureResult as a PGCaptureResult. Reads go through KEYS, from PG result
 * number to camera2 result key, and then through CaptureRequestImpl2.fromCamera2, so values arrive
 * as PG classes. The originating CaptureRequestImpl2 is kept with the result. Frame number and
 * sequence id are read straight from camera2.
 */
package us.renbenix.camerasdk.core.impl;

import android.annotation.TargetApi;
import android.hardware.camera2.CaptureResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.renbenix.camerasdk.core.PGCaptureRequest;
import us.renbenix.camerasdk.core.PGCaptureResult;

/**
 * A result over a camera2 {@link CaptureResult}, with values converted as in CaptureRequestImpl2.
 */
@TargetApi(21)
final class CaptureResultImpl2 implements PGCaptureResult {

    /**
     * Holds all 15 keys of PGCaptureResult, keyed by result number. It cannot reuse the request
     * table, because the two interfaces number their keys differently.
     */
    private static final Map<Integer, CaptureResult.Key<?>> KEYS = new HashMap<>();

    static {
        KEYS.put(CONTROL_AE_MODE.getResultNumer(), CaptureResult.CONTROL_AE_MODE);
        KEYS.put(CONTROL_AF_MODE.getResultNumer(), CaptureResult.CONTROL_AF_MODE);
        KEYS.put(CONTROL_AWB_MODE.getResultNumer(), CaptureResult.CONTROL_AWB_MODE);
        KEYS.put(CONTROL_MODE.getResultNumer(), CaptureResult.CONTROL_MODE);
        KEYS.put(CONTROL_AF_STATE.getResultNumer(), CaptureResult.CONTROL_AF_STATE);
        KEYS.put(CONTROL_AF_TRIGGER.getResultNumer(), CaptureResult.CONTROL_AF_TRIGGER);
        KEYS.put(CONTROL_AE_PRECAPTURE_TRIGGER.getResultNumer(),
                CaptureResult.CONTROL_AE_PRECAPTURE_TRIGGER);
        KEYS.put(FLASH_STATE.getResultNumer(), CaptureResult.FLASH_STATE);
        KEYS.put(EDGE_MODE.getResultNumer(), CaptureResult.EDGE_MODE);
        KEYS.put(SENSOR_SENSITIVITY.getResultNumer(), CaptureResult.SENSOR_SENSITIVITY);
        KEYS.put(CONTROL_AE_TARGET_FPS_RANGE.getResultNumer(),
                CaptureResult.CONTROL_AE_TARGET_FPS_RANGE);
        KEYS.put(CONTROL_AF_REGIONS.getResultNumer(), CaptureResult.CONTROL_AF_REGIONS);
        KEYS.put(CONTROL_AE_REGIONS.getResultNumer(), CaptureResult.CONTROL_AE_REGIONS);
        KEYS.put(JPEG_THUMBNAIL_SIZE.getResultNumer(), CaptureResult.JPEG_THUMBNAIL_SIZE);
        KEYS.put(SCALER_CROP_REGION.getResultNumer(), CaptureResult.SCALER_CROP_REGION);
    }

    /**
     * This is the PG request given by the creator, returned as is by getRequest. It is not rebuilt
     * from the camera2 result.
     */
    private final CaptureRequestImpl2 mRequest;
    private final CaptureResult mRawResult;

    CaptureResultImpl2(CaptureRequestImpl2 request, CaptureResult rawResult) {
        mRequest = request;
        mRawResult = rawResult;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(Key<T> key) {
        // Values are converted as for requests, so a camera2 fps Range arrives as a PGRange and
        // metering rectangles as PGMeteringRectangle arrays.
        return (T) CaptureRequestImpl2.fromCamera2(mRawResult.get(KEYS.get(key.getResultNumer())));
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Key<?>> getKeys() {
        List<Key<?>> keys = new ArrayList<>();
        // The candidates come from CaptureResultImpl1.getKeysStatic. Only keys whose camera2 value
        // is non-null in this result are kept, so the list varies from frame to frame.
        for (Object key : CaptureResultImpl1.getKeysStatic(PGCaptureResult.class, Key.class, this, null)) {
            if (mRawResult.get(KEYS.get(((Key<?>) key).getResultNumer())) != null) {
                keys.add((Key<?>) key);
            }
        }
        return Collections.unmodifiableList(keys);
    }

    @Override
    public PGCaptureRequest getRequest() {
        return mRequest;
    }

    @Override
    public long getFrameNumber() {
        // These values come from camera2, so they can be matched against the frame and sequence
        // values reported for the same capture.
        return mRawResult.getFrameNumber();
    }

    @Override
    public int getSequenceId() {
        return mRawResult.getSequenceId();
    }
}
