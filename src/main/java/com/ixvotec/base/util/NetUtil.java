/*
 * Classifies the active connection through ConnectivityManager. No active network, or one not
 * connected, gives NETWORK_NONE; a Wi-Fi type gives NETWORK_WIFI; any other connected type, such
 * as Ethernet, counts as NETWORK_MOBILE. isNetworkAvailable is true in the last two cases.
 */
package com.ixvotec.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    /** The active connection: NETWORK_NONE, NETWORK_WIFI or NETWORK_MOBILE */
    public static int getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetworkState(context) != NETWORK_NONE;
    }
}
