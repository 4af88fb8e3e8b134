/*
 * Provides IPv4 conversion between bytes, a packed int and dotted text, plus connectivity checks,
 * a coarse network-type code and Wi-Fi and operator lookups. Each ConnectivityManager or
 * TelephonyManager query is wrapped so that an exception is logged through Logger and treated as
 * "not found" instead of propagating. getNetworkType classifies mobile subtypes with the twoGTypes
 * and threeGTypes sets filled in the static block. getWifiSsid reads the SSID only when that type
 * code is 1.
 */
package sg.bigo.opensdk.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashSet;

public class NetworkUtils {

    public static final String tag;

    /**
     * Packs the first four bytes with bytes[0] as the lowest byte; the masks strip sign extension
     * from negative bytes. For example, {192,168,1,2} gives 0x0201A8C0. Fewer than four bytes
     * throw ArrayIndexOutOfBoundsException.
     */
    public static int bytesToInt(byte[] bytes) {
        // little-endian
        int addr = bytes[0] & 0xFF;
        addr |= ((bytes[1] << 8) & 0xFF00);
        addr |= ((bytes[2] << 16) & 0xFF0000);
        addr |= ((bytes[3] << 24) & 0xFF000000);

        return addr;
    }

    public static String intToIp(int integerIp) {
        AppMethodBeat.i(29509);
        StringBuilder sbIP = new StringBuilder();

        sbIP.append(integerIp & 0xFF).append(".")
                .append((integerIp >>>= 8) & 0xFF).append(".")
                .append((integerIp >>>= 8) & 0xFF).append(".")
                .append((integerIp >>>= 8) & 0xFF);
        AppMethodBeat.o(29509);
        return sbIP.toString();
    }

