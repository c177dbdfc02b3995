/*
 * Decides isMainLandUser from the SIM operator code, falling back to the device locale.
 */
package us.renbenix.weather.tools;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class LocationTools {

	public static boolean isMainLandUser(Context context) {
		String imsi = getIMSI(context);
		String mcc = "";
		// Only the first three characters are used as mcc, and shorter or missing codes leave it
		// empty.
		if (imsi != null && imsi.length() >= 3) {
			mcc = imsi.substring(0, 3);
		}
		if (mcc.length() == 3) {
			boolean isNum = true;
			char[] cs = mcc.toCharArray();
			for (char c : cs) {
				if (c < '0' || c > '9') {
					isNum = false;
					break;
				}
			}
			// When those three characters are all digits the answer rests on them alone, e.g.
			// "310" gives false even under a simplified-Chinese locale; otherwise the locale
			// decides.
			if (isNum) {
				return mcc.equals("460");
			}
		}
		return Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE);
	}

	/**
	 * Get SIM operator ID, or an empty string if the telephony manager or
	 * the operator is unavailable.
	 * 
	 */
	public static String getIMSI(Context context) {
		TelephonyManager mTelephonyMgr = null;
		String simOperator = "";
		mTelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (mTelephonyMgr == null) {
			return "";
		}
		simOperator = mTelephonyMgr.getSimOperator();
		return simOperator == null ? ""
				: simOperator.trim();
	}
}
