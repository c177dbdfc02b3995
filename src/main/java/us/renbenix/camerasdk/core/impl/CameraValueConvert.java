/*
 * Translates camera parameter values between integer codes and the string values used for the same
 * settings, such as "auto", "sepia" or "torch". The constructor fills two nested tables keyed by
 * the parameter number of a PGCaptureRequest key. mGetMap turns a code into a string for getValue,
 * and mReturenMap turns a string back into a code for returnValue. A parameter with no table falls
 * through both lookups: getValue stringifies the raw value, and returnValue parses the string by
 * the key's primitive type. Because each lookup picks a parameter first, one string such as "auto"
 * can map to different codes under focus, white balance, flash, scene and antibanding.
 */
package us.renbenix.camerasdk.core.impl;

import java.util.HashMap;
import java.util.Map;

import us.renbenix.camerasdk.core.PGCaptureRequest;
import us.renbenix.common.log.L;

/**
 * Converts between the string parameter values of the old camera API and the
 * integer values of the camera2 API.
 */
final class CameraValueConvert {

    /**
     * String forms of the video stabilization switch, mapped to codes 0 and 1 in both directions.
     */
    private static final String FALSE = "false";

    private static final String TRUE = "true";

    private static final int PREVIEW_FPS_MIN_INDEX = 0;

    private static final int PREVIEW_FPS_MAX_INDEX = 1;

    private static final String PIXEL_FORMAT_YUV422SP = "yuv422sp";

    private static final String PIXEL_FORMAT_YUV420SP = "yuv420sp";

    private static final String PIXEL_FORMAT_YUV422I = "yuv422i-yuyv";

    private static final String PIXEL_FORMAT_YUV420P = "yuv420p";

    private static final String PIXEL_FORMAT_RGB565 = "rgb565";

    private static final String PIXEL_FORMAT_JPEG = "jpeg";

    private static final String PIXEL_FORMAT_BAYER_RGGB = "bayer-rggb";

    private static final String FOCUS_MODE_AUTO = "auto";

    private static final String FOCUS_MODE_INFINITY = "infinity";

    private static final String FOCUS_MODE_MACRO = "macro";

    private static final String FOCUS_MODE_FIXED = "fixed";

    private static final String FOCUS_MODE_EDOF = "edof";

    private static final String FOCUS_MODE_CONTINUOUS_VIDEO = "continuous-video";

    private static final String FOCUS_MODE_CONTINUOUS_PICTURE = "continuous-picture";

    private static final int FOCUS_DISTANCE_OPTIMAL_INDEX = 1;

    private static final int FOCUS_DISTANCE_NEAR_INDEX = 0;

    private static final int FOCUS_DISTANCE_FAR_INDEX = 2;

    private static final String EFFECT_NONE = "none";

    private static final String EFFECT_MONO = "mono";

    private static final String EFFECT_NEGATIVE = "negative";

    private static final String EFFECT_SOLARIZE = "solarize";

    private static final String EFFECT_SEPIA = "sepia";

    private static final String EFFECT_POSTERIZE = "posterize";

    private static final String EFFECT_WHITEBOARD = "whiteboard";

    private static final String EFFECT_BLACKBOARD = "blackboard";

    private static final String EFFECT_AQUA = "aqua";

    private static final String WHITE_BALANCE_AUTO = "auto";

    private static final String WHITE_BALANCE_INCANDESCENT = "incandescent";

    private static final String WHITE_BALANCE_FLUORESCENT = "fluorescent";

    private static final String WHITE_BALANCE_WARM_FLUORESCENT = "warm-fluorescent";

    private static final String WHITE_BALANCE_DAYLIGHT = "daylight";

    private static final String WHITE_BALANCE_CLOUDY_DAYLIGHT = "cloudy-daylight";

    private static final String WHITE_BALANCE_TWILIGHT = "twilight";

    private static final String WHITE_BALANCE_SHADE = "shade";

    private static final String FLASH_MODE_OFF = "off";

    private static final String FLASH_MODE_AUTO = "auto";

    private static final String FLASH_MODE_ON = "on";

    private static final String FLASH_MODE_RED_EYE = "red-eye";

    private static final String FLASH_MODE_TORCH = "torch";

