package live.sg.bigo.svcapi.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import sg.bigo.common.AppContext;
import sg.bigo.log.Log;
import sg.bigo.opensdk.util.NetworkUtils;

/**
 * Network, address and small system helpers of the network SDK.
 * <p>
 * An IPv4 address held as an int is little-endian: the first octet is the lowest byte, so that
 * the int marshalled little-endian gives the address in network order. {192, 168, 1, 2} is
 * 0x0201A8C0 and prints as "192.168.1.2".
 * <p>
 * Network types: 1 Wi-Fi, 2 2G, 3 3G or later, 5 anything else (no network included).
 */
public final class IpUtil {
    private static final String TAG = "IpUtil";

    public static final int NETWORK_TYPE_WIFI = 1;

    private IpUtil() {
    }

    // ---- addresses

    public static String intToIp(int ip) {
        return NetworkUtils.intToIp(ip);
    }

    public static String intToIpString(int ip) {
        return intToIp(ip);
    }

    public static int bytesToInt(byte[] ip) {
        return NetworkUtils.bytesToInt(ip);
    }

    public static int ipToInt(byte[] ip) {
        return bytesToInt(ip);
    }

    public static int ipBytesToInt(byte[] ip) {
        return bytesToInt(ip);
    }

    public static byte[] ipToBytes(int ip) {
        return new byte[]{(byte) ip, (byte) (ip >>> 8), (byte) (ip >>> 16), (byte) (ip >>> 24)};
    }

    /** 10/8, 172.16/12 and 192.168/16. Reads the first two octets. */
    public static boolean isPrivateIp(byte[] ip) {
        int b1 = ip[0] & 0xFF;
        int b2 = ip[1] & 0xFF;
        return b1 == 10 || (b1 == 172 && b2 >= 16 && b2 <= 31) || (b1 == 192 && b2 == 168);
    }

    /** A private address, or one of 0/8, loopback 127/8 and link-local 169.254/16. */
    public static boolean isLocalIp(byte[] ip) {
        int b1 = ip[0] & 0xFF;
        return isPrivateIp(ip) || b1 == 0 || b1 == 127 || (b1 == 169 && (ip[1] & 0xFF) == 254);
    }

