/*
 * Reports whether a Wi-Fi or mobile network is connected, starting from either a Context or an
 * existing ConnectivityManager.
 */
package us.renbenix.weather.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkTools {

    public static boolean isAvailableNetWork(Context context) {
        ConnectivityManager cm;
        cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return isAvailableNetWork(cm);
    }

    public static boolean isAvailableNetWork(ConnectivityManager cm) {
        boolean netConnectionFlag = false;
        // Wi-Fi is checked first, and mobile only when Wi-Fi is absent or down; any other network
        // type, such as Ethernet, counts as unavailable.
        NetworkInfo netWifi = cm
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (netWifi != null && netWifi.isConnected()) {
            netConnectionFlag = true;
        } else {
            NetworkInfo netMobile = cm
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netMobile != null && netMobile.isConnected()) {
                netConnectionFlag = true;
            }
        }
        return netConnectionFlag;
    }
}
