/*
 * Builds an integer candidate list from one parameter value that is either a bare upper bound or a
 * min and max pair joined by the separator.
 */
package us.renbenix.camerasdk.core.params.sheme;

import us.renbenix.camerasdk.core.util.IPGCameraParameters;

/**
 * @brief 支持的值是单个字符串,以separator 相连"100~125"或者"125" one string to analyze
 */
public class SchemeSingle extends AbsBaseScheme {
    String separator = null;

    public SchemeSingle(String keyName, String separator, Type tpye) {
        super(keyName, tpye);
        this.separator = separator;
    }

    @Override
    public String[] doAnalyse(IPGCameraParameters params) {
        String value = params.get(keyName);
        String[] valueArray;
        // Without the separator the value is a maximum counted from 0: "125" gives 126 strings,
        // "0" to "125".
        if (value.indexOf(separator) < 0) {
            int max = Integer.parseInt(value);
            int min = 0;
            int steps = max - min;
            valueArray = new String[steps + 1];
            for (int i = 0; i <= steps; i++) {
                valueArray[i] = String.valueOf(min + i);
            }
        } else {
            // split treats the separator as a regular expression; with "~", "100~125" gives the 26
            // strings "100" to "125".
            String[] valueRange = value.split(separator);
            int min = Integer.parseInt(valueRange[0].trim());
            int max = Integer.parseInt(valueRange[1].trim());
            // Swapping lets a reversed pair such as "125~100" produce the same ascending list.
            if (max < min) {
                int temp = max;
                max = min;
                min = temp;
            }
            int steps = max - min;
            valueArray = new String[steps + 1];
            for (int i = 0; i <= steps; i++) {
                valueArray[i] = String.valueOf(min + i);
            }
        }
        return valueArray;
    }
}