    /** This device's first IPv4 address that is not loopback, as an int; 0 when there is none. */
    public static int getClientIp(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return bytesToInt(address.getAddress());
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "getClientIp failed", e);
        }
        return 0;
    }

    /**
     * The host of a URL, or the string itself when it holds no scheme. Null or empty gives null.
     */
    public static String toHostName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            String host = new URI(url).getHost();
            return host != null ? host : url;
        } catch (Exception e) {
            return url;
        }
    }

    // ---- network state

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(AppContext.getApplicationContext());
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    public static int getNetworkType(Context context) {
        return NetworkUtils.getNetworkType(context);
    }

    public static int getNetType(Context context) {
        return getNetworkType(context);
    }

    public static int getIpType(Context context) {
        return getNetworkType(context);
    }

    /** The SSID while on Wi-Fi, else null. */
    public static String getWifiSsid(Context context) {
        return NetworkUtils.getWifiSsid(context);
    }

    /** MCC and MNC of the registered network, e.g. "46001"; "" when unknown. */
    public static String getNetworkOperator(Context context) {
        return NetworkUtils.getNetworkOperator4(context);
    }

    public static String getMccMnc(Context context) {
        return getNetworkOperator(context);
    }

    /** MCC and MNC of the SIM; "" when unknown. */
    public static String getSimOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = tm == null ? null : tm.getSimOperator();
            return operator == null ? "" : operator;
        } catch (Exception e) {
            return "";
        }
    }

    /** The carrier's name; "" when unknown. */
    public static String getCarrierName(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm == null ? null : tm.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIsp(Context context) {
        return getNetworkOperator(context);
    }

    /** The SSID on Wi-Fi, else the operator: the name of the network the device is on. */
    public static String getNetworkName(Context context) {
        if (getNetworkType(context) == NETWORK_TYPE_WIFI) {
            String ssid = getWifiSsid(context);
            return ssid == null ? "" : ssid;
        }
        return getNetworkOperator(context);
    }

    /**
     * The key of the current network, under which per-network proxy settings are kept: "Wifi" and
     * the SSID on Wi-Fi (null when the SSID is unknown), else "Operator" and the operator.
     */
    public static String getClientIp(Context context, int networkType, String operator) {
        if (networkType == NETWORK_TYPE_WIFI) {
            String ssid = getWifiSsid(context);
            return TextUtils.isEmpty(ssid) ? null : "Wifi" + ssid;
        }
        return "Operator" + operator;
    }

    public static String getHostIp(Context context, int ipType, String operator) {
        return getClientIp(context, ipType, operator);
    }

    public static String getNetworkKey(Context context) {
        return getClientIp(context, getNetworkType(context), getMccMnc(context));
    }

    public static String getNetworkMagic(Context context) {
        return getNetworkKey(context);
    }

    /** Changes when the device moves to another network. */
    public static int getNetworkId(Context context) {
        String key = getNetworkKey(context);
        return getNetworkType(context) * 31 + (key == null ? 0 : key.hashCode());
    }

    // ---- device and app

    public static Locale getLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale != null ? locale : Locale.getDefault();
    }

    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** No advertising-id service is available to this build, so there is no id: "". */
    public static String getAdvertisingId() {
        return "";
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm == null || pm.isInteractive();
    }

    /** The value of a system property, or "" when it is unset or can't be read. */
    public static String getSystemProperty(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }

    /** The leading decimal digits of s as an int; 0 when there are none. */
    public static int parseInt(String s) {
        int i = 0;
        while (s != null && i < s.length() && Character.isDigit(s.charAt(i))) {
            i++;
        }
        try {
            return i == 0 ? 0 : Integer.parseInt(s.substring(0, i));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Network work belongs off the main thread: logs when it is called there. */
    public static void checkThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Log.w(TAG, "network work on the main thread");
        }
    }

    // ---- intents

    public static void sendAction(Context context, String action) {
        sendAction(context, action, null);
    }

    /** Broadcasts the action to this app's own receivers. */
    public static void sendAction(Context context, String action, Bundle extras) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.sendBroadcast(intent);
    }

    public static void sendBroadcast(Context context, String action, Bundle extras) {
        sendAction(context, action, extras);
    }

    public static void startService(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (Exception e) {
            Log.w(TAG, "startService failed: " + intent, e);
        }
    }

    // ---- text

    /** MD5 of the text as 32 lowercase hex digits. */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A file name for a URL: the hash of the URL. */
    public static String toFileName(String url) {
        return hash(url);
    }

    /** The value shifted right by 8, then the low byte: 0x0102 gives "1|2". */
    public static String formatHighLow(int value) {
        return ((value >>> 8) & 0xFFFFFFFFL) + "|" + (value & 0xFF);
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    // ---- picking

    private static final Random RANDOM = new Random();

    /** A random element; null for a null or empty array. */
    public static <T> T pick(T[] items) {
        return items == null || items.length == 0 ? null : items[RANDOM.nextInt(items.length)];
    }

    /**
     * Up to num distinct elements, taken from each source in turn: from each a run of the still
     * missing count, starting at a random index and wrapping. With allowDuplicate, a short result
     * is padded by cycling over what was found.
     */
    public static <E> List<E> pickFromLists(List<E>[] sources, int num, boolean allowDuplicate) {
        if (sources == null || sources.length == 0 || num <= 0) {
            return new ArrayList<>();
        }
        Set<E> picked = new HashSet<>();
        int left = num;
        for (List<E> src : sources) {
            if (src != null && !src.isEmpty()) {
                int start = RANDOM.nextInt(src.size());
                List<E> run = new LinkedList<>();
                for (int i = 0; i < Math.min(src.size(), left); i++) {
                    run.add(src.get((start + i) % src.size()));
                }
                picked.addAll(run);
                left = num - picked.size();
            }
            if (left <= 0) {
                break;
            }
        }
        List<E> result = new ArrayList<>(picked);
        if (allowDuplicate && !result.isEmpty()) {
            for (int i = 0, size = result.size(); result.size() < num; i = (i + 1) % size) {
                result.add(result.get(i));
            }
        }
        return result;
    }

    // ---- files

    /** The whole file; null when it can't be read. */
    public static byte[] readFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean writeFile(File file, byte[] data) {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            Log.w(TAG, "writeFile failed: " + file, e);
            return false;
        }
    }

    public static boolean deleteFile(File file) {
        return file != null && file.delete();
    }
}