    private static final String SCENE_MODE_AUTO = "auto";

    private static final String SCENE_MODE_ACTION = "action";

    private static final String SCENE_MODE_PORTRAIT = "portrait";

    private static final String SCENE_MODE_LANDSCAPE = "landscape";

    private static final String SCENE_MODE_NIGHT = "night";

    private static final String SCENE_MODE_NIGHT_PORTRAIT = "night-portrait";

    private static final String SCENE_MODE_THEATRE = "theatre";

    private static final String SCENE_MODE_BEACH = "beach";

    private static final String SCENE_MODE_SNOW = "snow";

    private static final String SCENE_MODE_SUNSET = "sunset";

    private static final String SCENE_MODE_STEADYPHOTO = "steadyphoto";

    private static final String SCENE_MODE_FIREWORKS = "fireworks";

    private static final String SCENE_MODE_SPORTS = "sports";

    private static final String SCENE_MODE_PARTY = "party";

    private static final String SCENE_MODE_CANDLELIGHT = "candlelight";

    private static final String SCENE_MODE_BARCODE = "barcode";

    private static final String ANTIBANDING_OFF = "off";

    private static final String ANTIBANDING_AUTO = "auto";

    private static final String ANTIBANDING_50HZ = "50hz";

    private static final String ANTIBANDING_60HZ = "60hz";

    private static final String SCENE_MODE_HDR = "hdr";


    /**
     * The outer key is a parameter number and the inner map sends a code to its string. An inner
     * entry whose value is null makes that code resolve to null, exactly like a code that is
     * absent.
     */
    Map<Integer, Map<Integer, String>> mGetMap = new HashMap<>();

    /**
     * Reverse tables for returnValue, string to code, keyed the same way as mGetMap. They hold
     * only codes that have a string form, so codes mapped to null in mGetMap have no reverse
     * entry, and neither has white balance code 0.
     */
    Map<Integer, Map<String, Integer>> mReturenMap = new HashMap<>();

    /**
     * Builds every table once. Each call puts one parameter number into one outer map, so the
     * order matters only if two keys share a number, in which case the later put replaces the
     * earlier table.
     */
    CameraValueConvert() {
        mapGetLensInfoFocusDistanceCalibration();
        mapGetLensFacing();
        mapGetRequestAvailableCapabilities();
        mapGetScalerCroppingType();
        mapGetSensorInfoColorFilterArrangement();
        mapGetSensorInfoTimestampSource();
        mapGetSensorReferenceIlluminant();
        mapGetInfoSupportedHardwareLevel();
        mapGetSyncMaxLatency();

        mapGetColorCorrectionMode();
        mapGetControlAeAntibandingMode();
        mapGetControlAeMode();
        mapGetControlAfMode();
        mapGetControlAwbMode();
        mapGetControlCaptureIntent();
        mapGetControlEffectMode();
        mapGetControlMode();
        mapGetSceneMode();
        mapGetVideoStabilizationMode();

        mapGetEdgeMode();
        mapGetFlashMode();
        mapGetHotPixelMode();
        mapGetLensOpticalStabilizationMode();
        mapGetLensEductionMode();
        mapGetSensorTestPattenMode();
        mapGetShadingMode();
        mapGetStatisticsFaceDetectMode();
        mapGetStatisticsEndShadingMapMode();
        mapGetTonemapMode();

        mapGetAeState();
        mapGetAfState();
        mapGetAwbState();
        mapGetFlashState();
        mapGetLensState();
        mapGetStatisticSceneFlicker();

        mapReturnControlAeAntibandingMode();
        mapReturnControlAeMode();
        mapReturnControlAfMode();
        mapReturnControlAwbMode();
        mapReturnControlEffectMode();
        mapReturnSceneMode();
        mapReturnFlashMode();
        mapReturnVideoStabilization();
    }


    /**
     * Round trip with mapGetVideoStabilizationMode: code 1 reads as "true", and "true" writes back
     * as 1.
     */
    private void mapReturnVideoStabilization() {
        Map<String, Integer> map = new HashMap<>();
        map.put(FALSE, 0);
        map.put(TRUE, 1);
        mReturenMap.put(PGCaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE.getParameterNumer(), map);
    }


    private void mapGetLensInfoFocusDistanceCalibration() {

    }

