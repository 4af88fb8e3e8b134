/*
 * Checks, before a network action, that the device has a usable connection and that the host
 * service obtained from YYGlobals reports itself connected, showing a toast for whichever check
 * fails. checkNetwork runs the system connectivity check first and asks the host service only when
 * that passes, so a call shows at most one toast. Two helpers split a numeric operator string into
 * the integer of its first three characters and the integer of the rest.
 */
package sg.bigo.cupid.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.RemoteException;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.common.AppResources;
import sg.bigo.cupid.ipc2.LinkdService;
import sg.bigo.cupid.proto.YYGlobals;
import sg.bigo.log.Log;

public final class NetworkCheckUtil {
    /**
     * A null context skips both checks and returns true, so the caller proceeds without any toast.
     */
    public static boolean checkNetwork(Context context) {
        AppMethodBeat.i(49584);
        if (context == null) {
            AppMethodBeat.o(49584);
            return true;
        } else if (!isNetworkConnected(context)) {
            ToastUtil.showToast(context, AppResources.StringRes.common_network_not_capable);
            AppMethodBeat.o(49584);
            return false;
        } else {
            boolean checkLinkd = checkLinkd(context);
            AppMethodBeat.o(49584);
            return checkLinkd;
        }
    }

    /**
     * A missing host service and a RemoteException from it are both treated as disconnected: they
     * return false and show the service toast.
     */
    private static boolean checkLinkd(Context context) {
        AppMethodBeat.i(49585);
        boolean connected = false;
        LinkdService hostService = YYGlobals.getHostService();
        if (hostService != null) {
            try {
                connected = hostService.isConnected();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (!connected) {
            ToastUtil.showToast(context, AppResources.StringRes.common_linkd_not_capable);
        }
        AppMethodBeat.o(49585);
        return connected;
    }

    /**
     * Needs an active network that is both available and connected; any other state is logged
     * under the tag "network" and returns false.
     */
    private static boolean isNetworkConnected(Context context) {
        AppMethodBeat.i(49586);
        if (context == null) {
            Log.e("NetWorkCheckUtil", "isNetworkStrictlyAvailable context is NULL");
            AppMethodBeat.o(49586);
            return false;
        }
        // A missing connectivity service counts as no network, so checkNetwork shows the
        // no-network toast.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            Log.e("NetWorkCheckUtil", "isNetworkStrictlyAvailable connectivityManager is NULL");
            AppMethodBeat.o(49586);
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable() || !activeNetworkInfo.isConnected()) {
            String message;
            String tag = "network";
            StringBuilder logBuilder = new StringBuilder();
            if (activeNetworkInfo != null) {
                StringBuilder stringBuilder = new StringBuilder("network type = ");
                stringBuilder.append(activeNetworkInfo.getType());
                stringBuilder.append(", ");
                stringBuilder.append(activeNetworkInfo.isAvailable() ? "available" : "inavailable");
                stringBuilder.append(", ");
                stringBuilder.append(activeNetworkInfo.isConnected() ? "" : "not");
                stringBuilder.append(" connected");
                message = stringBuilder.toString();
            } else {
                message = "no active network";
            }
            logBuilder.append(message);
            Log.i(tag, logBuilder.toString());
            AppMethodBeat.o(49586);
            return false;
        }
        AppMethodBeat.o(49586);
        return true;
    }

    /**
     * Returns the integer value of the first three characters, e.g. "12307" gives 123; a null
     * context, a string shorter than three characters or a non-numeric prefix gives 0.
     */
    public static int parsePrefixCode(Context context, String operator) {
        AppMethodBeat.i(49587);
        if (context == null) {
            AppMethodBeat.o(49587);
            return 0;
        } else if (operator == null || operator.length() < 3) {
            AppMethodBeat.o(49587);
            return 0;
        } else {
            try {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(operator, 0, 3);
                int parsed = Integer.parseInt(stringBuilder.toString());
                AppMethodBeat.o(49587);
                return parsed;
            } catch (Exception e) {
                e.printStackTrace();
                AppMethodBeat.o(49587);
                return 0;
            }
        }
    }

    /**
     * Returns the integer value of everything after the third character, e.g. "12307" gives 7
     * because the leading zero is dropped; a null context, a string shorter than four characters
     * or non-numeric text gives 0.
     */
    public static int parseSuffixCode(Context context, String operator) {
        AppMethodBeat.i(49588);
        if (context == null) {
            AppMethodBeat.o(49588);
            return 0;
        } else if (operator == null || operator.length() < 4) {
            AppMethodBeat.o(49588);
            return 0;
        } else {
            try {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(operator.substring(3));
                int parsed = Integer.parseInt(stringBuilder.toString());
                AppMethodBeat.o(49588);
                return parsed;
            } catch (Exception e) {
                e.printStackTrace();
                AppMethodBeat.o(49588);
                return 0;
            }
        }
    }
}
