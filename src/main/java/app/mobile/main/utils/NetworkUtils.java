/*
 * Reads the active network from the system connectivity service.
 */
package app.mobile.main.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the phone.
 */
public class NetworkUtils {

    /** 0 without a connected network, else 1 on Wi-Fi and 2 on any other network. */
    public static int getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing service or no active network counts as offline.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Mobile, Ethernet and every other non-Wi-Fi type all give 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