    private void mapGetLensFacing() {

    }

    private void mapGetRequestAvailableCapabilities() {

    }

    private void mapGetScalerCroppingType() {

    }

    private void mapGetSensorInfoColorFilterArrangement() {

    }

    private void mapGetSensorInfoTimestampSource() {

    }

    private void mapGetSensorReferenceIlluminant() {

    }

    private void mapGetInfoSupportedHardwareLevel() {

    }

    private void mapGetSyncMaxLatency() {

    }


    private void mapGetColorCorrectionMode() {

    }

    /**
     * Codes 0 to 3 give off, 50hz, 60hz and auto. mapReturnControlAeAntibandingMode is the exact
     * inverse, so 2 reads as "60hz" and "60hz" writes back as 2.
     */
    private void mapGetControlAeAntibandingMode() {
        Map<Integer, String> map = new HashMap<>();
        map.put(0, ANTIBANDING_OFF);
        map.put(1, ANTIBANDING_50HZ);
        map.put(2, ANTIBANDING_60HZ);
        map.put(3, ANTIBANDING_AUTO);
        mGetMap.put(PGCaptureRequest.CONTROL_AE_ANTIBANDING_MODE.getParameterNumer(), map);
    }

    private void mapReturnControlAeAntibandingMode() {
        Map<String, Integer> map = new HashMap<>();
        map.put(ANTIBANDING_OFF, 0);
        map.put(ANTIBANDING_50HZ, 1);
        map.put(ANTIBANDING_60HZ, 2);
        map.put(ANTIBANDING_AUTO, 3);
        mReturenMap.put(PGCaptureRequest.CONTROL_AE_ANTIBANDING_MODE.getParameterNumer(), map);
    }

    /**
     * Codes 2 to 4 reuse the flash strings auto, on and red-eye. Code 1 is present but maps to
     * null, so getValue returns null for it, just as for an absent code such as 0.
     */
    private void mapGetControlAeMode() {
        Map<Integer, String> map = new HashMap<>();
        map.put(1, null);
        map.put(2, FLASH_MODE_AUTO);
        map.put(3, FLASH_MODE_ON);
        map.put(4, FLASH_MODE_RED_EYE);
        mGetMap.put(PGCaptureRequest.CONTROL_AE_MODE.getParameterNumer(), map);
    }

    private void mapGetControlAePrecaptureTrigger() {

    }

    /**
     * Inverts only codes 2 to 4. "off" and "torch" live under FLASH_MODE instead, so returnValue
     * with "torch" under CONTROL_AE_MODE gives null; a flash string must be converted with the key
     * it was read from.
     */
    private void mapReturnControlAeMode() {
        Map<String, Integer> map = new HashMap<>();
        map.put(FLASH_MODE_AUTO, 2);
        map.put(FLASH_MODE_ON, 3);
        map.put(FLASH_MODE_RED_EYE, 4);
        mReturenMap.put(PGCaptureRequest.CONTROL_AE_MODE.getParameterNumer(), map);
    }

    /**
     * Codes 0 to 5 give fixed, auto, macro, continuous-video, continuous-picture and edof. For
     * example, code 4 reads as "continuous-picture".
     */
    private void mapGetControlAfMode() {
        Map<Integer, String> map = new HashMap<>();
        map.put(0, FOCUS_MODE_FIXED);
        map.put(1, FOCUS_MODE_AUTO);
        map.put(2, FOCUS_MODE_MACRO);
        map.put(3, FOCUS_MODE_CONTINUOUS_VIDEO);
        map.put(4, FOCUS_MODE_CONTINUOUS_PICTURE);
        map.put(5, FOCUS_MODE_EDOF);
        mGetMap.put(PGCaptureRequest.CONTROL_AF_MODE.getParameterNumer(), map);
    }

    private void mapGetControlAfTrigger() {

    }

