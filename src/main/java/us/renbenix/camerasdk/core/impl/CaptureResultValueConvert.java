/*
 * Builds one string-to-int table per mode key in the constructor, keyed by the key's result
 * number. returnValue tries that table first and parses the string by the key's declared type only
 * when the key has no table.
 */
package us.renbenix.camerasdk.core.impl;

import java.util.HashMap;
import java.util.Map;

import us.renbenix.camerasdk.core.PGCaptureResult;

/**
 * Turns a legacy parameter string back into the int value of a result key. Mapped keys use the
 * same tables as requests (focus, flash-as-AE and white-balance modes); unmapped keys are parsed
 * by their type. A null string gives null.
 */
final class CaptureResultValueConvert {

    /**
     * The outer key is getResultNumer() of a result key, so returnValue must look up with that
     * same number.
     */
    private final Map<Integer, Map<String, Integer>> mReturnMap = new HashMap<>();

    CaptureResultValueConvert() {
        Map<String, Integer> afMap = new HashMap<>();
        afMap.put("fixed", 0);
        afMap.put("auto", 1);
        afMap.put("macro", 2);
        afMap.put("continuous-video", 3);
        afMap.put("continuous-picture", 4);
        afMap.put("edof", 5);
        mReturnMap.put(PGCaptureResult.CONTROL_AF_MODE.getResultNumer(), afMap);

        Map<String, Integer> aeMap = new HashMap<>();
        // Flash strings become AE mode values, and no flash string here maps to 0 or 1.
        aeMap.put("auto", 2);
        aeMap.put("on", 3);
        aeMap.put("red-eye", 4);
        mReturnMap.put(PGCaptureResult.CONTROL_AE_MODE.getResultNumer(), aeMap);

        Map<String, Integer> awbMap = new HashMap<>();
        awbMap.put("auto", 1);
        awbMap.put("incandescent", 2);
        awbMap.put("fluorescent", 3);
        awbMap.put("warm-fluorescent", 4);
        awbMap.put("daylight", 5);
        awbMap.put("cloudy-daylight", 6);
        awbMap.put("twilight", 7);
        awbMap.put("shade", 8);
        mReturnMap.put(PGCaptureResult.CONTROL_AWB_MODE.getResultNumer(), awbMap);
    }

    <T> Object returnValue(PGCaptureResult.Key<T> key, String value) {
        if (value == null) {
            return null;
        }
        Map<String, Integer> map = mReturnMap.get(key.getResultNumer());
        if (map != null) {
            // A string missing from the table, e.g. "off" for CONTROL_AE_MODE, gives null and is
            // never parsed as a number.
            return map.get(value);
        }
        // isAssignableFrom(int.class) holds only for a key typed int.class itself, so a key typed
        // Integer falls through and gets the raw string back. A non-numeric string throws
        // NumberFormatException.
        if (key.getType().isAssignableFrom(int.class)) {
            return Integer.parseInt(value);
        } else if (key.getType().isAssignableFrom(float.class)) {
            return Float.parseFloat(value);
        } else if (key.getType().isAssignableFrom(byte.class)) {
            return Byte.parseByte(value);
        }
        return value;
    }
}
