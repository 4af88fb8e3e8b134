/*
 * Static networking helpers whose only shared state is the log TAG. One group reads the Wi-Fi
 * SSID, operator and country through Android services and NetworkUtils to build a network key;
 * another works on raw IPv4 bytes and address lists, picking or sampling entries with a
 * time-seeded Random; the rest format a packed protocol version and produce MD5 hex digests.
 */
package sg.bigo.opensdk.rtm.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Set;

import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.util.Logger;
import sg.bigo.opensdk.util.NetworkUtils;

public class NetworkUtil {
    public static final String TAG;

    static {
        AppMethodBeat.i(29234);
        TAG = NetworkUtil.class.getSimpleName();
        AppMethodBeat.o(29234);
    }

    /**
     * Returns an empty string when there is no TelephonyManager or its phone type is 4; otherwise
     * whatever getNetworkCountryIso reports.
     */
    public static String getCountryIso(Context context){
        AppMethodBeat.i(29220);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String countryIso = tm == null || tm.getPhoneType() == 4 ? "" : tm.getNetworkCountryIso();
        AppMethodBeat.o(29220);
        return countryIso;
    }

    public static String getNetworkName(Context context) {
        AppMethodBeat.i(29221);
        String networkOp = NetworkUtils.getNetworkOperator4(context);
        AppMethodBeat.o(29221);
        return networkOp;
    }

    /**
     * Reads type and operator once from NetworkUtils and hands both to buildNetworkId, which on
     * Wi-Fi reads the SSID separately.
     */
    public static String getNetworkKey(Context context) {
        AppMethodBeat.i(29222);
        int networkType = NetworkUtils.getNetworkType(context);
        String networkOp = NetworkUtils.getNetworkOperator4(context);
        String buildNetworkId = buildNetworkId(context, networkType, networkOp);
        AppMethodBeat.o(29222);
        return buildNetworkId;
    }

    /**
     * On TYPE_WIFI returns "Wifi" plus the SSID, or null when it is null or empty, ignoring
     * networkOp; getWifiSsid re-checks the live type, so passing TYPE_WIFI while off Wi-Fi gives
     * null. Other types give "Operator" plus networkOp, e.g. "Operator46001", and a null networkOp
     * yields "Operatornull".
     */
    public static String buildNetworkId(Context context, int networkType, String networkOp) {
        AppMethodBeat.i(29223);
        String operatorInfo = null;
        if (networkType == ConnectivityManager.TYPE_WIFI) {
            String ssid = getWifiSsid(context);
            if (!TextUtils.isEmpty(ssid)) {
                operatorInfo = "Wifi" + ssid;
                AppMethodBeat.o(29223);
                return operatorInfo;
            }
            AppMethodBeat.o(29223);
            return operatorInfo;
        }
        operatorInfo = "Operator" + networkOp;
        AppMethodBeat.o(29223);
        return operatorInfo;
    }

