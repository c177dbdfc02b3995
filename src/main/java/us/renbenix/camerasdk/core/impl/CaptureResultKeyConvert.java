package us.renbenix.camerasdk.core.impl;

import java.util.HashMap;
import java.util.Map;

import us.renbenix.camerasdk.core.PGCaptureResult;

/**
 * Maps a result key's number to the legacy Camera.Parameters key that holds its value; null for
 * keys the legacy camera does not keep as a single string.
 */
final class CaptureResultKeyConvert {

    private final Map<Integer, String> mMap = new HashMap<>();

    CaptureResultKeyConvert() {
        mMap.put(PGCaptureResult.CONTROL_AF_MODE.getResultNumer(), "focus-mode");
        mMap.put(PGCaptureResult.CONTROL_AE_MODE.getResultNumer(), "flash-mode");
        mMap.put(PGCaptureResult.CONTROL_AWB_MODE.getResultNumer(), "whitebalance");
    }

    String convertResult(int resultNumber) {
        return mMap.get(resultNumber);
    }
}
