/*
 * Decides whether the user is in a Chinese locale or region, using the SIM operator code first and
 * the default locale as a fallback.
 */
package us.renbenix.puzzle.module.tools;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class LocationTools {

    /**
     * Despite the variable name, this tests the language code, so any language containing "zh"
     * matches regardless of country.
     */
    public static boolean isChineseLocale() {
        Locale locale = Locale.getDefault();
        String country = locale.getLanguage();
        return country.toLowerCase().contains("zh");
    }


    /**
     * Uses the first three characters of the operator code. If there are fewer than three, or any
     * is not a digit, it falls back to whether the default locale equals SIMPLIFIED_CHINESE;
     * otherwise the result is whether the three equal "460".
     */
    public static boolean isMainLandUser(Context contx) {
        String imsi = getIMSI(contx);
        String mccstr = "";
        if (null != imsi && imsi.length() >= 3) {
            mccstr = imsi.substring(0, 3);
        }

        if (mccstr.length() != 3) {
            return Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE);
        }

        boolean allDigit = true;
        for (char c : mccstr.toCharArray()) {
            if (c < '0' || c > '9') {
                allDigit = false;
                break;
            }
        }
        if (allDigit == false) {
            return Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE);
        }

        return mccstr.equals("460");
    }

    /**
     * Returns the SIM operator code, not the subscriber ID. The result is trimmed and never null,
     * and it is empty when there is no telephony service or operator.
     */
    public static String getIMSI(Context contx) {
        String imsi = "";

        TelephonyManager telMgr = (TelephonyManager) contx.getSystemService(Context.TELEPHONY_SERVICE);
        if (null == telMgr) {
            return imsi;
        }
        imsi = telMgr.getSimOperator();
        if (null == imsi) {
            imsi = "";
        }
        imsi = imsi.trim();

        return imsi;
    }

}
