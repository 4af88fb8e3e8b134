/*
 * Reads the device's connectivity, DNS and carrier state through Android system services. Most
 * queries start from getActiveNetworkInfo, which returns null on failure, so a null there reads as
 * "not wifi", "not connected" or type code 5 in the helpers built on it. getNetworkType produces
 * text labels from its own subtype sets, while getNetworkTypeSuffix derives from the numeric codes
 * of getNetworkTypeCode. getSimOperator prefers the default data subscription and falls back to
 * getNetworkOperatorName. Each query runs on demand; nothing is cached between calls.
 */
package sg.bigo.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public final class NetworkUtils {
    /**
     * Read in this order by getDnsServers; blank or unresolvable entries are skipped, so the
     * result holds at most four addresses.
     */
    private static final String[] dnsPropertyKeys = new String[]{"net.dns1", "net.dns2", "net.dns3", "net.dns4"};

    /**
     * Any exception from the service is logged and gives null, as does having no active network; a
     * null ConnectivityManager would also throw inside the try and end up as null.
     */
    public static NetworkInfo getActiveNetworkInfo() {
        AppMethodBeat.i(9153);
        ConnectivityManager cm = (ConnectivityManager) AppContext.getSystemService("connectivity");
        try {
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            AppMethodBeat.o(9153);
            return activeNetworkInfo;
        } catch (Exception e) {
            Log.w("NetworkUtils", "get active network info failed", e);
            AppMethodBeat.o(9153);
            return null;
        }
    }

    public static boolean isWifiConnected() {
        AppMethodBeat.i(9154);
        NetworkInfo ni = getActiveNetworkInfo();
        // Type 1 is ConnectivityManager.TYPE_WIFI; a wifi link that is still connecting already
        // counts.
        if (ni == null || ni.getType() != 1 || !ni.isConnectedOrConnecting()) {
            AppMethodBeat.o(9154);
            return false;
        }
        AppMethodBeat.o(9154);
        return true;
    }

    public static boolean isNetworkConnected() {
        AppMethodBeat.i(9155);
        NetworkInfo ni = getActiveNetworkInfo();
        boolean connected = ni != null && ni.isConnectedOrConnecting();
        AppMethodBeat.o(9155);
        return connected;
    }

    private static int getMobileSubtype() {
        AppMethodBeat.i(9156);
        NetworkInfo ni = getActiveNetworkInfo();
        // Gives the TelephonyManager network subtype only when the active network is type 0,
        // TYPE_MOBILE, and -1 otherwise, which matches none of the subtype sets in getNetworkType.
        int subtypeVersionCode = (ni == null || ni.getType() != 0) ? -1 : ni.getSubtype();
        AppMethodBeat.o(9156);
        return subtypeVersionCode;
    }

    /**
     * The order of checks matters: wifi first, then the 2G and 3G subtype sets, and any other
     * connected state, including a network that is neither mobile nor wifi, is labelled "4g"; no
     * active connection gives "fight". For example, mobile subtype 8 returns "3g".
     */
    public static String getNetworkType() {
        AppMethodBeat.i(9157);
        if (isWifiConnected()) {
            AppMethodBeat.o(9157);
            return "wifi";
        }
        int subtype = getMobileSubtype();
        if (subtype == 4 || subtype == 16 || subtype == 2 || subtype == 1) {
            AppMethodBeat.o(9157);
            return "2g";
        }
        int subtype3g = getMobileSubtype();
        if (subtype3g == 3 || subtype3g == 8 || subtype3g == 5 || subtype3g == 6 || subtype3g == 12 || subtype3g == 17) {
            AppMethodBeat.o(9157);
            return "3g";
        } else if (isNetworkConnected()) {
            AppMethodBeat.o(9157);
            return "4g";
        } else {
            AppMethodBeat.o(9157);
            return "fight";
        }
    }

    /**
     * Reads the hidden android.os.SystemProperties.get(String) by reflection. Returns null if the
     * class or method cannot be found, otherwise a list that may be empty; a failure on a single
     * key is printed and that key skipped.
     */
    public static List<InetAddress> getDnsServers() {
        AppMethodBeat.i(9158);
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            try {
                Method method = spClz.getMethod("get", new Class[]{String.class});
                List<InetAddress> servers = new ArrayList();
                for (String property : dnsPropertyKeys) {
                    String dns = null;
                    try {
                        // get is static, so invoke is given a null receiver.
                        dns = (String) method.invoke(null, new Object[]{property});
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(dns)) {
                        try {
                            // A numeric address is parsed directly, while a host name would make
                            // getByName perform a lookup.
                            servers.add(InetAddress.getByName(dns));
                        } catch (UnknownHostException e) {
                            e.printStackTrace();
                        }
                    }
                }
                AppMethodBeat.o(9158);
                return servers;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                AppMethodBeat.o(9158);
                return null;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            AppMethodBeat.o(9158);
            return null;
        }
    }

    /**
     * On API 22 and above, asks SubscriptionManager by reflection for the default data
     * subscription and returns its MCC followed by a two-digit, zero-padded MNC; for example MCC
     * 310 and MNC 4 give "31004". If the method is missing, fails, or returns anything other than
     * a SubscriptionInfo, it falls back to the TelephonyManager operator code, which may be null.
     */
    public static String getSimOperator() {
        AppMethodBeat.i(9159);
        SubscriptionInfo info;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                SubscriptionManager subscriptionManager = SubscriptionManager.from(AppContext.getApplicationContext());
                Method getDefaultDataPhoneIdMethod = subscriptionManager.getClass().getMethod("getDefaultDataSubscriptionInfo", new Class[0]);
                if (getDefaultDataPhoneIdMethod != null) {
                    Object result = getDefaultDataPhoneIdMethod.invoke(subscriptionManager, new Object[0]);
                    if (result instanceof SubscriptionInfo) {
                        info = (SubscriptionInfo) result;
                        int mcc = info.getMcc();
                        int mnc = info.getMnc();
                        String format = String.format("%d%02d", new Object[]{Integer.valueOf(mcc), Integer.valueOf(mnc)});
                        AppMethodBeat.o(9159);
                        return format;
                    }
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        String format = getNetworkOperatorName();
        AppMethodBeat.o(9159);
        return format;
    }

    /**
     * Returns null for phone type 2, PHONE_TYPE_CDMA, when the operator string is empty, or when
     * the lookup throws; the exception is logged, not rethrown.
     */
    private static String getNetworkOperatorName() {
        AppMethodBeat.i(9160);
        String operator = null;
        Context context = AppContext.getApplicationContext();
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            if (telephonyManager != null) {
                if (telephonyManager.getPhoneType() != 2) {
                    operator = telephonyManager.getNetworkOperator();
                    if (TextUtils.isEmpty(operator)) {
                        operator = null;
                    }
                }
            }
        } catch (Exception e) {
            Log.w("NetworkUtils", "getNetworkOperator failed", e);
        }
        AppMethodBeat.o(9160);
        return operator;
    }

    /**
     * Maps the codes of getNetworkTypeCode to short suffixes, for example wifi, code 1, gives
     * ",w"; code 5, meaning no or unknown network, gives an empty string.
     */
    @Deprecated
    public static String getNetworkTypeSuffix() {
        AppMethodBeat.i(9161);
        switch (getNetworkTypeCode()) {
            case 1:
                AppMethodBeat.o(9161);
                return ",w";
            case 2:
                AppMethodBeat.o(9161);
                return ",2";
            case 3:
                AppMethodBeat.o(9161);
                return ",3";
            case 4:
                AppMethodBeat.o(9161);
                return ",4";
            default:
                AppMethodBeat.o(9161);
                return "";
        }
    }

    /**
     * Codes are 1 for wifi, 2, 3 or 4 for mobile by subtype group, and 5 when there is no active
     * network or its type is neither mobile nor wifi. A mobile subtype outside both lists,
     * including an unknown one, counts as 4.
     */
    public static int getNetworkTypeCode() {
        AppMethodBeat.i(9162);
        NetworkInfo activeNetwork = getActiveNetworkInfo();
        int i;
        if (activeNetwork != null) {
            switch (activeNetwork.getType()) {
                case 0:
                    switch (activeNetwork.getSubtype()) {
                        case 1:
                        case 2:
                        case 4:
                        case 7:
                        case 11:
                        case 16:
                            i = 2;
                            AppMethodBeat.o(9162);
                            return i;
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
                            i = 3;
                            AppMethodBeat.o(9162);
                            return i;
                        default:
                            i = 4;
                            AppMethodBeat.o(9162);
                            return i;
                    }
                case 1:
                    i = 1;
                    AppMethodBeat.o(9162);
                    return i;
                default:
                    i = 5;
                    AppMethodBeat.o(9162);
                    return i;
            }
        }
        i = 5;
        AppMethodBeat.o(9162);
        return i;
    }

    /**
     * Shows failedNotice as a toast only when offline, and returns the connectivity state so the
     * caller can stop early.
     */
    public static boolean checkNetworkAndToast(String failedNotice) {
        AppMethodBeat.i(9163);
        boolean isConnected = isNetworkConnected();
        if (!isConnected) {
            ToastUtils.showToast(failedNotice, 0);
        }
        AppMethodBeat.o(9163);
        return isConnected;
    }

    /**
     * Returns null unless the active network is wifi; any Throwable from WifiManager is swallowed
     * and also gives null. The SSID is passed on as the platform reports it, which may include
     * surrounding quotes.
     */
    public static String getWifiSsid() {
        AppMethodBeat.i(9164);
        int type = getNetworkTypeCode();
        if (type != 1) {
            AppMethodBeat.o(9164);
            return null;
        }
        String ssid = null;
        try {
            WifiInfo wifiInfo = ((WifiManager) AppContext.getApplicationContext().getApplicationContext().getSystemService("wifi")).getConnectionInfo();
            if (wifiInfo != null) {
                ssid = wifiInfo.getSSID();
            }
        } catch (Throwable e) {
        }
        AppMethodBeat.o(9164);
        return ssid;
    }
}
