/*
 * Builds the candidates for a parameter that reports a minimum, a maximum and optionally a step,
 * stepping from min to max as floats.
 */
package us.renbenix.camerasdk.core.params.sheme;

import java.util.LinkedList;

import us.renbenix.camerasdk.core.util.IPGCameraParameters;

/**
 * @brief 最大值最小支持的解析, 支持step,如sharpness-step等于3,  sharpness-max : 180, sharpness-min : 0,
 * 则返回0,3,6...180
 */
public class SchemeMaxMin extends AbsBaseScheme {
    String keyMax;
    String keyMin;
    /**
     * Stays null with the four-argument constructor, which leads doAnalyse to use a step of 1.
     */
    String keyStep = null;

    public SchemeMaxMin(String keyName, String keyStep, String keyMax, String keyMin, Type tpye) {
        super(keyName, tpye);
        this.keyStep = keyStep;
        this.keyMax = keyMax;
        this.keyMin = keyMin;
    }

    public SchemeMaxMin(String keyName, String keyMax, String keyMin, Type type) {
        super(keyName, type);
        this.keyMax = keyMax;
        this.keyMin = keyMin;
    }

    @Override
    public String[] doAnalyse(IPGCameraParameters params) {
        float step;
        if (keyStep == null) {
            step = 1;
        } else {
            step = Float.parseFloat(params.get(keyStep));
        }
        float max = Float.parseFloat(params.get(keyMax));
        float min = Float.parseFloat(params.get(keyMin));
        LinkedList<String> valueList = new LinkedList<String>();
        // A zero step would never advance the loop, so it and a zero-width range both collapse to
        // the single min value.
        if (min == max || step == 0.0f) {
            valueList.add(String.valueOf(min));
        } else {
            for (float i = min; i <= max; i += step) {
                // String.valueOf(float) writes a decimal point, so min 0, max 180 and step 3 give
                // "0.0", "3.0" up to "180.0", 61 entries.
                valueList.add(String.valueOf(i));
            }
        }
        String[] values = new String[valueList.size()];
        valueList.toArray(values);
        return values;
    }
}