    /**
     * The exact inverse of mapGetControlAfMode, so every focus code survives a read and write, for
     * example "macro" gives 2.
     */
    private void mapReturnControlAfMode() {
        Map<String, Integer> map = new HashMap<>();
        map.put(FOCUS_MODE_FIXED, 0);
        map.put(FOCUS_MODE_AUTO, 1);
        map.put(FOCUS_MODE_MACRO, 2);
        map.put(FOCUS_MODE_CONTINUOUS_VIDEO, 3);
        map.put(FOCUS_MODE_CONTINUOUS_PICTURE, 4);
        map.put(FOCUS_MODE_EDOF, 5);
        mReturenMap.put(PGCaptureRequest.CONTROL_AF_MODE.getParameterNumer(), map);
    }

    /**
     * Codes 0 and 1 both read as "auto", but mapReturnControlAwbMode sends "auto" only to 1. A
     * code 0 that is read and written back therefore becomes 1, while codes 2 to 8 round trip
     * unchanged.
     */
    private void mapGetControlAwbMode() {
        Map<Integer, String> map = new HashMap<>();
        map.put(0, WHITE_BALANCE_AUTO);//OFF and auto temporary
        map.put(1, WHITE_BALANCE_AUTO);
        map.put(2, WHITE_BALANCE_INCANDESCENT);
        map.put(3, WHITE_BALANCE_FLUORESCENT);
        map.put(4, WHITE_BALANCE_WARM_FLUORESCENT);
        map.put(5, WHITE_BALANCE_DAYLIGHT);
        map.put(6, WHITE_BALANCE_CLOUDY_DAYLIGHT);
        map.put(7, WHITE_BALANCE_TWILIGHT);
        map.put(8, WHITE_BALANCE_SHADE);
        mGetMap.put(PGCaptureRequest.CONTROL_AWB_MODE.getParameterNumer(), map);
    }

    private void mapReturnControlAwbMode() {
        Map<String, Integer> map = new HashMap<>();
        map.put(WHITE_BALANCE_AUTO, 1);
        map.put(WHITE_BALANCE_INCANDESCENT, 2);
        map.put(WHITE_BALANCE_FLUORESCENT, 3);
        map.put(WHITE_BALANCE_WARM_FLUORESCENT, 4);
        map.put(WHITE_BALANCE_DAYLIGHT, 5);
        map.put(WHITE_BALANCE_CLOUDY_DAYLIGHT, 6);
        map.put(WHITE_BALANCE_TWILIGHT, 7);
        map.put(WHITE_BALANCE_SHADE, 8);
        mReturenMap.put(PGCaptureRequest.CONTROL_AWB_MODE.getParameterNumer(), map);
    }

    private void mapGetControlCaptureIntent() {

    }

    /**
     * Codes 0 to 8 give the nine effect strings in declaration order, for example 4 reads as
     * "sepia".
     */
    private void mapGetControlEffectMode() {
        Map<Integer, String> map = new HashMap<>();
        map.put(0, EFFECT_NONE);
        map.put(1, EFFECT_MONO);
        map.put(2, EFFECT_NEGATIVE);
        map.put(3, EFFECT_SOLARIZE);
        map.put(4, EFFECT_SEPIA);
        map.put(5, EFFECT_POSTERIZE);
        map.put(6, EFFECT_WHITEBOARD);
        map.put(7, EFFECT_BLACKBOARD);
        map.put(8, EFFECT_AQUA);
        mGetMap.put(PGCaptureRequest.CONTROL_EFFECT_MODE.getParameterNumer(), map);
    }

    /**
     * The exact inverse of mapGetControlEffectMode, so "sepia" writes back as 4 and every effect
     * code round trips.
     */
    private void mapReturnControlEffectMode() {
        Map<String, Integer> map = new HashMap<>();
        map.put(EFFECT_NONE, 0);
        map.put(EFFECT_MONO, 1);
        map.put(EFFECT_NEGATIVE, 2);
        map.put(EFFECT_SOLARIZE, 3);
        map.put(EFFECT_SEPIA, 4);
        map.put(EFFECT_POSTERIZE, 5);
        map.put(EFFECT_WHITEBOARD, 6);
        map.put(EFFECT_BLACKBOARD, 7);
        map.put(EFFECT_AQUA, 8);
        mReturenMap.put(PGCaptureRequest.CONTROL_EFFECT_MODE.getParameterNumer(), map);
    }

    private void mapGetControlMode() {

    }

