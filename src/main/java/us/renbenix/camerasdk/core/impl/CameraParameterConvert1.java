package us.renbenix.camerasdk.core.impl;

import java.util.HashMap;
import java.util.Map;

import us.renbenix.camerasdk.core.PGCaptureRequest;

/**
 * Maps a request key's parameter number to the legacy Camera.Parameters key that holds it. Keys
 * with no single legacy string (regions, crop, fps range, locks) are converted elsewhere and give
 * null here.
 */
final class CameraParameterConvert1 {

    private final Map<Integer, String> mMap = new HashMap<>();

    CameraParameterConvert1() {
        mMap.put(PGCaptureRequest.CONTROL_AF_MODE.getParameterNumer(), "focus-mode");
        // The legacy camera has no AE mode; its flash-related values (auto, on, red-eye) are flash modes.
        mMap.put(PGCaptureRequest.CONTROL_AE_MODE.getParameterNumer(), "flash-mode");
        mMap.put(PGCaptureRequest.FLASH_MODE.getParameterNumer(), "flash-mode");
        mMap.put(PGCaptureRequest.CONTROL_AWB_MODE.getParameterNumer(), "whitebalance");
        mMap.put(PGCaptureRequest.CONTROL_SCENE_MODE.getParameterNumer(), "scene-mode");
        mMap.put(PGCaptureRequest.CONTROL_EFFECT_MODE.getParameterNumer(), "effect");
        mMap.put(PGCaptureRequest.CONTROL_AE_ANTIBANDING_MODE.getParameterNumer(), "antibanding");
        mMap.put(PGCaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE.getParameterNumer(),
                "video-stabilization");
        mMap.put(PGCaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION.getParameterNumer(),
                "exposure-compensation");
    }

    String convertParam(int parameterNumber) {
        return mMap.get(parameterNumber);
    }
}
