/*
 * Answers connectivity questions from the platform ConnectivityManager, reached through the
 * Context in AppContextHolder, which must be set before any method here runs.
 * fetchActiveNetworkInfo turns a failing lookup into null, and isNetworkConnected and
 * getNetworkType treat that null as no network. isMobileOrWifiConnected instead checks the mobile
 * and Wi-Fi networks one by one before falling back to the active one.
 */
package sg.bigo.bigohttp.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class NetworkInfoUtils {
    private static final String[] dnsServers = new String[]{"net.dns1", "net.dns2", "net.dns3", "net.dns4"};

    private static NetworkInfo fetchActiveNetworkInfo() {
        AppMethodBeat.i(10253);
        // "connectivity" is the platform's connectivity service name. An exception from the lookup
        // below is logged and gives null rather than propagating.
        ConnectivityManager cm = (ConnectivityManager) AppContextHolder.getContext().getSystemService("connectivity");
        try {
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            AppMethodBeat.o(10253);
            return activeNetworkInfo;
        } catch (Exception e) {
            Log.w("NetworkUtils", "get active network info failed", e);
            AppMethodBeat.o(10253);
            return null;
        }
    }

    public static boolean isNetworkConnected() {
        AppMethodBeat.i(10254);
        NetworkInfo info = fetchActiveNetworkInfo();
        // Connecting counts as connected here, so a network that is still coming up returns true.
        boolean connected = info != null && info.isConnectedOrConnecting();
        AppMethodBeat.o(10254);
        return connected;
    }

    /**
     * Returns 1 for type 1 (Wi-Fi), and 2, 3 or 4 for type 0 (mobile), chosen by subtype group.
     * Returns 5 when there is no active network or the type is anything else.
     */
    public static int getNetworkType() {
        AppMethodBeat.i(10255);
        int type = 5;
        NetworkInfo info = fetchActiveNetworkInfo();
        // A null info maps to 5, which no case matches, so type keeps 5 and getSubtype is never
        // called on null.
        switch (info != null ? info.getType() : 5) {
            case 0:
                switch (info.getSubtype()) {
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                    case 16:
                        type = 2;
                        break;
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                    case 17:
                        type = 3;
                        break;
                    // Any subtype outside the two lists gives 4; for example, subtype 13 lands
                    // here.
                    default:
                        type = 4;
                        break;
                }
                break;
            case 1:
                type = 1;
                break;
        }
        AppMethodBeat.o(10255);
        return type;
    }

    /**
     * Returns true as soon as one check finds a connected network, in this order: mobile (type 0),
     * then Wi-Fi (type 1), then the active network. Each failing lookup is logged and treated as
     * not connected, and unlike isNetworkConnected, a network that is only connecting does not
     * count.
     */
    public static boolean isMobileOrWifiConnected() {
        AppMethodBeat.i(10256);
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContextHolder.getContext().getSystemService("connectivity");
        if (connectivityManager == null) {
            AppMethodBeat.o(10256);
            return false;
        }
        NetworkInfo netInfo = null;
        try {
            netInfo = connectivityManager.getNetworkInfo(0);
        } catch (Exception e) {
            Log.w("Utils", "get mobile network info failed", e);
        }
        if (netInfo != null && netInfo.isConnected()) {
            AppMethodBeat.o(10256);
            return true;
        }
        // Cleared so that, if the Wi-Fi lookup throws, the mobile result is not tested a second
        // time.
        netInfo = null;
        try {
            netInfo = connectivityManager.getNetworkInfo(1);
        } catch (Exception e2) {
            Log.w("Utils", "get wifi network info failed", e2);
        }
        if (netInfo != null && netInfo.isConnected()) {
            AppMethodBeat.o(10256);
            return true;
        }
        NetworkInfo activeNetworkInfo = null;
        try {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e3) {
            Log.w("Utils", "get active network info failed", e3);
        }
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            AppMethodBeat.o(10256);
            return false;
        }
        AppMethodBeat.o(10256);
        return true;
    }
}