    /**
     * Codes 1 and 17 are present with null values, so getValue returns null for them.
     * mapReturnSceneMode has no string for either, jumping from "auto" at 0 to "action" at 2.
     */
    private void mapGetSceneMode() {
        Map<Integer, String> map = new HashMap<>();
        map.put(0, SCENE_MODE_AUTO);  //auto and disable scene mode
        map.put(1, null);
        map.put(2, SCENE_MODE_ACTION);    //Action
        map.put(3, SCENE_MODE_PORTRAIT);    //Portrait
        map.put(4, SCENE_MODE_LANDSCAPE);    //Landscape
        map.put(5, SCENE_MODE_NIGHT);    //Night
        map.put(6, SCENE_MODE_NIGHT_PORTRAIT);    //Night-Portrait
        map.put(7, SCENE_MODE_THEATRE);    //Theatre
        map.put(8, SCENE_MODE_BEACH);    //Beach
        map.put(9, SCENE_MODE_SNOW);    //Snow
        map.put(10, SCENE_MODE_SUNSET);    //Sunset
        map.put(11, SCENE_MODE_STEADYPHOTO);    //Steady-Photo
        map.put(12, SCENE_MODE_FIREWORKS);    //Fireworks
        map.put(13, SCENE_MODE_SPORTS);    //Sports
        map.put(14, SCENE_MODE_PARTY);    //Party
        map.put(15, SCENE_MODE_CANDLELIGHT);    //Candle-Light
        map.put(16, SCENE_MODE_BARCODE);    //Barcode or QR
        map.put(17, null);    //HighSpeedVideo
        mGetMap.put(PGCaptureRequest.CONTROL_SCENE_MODE.getParameterNumer(), map);
    }

    /**
     * Covers codes 0 and 2 to 16, the inverse of every non-null entry in mapGetSceneMode. A string
     * with no entry here, "hdr" for example, gives null from returnValue.
     */
    private void mapReturnSceneMode() {
        Map<String, Integer> map = new HashMap<>();
        map.put(SCENE_MODE_AUTO, 0);          //auto
        map.put(SCENE_MODE_ACTION, 2);        //Action
        map.put(SCENE_MODE_PORTRAIT, 3);      //Portrait
        map.put(SCENE_MODE_LANDSCAPE, 4);     //Landscape
        map.put(SCENE_MODE_NIGHT, 5);         //Night
        map.put(SCENE_MODE_NIGHT_PORTRAIT, 6);//Night-Portrait
        map.put(SCENE_MODE_THEATRE, 7);       //Theatre
        map.put(SCENE_MODE_BEACH, 8);         //Beach
        map.put(SCENE_MODE_SNOW, 9);          //Snow
        map.put(SCENE_MODE_SUNSET, 10);       //Sunset
        map.put(SCENE_MODE_STEADYPHOTO, 11);  //Steady-Photo
        map.put(SCENE_MODE_FIREWORKS, 12);    //Fireworks
        map.put(SCENE_MODE_SPORTS, 13);       //Sports
        map.put(SCENE_MODE_PARTY, 14);        //Party
        map.put(SCENE_MODE_CANDLELIGHT, 15);  //Candle-Light
        map.put(SCENE_MODE_BARCODE, 16);      //Barcode or QR
        mReturenMap.put(PGCaptureRequest.CONTROL_SCENE_MODE.getParameterNumer(), map);
    }

    private void mapGetVideoStabilizationMode() {
        Map<Integer, String> map = new HashMap<>();
        map.put(0, FALSE);
        map.put(1, TRUE);
        mGetMap.put(PGCaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE.getParameterNumer(), map);
    }

    private void mapGetEdgeMode() {

    }

    /**
     * Code 0 reads as "off" and code 2 as "torch". Code 1 maps to null.
     */
    private void mapGetFlashMode() {
        Map<Integer, String> map = new HashMap<>();
        map.put(0, FLASH_MODE_OFF);
        map.put(1, null);
        map.put(2, FLASH_MODE_TORCH);
        mGetMap.put(PGCaptureRequest.FLASH_MODE.getParameterNumer(), map);
    }

    /**
     * Only "off" and "torch" have codes here, so "on" or "auto" under FLASH_MODE give null from
     * returnValue.
     */
    private void mapReturnFlashMode() {
        Map<String, Integer> map = new HashMap<>();
        map.put(FLASH_MODE_OFF, 0);
        map.put(FLASH_MODE_TORCH, 2);
        mReturenMap.put(PGCaptureRequest.FLASH_MODE.getParameterNumer(), map);
    }

