/*
 * The media SDK's NetUtils: the network type code the engine
 * takes (0 none, 1 wifi, 2 mobile, 3 other).
 */
package com.ralbevan.mobile.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetUtils {
    private NetUtils() {
    }

    /**
     * Reports only the transport, so every mobile generation gives 2. No active network, or one
     * not yet connected, gives 0, and any other transport, such as ethernet, gives 3.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 1;
            case ConnectivityManager.TYPE_MOBILE:
                return 2;
            default:
                return 3;
        }
    }
}
