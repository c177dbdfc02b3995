/*
 * Treats a parameter as a switch: it offers "off" and "on" only when the current value is present
 * and is not "off".
 */
package us.renbenix.camerasdk.core.params.sheme;

import us.renbenix.camerasdk.core.util.IPGCameraParameters;

/**
 * @brief 开关模式
 */
public class SchemeOnOff extends AbsBaseScheme {

    public SchemeOnOff(String keyName, Type tpye) {
        super(keyName, tpye);
    }

    @Override
    public String[] doAnalyse(IPGCameraParameters params) {
        String value = params.get(keyName);
        // Returning null here makes analyse report the parameter as unsupported.
        if (value == null || "off".equals(value)) {
            return null;
        } else {
            return new String[] {
                "off", "on"
            };
        }
    }
}