    private void mapGetHotPixelMode() {

    }


    private void mapGetLensOpticalStabilizationMode() {

    }

    private void mapGetLensEductionMode() {

    }

    private void mapGetSensorTestPattenMode() {

    }

    private void mapGetShadingMode() {

    }

    private void mapGetStatisticsFaceDetectMode() {

    }

    private void mapGetStatisticsEndShadingMapMode() {

    }

    private void mapGetTonemapMode() {

    }

    private void mapGetAeState() {

    }

    private void mapGetAfState() {

    }

    private void mapGetAwbState() {

    }

    private void mapGetFlashState() {

    }

    private void mapGetLensState() {

    }

    private void mapGetStatisticSceneFlicker() {

    }

    /**
     * Turns a code into its string for parameter paramNum, with four outcomes. With no table for
     * the parameter it returns String.valueOf(valueNum), which is the text "null" when the value
     * is null. With a table, an Integer is looked up and gives null when absent or mapped to null.
     * Any other non-null type throws after logging, and a null value returns null. Example: the
     * CONTROL_EFFECT_MODE number with 4 gives "sepia".
     */
    public String getValue(int paramNum, Object valueNum) {
        String result = null;
        Map<Integer, String> map = mGetMap.get(paramNum);
        if (map == null) {
            L.i("Camera没有映射到这个参数,直接返回value值:" + valueNum);
            result = String.valueOf(valueNum);
        } else if (valueNum instanceof Integer) {
            result = map.get((Integer) valueNum);
        } else if (valueNum != null) {
            L.i("Camera没有映射到这个参数,参数值--->" + paramNum + ",直接返回value值:" + valueNum);
            // A table exists but the code is not an Integer. A boxed Long or Byte therefore fails
            // here rather than quietly missing the lookup.
            throw new IllegalArgumentException("这个值不是Integer类型，在这个地方再判断一下");
        } else {
            L.i("Camera没有映射到这个参数,参数值--->" + paramNum + ",这个参数返回value值是null哟～");
        }
        return result;
    }

    /**
     * Turns a string back into the value for key. With a table, a known string gives its Integer
     * code, and any other string, including null, gives null. Without a table the string is parsed
     * according to key.getType(). Each isAssignableFrom check with a primitive argument is true
     * only when the type is that same primitive class, so a boxed or other type gets the string
     * back unchanged.
     */
    public <T> Object returnValue(PGCaptureRequest.Key<T> key, String value) {
        Object result = value;
        int paramNum = key.getParameterNumer();
        Map<String, Integer> map = mReturenMap.get(paramNum);
        if (map == null) {
            if (key.getType().isAssignableFrom(int.class)) {
                L.i("CaptureResult没有映射到这个参数,直接返回value值:" + value + "  类型 int");
                // Integer.parseInt throws NumberFormatException for null or non-numeric text, for
                // example "auto" under an unmapped int key.
                result = Integer.parseInt(value);
            } else if (key.getType().isAssignableFrom(float.class)) {
                L.i("CaptureResult没有映射到这个参数,直接返回value值:" + value + "  类型 float");
                // Float.parseFloat throws NullPointerException for a null value and
                // NumberFormatException for text such as "on".
                result = Float.parseFloat(value);
            } else if (key.getType().isAssignableFrom(byte.class)) {
                L.i("CaptureResult没有映射到这个参数,直接返回value值:" + value + "  类型 byte");
                // Byte.parseByte accepts only -128 to 127, so "200" throws NumberFormatException.
                result = Byte.parseByte(value);
            } else {
                L.i("CaptureResult没有映射到这个参数,直接返回value值:" + value + "  类型 ???");
            }
        } else if (map.get(value) != null) {
            // A hit yields the boxed code, for example "continuous-video" under CONTROL_AF_MODE
            // gives 3.
            result = map.get(value);
        } else {
            value = null;
            // The parameter has a table but no entry for this string, so null is returned instead
            // of the input. Callers cannot tell an unsupported string from a null input.
            result = null;
        }
        return result;
    }
}