    /**
     * Yields null unless NetworkUtils reports Wi-Fi and WifiInfo exists; any Throwable from the
     * system service, including a null WifiManager, is swallowed and also yields null.
     */
    public static String getWifiSsid(Context context) {
        AppMethodBeat.i(29224);
        String ssid = null;
        if (NetworkUtils.getNetworkType(context) == ConnectivityManager.TYPE_WIFI) {
            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    ssid = wifiInfo.getSSID();
                }
            } catch (Throwable e) {
            }
        }
        AppMethodBeat.o(29224);
        return ssid;
    }

    /**
     * Only exact matches count: listed codes map to 1, 2 or 3, while null, empty or any other
     * string, such as "46004" or "46000 " with a trailing space, gives 0.
     */
    public static int getOperatorType(String mcc_mnc) {
        AppMethodBeat.i(29225);
        if (TextUtils.isEmpty(mcc_mnc)) {
            AppMethodBeat.o(29225);
            return 0;
        } else if (mcc_mnc.equals("46000") || mcc_mnc.equals("46002") || mcc_mnc.equals("46007")) {
            AppMethodBeat.o(29225);
            return 1;
        } else if (mcc_mnc.equals("46001") || mcc_mnc.equals("46006")) {
            AppMethodBeat.o(29225);
            return 2;
        } else if (mcc_mnc.equals("46003") || mcc_mnc.equals("46005") || mcc_mnc.equals("46011") || mcc_mnc.equals("46099")) {
            AppMethodBeat.o(29225);
            return 3;
        } else {
            AppMethodBeat.o(29225);
            return 0;
        }
    }

    /**
     * Assembles a little-endian int from the first four bytes, masking each with 255 to stop sign
     * extension: {1,0,0,0} gives 1 and {0,0,0,1} gives 16777216; fewer than four bytes throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int bytesToInt(byte[] bytes) {
        return (bytes[3] & 255) << 24 | ((bytes[0] & 255) | ((bytes[1] & 255) << 8) | ((bytes[2] & 255) << 16));
    }

    /**
     * Bytes are signed, so (byte)-84 is 172, (byte)-64 is 192 and (byte)-88 is 168: true for
     * 10.x.x.x, 172.16-31.x.x and 192.168.x.x, false for any other first byte; needs at least two
     * bytes.
     */
    public static boolean isPrivateIp(byte[] ipAddr) {
        byte b1 = ipAddr[0];
        byte b2 = ipAddr[1];
        switch (b1) {
            case (byte) -84:
                if (b2 >= 16 && b2 <= 31) {
                    return true;
                }
                break;
            case (byte) -64:
                if (b2 == (byte) -88) {
                    return true;
                }
                break;
            case (byte) 10:
                return true;
        }
        return false;
    }

    /**
     * Null or empty gives null; a single element is returned and stays in the list, with two the
     * first is always removed and returned, and with three or more a random index is removed, so
     * the caller's list shrinks in those cases.
     */
    public static InetAddress pickRandomAddress(ArrayList<InetAddress> ipv4List) {
        AppMethodBeat.i(29226);
        if (ipv4List == null || ipv4List.isEmpty()) {
            AppMethodBeat.o(29226);
            return null;
        } else if (ipv4List.size() == 1) {
            InetAddress inetAddress = ipv4List.get(0);
            AppMethodBeat.o(29226);
            return inetAddress;
        } else if (ipv4List.size() == 2) {
            InetAddress remove = ipv4List.remove(0);
            AppMethodBeat.o(29226);
            return remove;
        } else {
            InetAddress remove2 = ipv4List.remove(new Random(System.currentTimeMillis()).nextInt(ipv4List.size()));
            AppMethodBeat.o(29226);
            return remove2;
        }
    }

    /**
     * Takes a contiguous run from a random start, wrapping around: size 5, num 3, start 3 picks
     * indices 3, 4, 0. Without allowDuplicate the run is capped at the list size; with it, num 7
     * on size 3 repeats elements.
     */
    private static <E> List<E> sampleList(List<E> src, int num, boolean allowDuplicate) {
        AppMethodBeat.i(29227);
        List<E> list = new LinkedList<>();
        if (src == null || src.isEmpty() || num <= 0) {
            AppMethodBeat.o(29227);
            return list;
        }
        int samples;
        if (allowDuplicate) {
            samples = num;
        } else {
            samples = Math.min(src.size(), num);
        }
        int start = new Random(System.currentTimeMillis()).nextInt(src.size());
        for (int i = 0; i < samples; i++) {
            list.add(src.get((start + i) % src.size()));
        }
        AppMethodBeat.o(29227);
        return list;
    }

    /**
     * Samples each list in turn for the still-missing count into a HashSet, so equal elements
     * across lists count once and the set never exceeds num; it stops once num distinct elements
     * are found. The result follows HashSet iteration order, not sampling order.
     */
    public static <E> List<E> mergeLists(List<E>[] srcList, int num, boolean allowDuplicate) {
        AppMethodBeat.i(29228);
        List<E> resultList;
        if (srcList == null || srcList.length == 0 || num <= 0) {
            resultList = new ArrayList<>();
            AppMethodBeat.o(29228);
            return resultList;
        }
        Set<E> resultSet = new HashSet<>();
        int leftNum = num;
        for (List<E> src : srcList) {
            resultSet.addAll(sampleList(src, leftNum, false));
            leftNum = num - resultSet.size();
            if (leftNum <= 0) {
                break;
            }
        }
        resultList = new ArrayList<>(resultSet);
        // Pads only when allowDuplicate is set and the lists ran short, cycling over the distinct
        // elements: num 5 from [a,b] and [b] gives the two set elements repeated to five. The size
        // check keeps the loop from spinning forever when every list was null or empty.
        if (allowDuplicate && leftNum > 0 && resultList.size() > 0) {
            int size = resultList.size();
            for (int i = 0; resultList.size() < num; i = (i + 1) % size) {
                resultList.add(resultList.get(i));
            }
        }
        AppMethodBeat.o(29228);
        return resultList;
    }

    /**
     * Formats the int that ProtoCodec.peekVersion returns for the buffer via formatVersion.
     */
    public static String bufferToString(ByteBuffer buffer) {
        AppMethodBeat.i(29229);
        String formatVersion = formatVersion(ProtoCodec.peekVersion(buffer));
        AppMethodBeat.o(29229);
        return formatVersion;
    }

    public static String formatVersion(int proto_version) {
        AppMethodBeat.i(29230);
        // Widens to long before shifting: bits above the low 8 go before the bar and the low 8
        // after, so 258 (0x0102) gives "1|2"; a negative input is sign-extended then masked to 32
        // bits, so -1 gives "4294967295|255".
        String formatVersion = ((((long) proto_version) >> 8) & 4294967295L) + "|" + (proto_version & 255);
        AppMethodBeat.o(29230);
        return formatVersion;
    }

    /**
     * Produces 32 lowercase hex digits; if the digest fails, the exception is logged and an empty
     * string, not null, comes back.
     */
    public static String md5Hex(byte[] source) {
        AppMethodBeat.i(29231);
        StringBuilder buf = new StringBuilder();
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(source);
            buf.append(toHex(md5.digest()));
        } catch (Exception e) {
            Logger.error(TAG, "md5", e);
        }
        String sb = buf.toString();
        AppMethodBeat.o(29231);
        return sb;
    }

    /**
     * Null gives null rather than a digest; other strings are encoded with the platform default
     * charset before hashing.
     */
    public static String md5String(String str) {
        AppMethodBeat.i(29232);
        if (str == null) {
            AppMethodBeat.o(29232);
            return null;
        }
        String md5Hex = md5Hex(str.getBytes());
        AppMethodBeat.o(29232);
        return md5Hex;
    }

    /**
     * Pads values below 16 with a leading zero so every byte gives two digits: 0x0A gives "0a" and
     * (byte)-1 gives "ff".
     */
    private static String toHex(byte[] bytes) {
        AppMethodBeat.i(29233);
        StringBuilder buf = new StringBuilder();
        for (byte b : bytes) {
            int value = b & 255;
            if (value < 16) {
                buf.append("0");
            }
            buf.append(Integer.toHexString(value));
        }
        String sb = buf.toString();
        AppMethodBeat.o(29233);
        return sb;
    }
}
