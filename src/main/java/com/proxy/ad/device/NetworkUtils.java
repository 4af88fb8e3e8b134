/*
 * Reads the active connection once and turns it into one of six codes, checking first that it is
 * connected, then whether it is wifi, then the mobile subtype. The is* helpers only compare a code
 * already obtained, so a caller can read the network once and test the result several times.
 */
package com.proxy.ad.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The current network as one number: 0 none, 1 wifi, 2 2G, 3 3G, 4 4G, 5 other mobile.
 */
public final class NetworkUtils {
    public static final int NONE = 0;
    public static final int WIFI = 1;
    public static final int MOBILE_2G = 2;
    public static final int MOBILE_3G = 3;
    public static final int MOBILE_4G = 4;
    public static final int MOBILE_OTHER = 5;

    /**
     * If the connectivity service cannot be read, for example without the permission, info stays
     * null and the result is NONE instead of an exception.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            // without the network state permission the type stays unknown
        }
        // A network that is present but still connecting, or has dropped, also counts as NONE.
        if (info == null || !info.isConnected()) {
            return NONE;
        }
        // Without this test a wifi connection would fall through to the subtype switch and come
        // back as a mobile code.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return MOBILE_4G;
            // Any subtype not listed above, such as NR or an unknown one, is reported as
            // MOBILE_OTHER.
            default:
                return MOBILE_OTHER;
        }
    }

    /**
     * NONE and MOBILE_OTHER have no helper of their own, so callers compare against those
     * constants directly.
     */
    public static boolean isWifi(int type) {
        return type == WIFI;
    }

    public static boolean is2G(int type) {
        return type == MOBILE_2G;
    }

    public static boolean is3G(int type) {
        return type == MOBILE_3G;
    }

    public static boolean is4G(int type) {
        return type == MOBILE_4G;
    }
}
