/*
 * Every live check goes through activeNetwork, which gives null when ConnectivityManager is
 * unavailable. Each check then requires a connected network, and the Wi-Fi and mobile checks also
 * match its type. getConnectionCode reads PrefStore flags instead, so it reflects the stored
 * choice and not what is connected right now.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Connection state from ConnectivityManager, and the download-network choice the settings screen
 * stores under "download", "wifi" and "mobileNetwork".
 */
public class NetworkUtils {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission and returns null when
        // there is no default network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isAnyNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only the default network counts: with Wi-Fi up but mobile as the default, this returns
        // false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 103 when downloads are off (or no network is chosen), 101 for Wi-Fi and mobile, 102 for
     * Wi-Fi only, 1 for mobile only.
     */
    public static int getConnectionCode(Context context) {
        PrefStore prefs = PrefStore.getInstance(context);
        boolean wifi = prefs.getBoolean("wifi", false);
        boolean mobile = prefs.getBoolean("mobileNetwork", false);
        // All three flags default to false, so a fresh install gives 103. Example: download on,
        // wifi on and mobile off gives 102.
        if (!prefs.getBoolean("download", false) || !(wifi || mobile)) {
            return 103;
        }
        // The mobile-only code is 1, outside the 101 to 103 range of the others.
        return wifi && mobile ? 101 : wifi ? 102 : 1;
    }

    /**
     * "Wifi", "2G", "3G" or "4G" for the active connection, "" when there is none.
     */
    public static String getNetworkClass(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        // Any other type, such as Ethernet, goes on to the subtype switch.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "Wifi";
        }
        // Only NETWORK_TYPE_LTE maps to "4G". The listed older types map to "2G", and every other
        // subtype, including ones added later, falls through to "3G".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                return "3G";
        }
    }
}
