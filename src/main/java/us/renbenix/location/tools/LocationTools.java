/*
 * Decides whether the user is in mainland China, first from the mobile country code at the start
 * of the SIM operator string and, when that is missing or not numeric, from the default locale.
 */
package us.renbenix.location.tools;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class LocationTools {


    /**
     * 获取 SIM 卡运营商代码(MCC+MNC),取不到时返回空串
     */
    public static String getIMSI(Context context) {
        TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        // Without a telephony service an empty string is returned, so callers never receive null
        // from this method.
        if (null == mTelephonyMgr) return "";
        String imsi = mTelephonyMgr.getSimOperator();
        if (null == imsi) return "";
        return imsi.trim();
    }

    /**
     * 通过移动国家码(MCC 为 460)判断是否为大陆用户
     * 当取不到有效的 MCC 时,通过判断系统默认的语言
     */
    public static boolean isMainLandUser(Context context) {
        String tempIMSI = getIMSI(context);
        String firstThree = "";
        // An operator string shorter than three characters, including the empty string from
        // getIMSI, leaves firstThree empty and falls through to the locale check.
        if (tempIMSI != null && tempIMSI.length() >= 3) {
            firstThree = tempIMSI.substring(0, 3);
        }
        if (firstThree.length() == 3) {
            boolean isNum = true;
            char[] tempChar = firstThree.toCharArray();
            for (char c : tempChar) {
                // Any non-digit makes the prefix unusable: "46A01" falls back to the locale, while
                // "31026" returns false without looking at the locale.
                if (c < '0' || c > '9') {
                    isNum = false;
                    break;
                }
            }
            if (isNum) return firstThree.equals("460");
        }
        // Locale.equals compares every field, so zh_CN matches but zh_TW or plain zh does not.
        return Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE);
    }
}
