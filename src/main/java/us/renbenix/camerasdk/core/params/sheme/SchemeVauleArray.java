/*
 * Reads the candidate list from a second key, keyValues, as a separated string, while a chosen
 * value is written under keyName.
 */
package us.renbenix.camerasdk.core.params.sheme;

import us.renbenix.camerasdk.core.util.IPGCameraParameters;

/**
 * @brief 某一个值单个数据列表如100,200,400 用separator分割的某一个值
 */
public class SchemeVauleArray extends AbsBaseScheme {

    final String keyValues;
    final String separator;

    public SchemeVauleArray(String keyName, String keyValue, Type tpye) {
        super(keyName, tpye);
        this.keyValues = keyValue;
        this.separator = null;
    }

    public SchemeVauleArray(String keyName, String keyValue, String separator, Type tpye) {
        super(keyName, tpye);
        this.separator = separator;
        this.keyValues = keyValue;
    }

    @Override
    public String[] doAnalyse(IPGCameraParameters params) {
        String valueString = params.get(keyValues);

        // 有些项目如sony暂时比较特殊.形如mot-picture-iso=32H,160
        // 所以要从这个符号后面取值
        int iPos = valueString.indexOf("=");
        // When there is no "=", indexOf returns -1 and substring(0) keeps the whole string.
        valueString = valueString.substring(iPos + 1);

        // The separator is a regular expression and defaults to a comma; "100, 200,400" becomes
        // "100", "200" and "400" after trimming.
        String[] valueArray = valueString.split(separator != null ? separator : ",");
        for (int i = 0; i < valueArray.length; i++) {
            // 将字符串中的 空格去掉.
            valueArray[i] = valueArray[i].trim();
        }
        return valueArray;
    }
}