    /**
     * On Lollipop and later, every network is checked; earlier versions check mobile, then Wi-Fi,
     * then the active network. Here "connecting" counts as available, unlike in
     * isNetworkConnected. A null context throws NullPointerException, because getSystemService is
     * called outside any try.
     */
    public static boolean isNetworkAvailable(Context context) {
        AppMethodBeat.i(29510);
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            AppMethodBeat.o(29510);
            return false;

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            boolean result = hasConnectedNetwork(connectivityManager);
            AppMethodBeat.o(29510);
            return result;

        } else {
            NetworkInfo info;
            try {
                info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (info != null && info.isConnectedOrConnecting()) {
                    AppMethodBeat.o(29510);
                    return true;
                }
            } catch (Exception e) {
                Logger.warn(tag, "get mobile network info failed", e);
            }

            try {
                info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (info != null && info.isConnectedOrConnecting()) {
                    AppMethodBeat.o(29510);
                    return true;
                }
            } catch (Exception e) {
                Logger.warn(tag, "get wifi network info failed", e);
            }

            try {
                info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isConnectedOrConnecting()) {
                    AppMethodBeat.o(29510);
                    return true;
                }
            } catch (Exception e) {
                Logger.warn(tag, "get active network info failed", e);
            }
            AppMethodBeat.o(29510);
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean hasConnectedNetwork(ConnectivityManager connectivityManager) {
        AppMethodBeat.i(29511);
        try {
            Network[] networks = connectivityManager.getAllNetworks();
            if (networks != null) {
                for (Network network : networks) {
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                    if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                        AppMethodBeat.o(29511);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Logger.warn(tag, "get allNetworks network info failed", e);
        }
        AppMethodBeat.o(29511);
        return false;
    }

    /**
     * Runs the same mobile, Wi-Fi, active probe as the pre-Lollipop branch of isNetworkAvailable,
     * on every API level, but requires a fully connected state.
     */
    public static boolean isNetworkConnected(Context context) {
        AppMethodBeat.i(29512);
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            AppMethodBeat.o(29512);
            return false;
        }

        NetworkInfo info;
        try {
            info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (info != null && info.isConnected()) {
                AppMethodBeat.o(29512);
                return true;
            }
        } catch (Exception e) {
            Logger.warn(tag, "get mobile network info failed", e);
        }

        try {
            info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null && info.isConnected()) {
                AppMethodBeat.o(29512);
                return true;
            }
        } catch (Exception e) {
            Logger.warn(tag, "get wifi network info failed", e);
        }

        try {
            info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                AppMethodBeat.o(29512);
                return true;
            }
        } catch (Exception e) {
            Logger.warn(tag, "get active network info failed", e);
        }
        AppMethodBeat.o(29512);
        return false;
    }

    /**
     * Maps the active network to a code: 1 for Wi-Fi, 2 for a subtype in twoGTypes, 3 for a
     * subtype in threeGTypes, and 5 for everything else. That includes no manager, no active
     * network, a failed lookup and other transports. For example, mobile with subtype LTE returns
     * 3, because LTE is in threeGTypes.
     */
    public static int getNetworkType(Context ctx) {
        AppMethodBeat.i(29513);
        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            AppMethodBeat.o(29513);
            return 5;
        }

        NetworkInfo info = null;
        try {
            info = manager.getActiveNetworkInfo();
        } catch (Exception e) {
            Logger.warn(tag, "get active network info failed", e);
        }
        if (info == null) {
            AppMethodBeat.o(29513);
            return 5;
        }

        int type = info.getType();
        if (type == ConnectivityManager.TYPE_WIFI) {
            // 正在使用wifi
            AppMethodBeat.o(29513);
            return 1;
        }

        if (type == ConnectivityManager.TYPE_MOBILE) {
            // For mobile networks the subtype names the radio technology, and type is reused to
            // hold it.
            type = info.getSubtype();
            if (twoGTypes.contains(type)) {
                // 正在使用2g
                AppMethodBeat.o(29513);
                return 2;
            }
            if (threeGTypes.contains(type)) {
                // 正在使用3g
                AppMethodBeat.o(29513);
                return 3;
            }
            AppMethodBeat.o(29513);
            return 5;
        }
        AppMethodBeat.o(29513);
        return 5;
    }

    /**
     * Performs the same lookup as DeviceUtils.getNetworkOperator3, but logs failures through
     * Logger and is not synchronized. It returns "" when the lookup throws.
     */
    public static String getNetworkOperator4(Context ctx) {
        AppMethodBeat.i(29514);
        String networkOperator = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            networkOperator = telephonyManager.getNetworkOperator();
        } catch (Exception e) {
            Logger.warn(tag, "get network operator failed", e);
        }
        AppMethodBeat.o(29514);
        return networkOperator;
    }

    /**
     * Sets of TelephonyManager subtype ids, filled by the static block below. Because
     * getNetworkType checks twoGTypes first, an id placed in both sets would map to 2.
     */
    public static final HashSet<Integer> twoGTypes;
    public static final HashSet<Integer> threeGTypes;

    static {
        AppMethodBeat.i(29516);
        tag = NetworkUtils.class.getSimpleName();
        threeGTypes = new HashSet<Integer>();
        twoGTypes = new HashSet<Integer>();

        twoGTypes.add(TelephonyManager.NETWORK_TYPE_1xRTT);
        twoGTypes.add(TelephonyManager.NETWORK_TYPE_CDMA);
        twoGTypes.add(TelephonyManager.NETWORK_TYPE_EDGE);
        twoGTypes.add(TelephonyManager.NETWORK_TYPE_GPRS);
        twoGTypes.add(TelephonyManager.NETWORK_TYPE_IDEN);
        twoGTypes.add(TelephonyManager.NETWORK_TYPE_GSM);

        threeGTypes.add(TelephonyManager.NETWORK_TYPE_EVDO_0);
        threeGTypes.add(TelephonyManager.NETWORK_TYPE_EVDO_A);
        threeGTypes.add(TelephonyManager.NETWORK_TYPE_EVDO_B);
        threeGTypes.add(TelephonyManager.NETWORK_TYPE_HSDPA);
        threeGTypes.add(TelephonyManager.NETWORK_TYPE_HSPA);
        threeGTypes.add(TelephonyManager.NETWORK_TYPE_HSPAP);
        threeGTypes.add(TelephonyManager.NETWORK_TYPE_HSUPA);
        threeGTypes.add(TelephonyManager.NETWORK_TYPE_LTE);
        threeGTypes.add(TelephonyManager.NETWORK_TYPE_UMTS);
        threeGTypes.add(TelephonyManager.NETWORK_TYPE_EHRPD);
        threeGTypes.add(TelephonyManager.NETWORK_TYPE_TD_SCDMA);
        threeGTypes.add(TelephonyManager.NETWORK_TYPE_IWLAN);
        // LTE carrier aggregation (hidden constant)
        threeGTypes.add(19);
        AppMethodBeat.o(29516);
    }

    /**
     * Reads the SSID only when getNetworkType reports Wi-Fi (1). Otherwise, or on any Throwable
     * such as a null WifiManager, it returns null. A found SSID is returned exactly as
     * WifiInfo.getSSID gives it.
     */
    public static String getWifiSsid(Context ctx) {
        AppMethodBeat.i(29515);
        String ssid = null;
        if (getNetworkType(ctx) == 1) {
            WifiInfo wifiinfo;
            try {
                WifiManager wifimanager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
                wifiinfo = wifimanager.getConnectionInfo();
                if (wifiinfo != null) {
                    ssid = wifiinfo.getSSID();
                }
            } catch (Throwable e) {
            }
        }
        AppMethodBeat.o(29515);
        return ssid;
    }
}
