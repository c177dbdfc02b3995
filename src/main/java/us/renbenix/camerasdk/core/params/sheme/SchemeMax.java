/*
 * Builds the candidates for a parameter that reports only an upper bound, listing every integer
 * from 0 to that bound.
 */
package us.renbenix.camerasdk.core.params.sheme;

import us.renbenix.camerasdk.core.util.IPGCameraParameters;

/**
 * @brief 最大值支持的模式 eg:max-sharpness =60
 */
public class SchemeMax extends AbsBaseScheme {
    String keyMax;

    public SchemeMax(String keyName, String keyMax, Type type) {
        super(keyName, type);
        this.keyMax = keyMax;
    }

    @Override
    public String[] doAnalyse(IPGCameraParameters params) {
        // For max-sharpness 60 this yields 61 strings, "0" to "60"; a missing or non-integer
        // keyMax value makes parseInt throw NumberFormatException.
        int max = Integer.parseInt(params.get(keyMax));
        int steps = max - 0;
        String[] valueArray = new String[steps + 1];
        for (int i = 0; i <= max; i++) {
            valueArray[i] = String.valueOf(i);
        }
        return valueArray;
    }
}
