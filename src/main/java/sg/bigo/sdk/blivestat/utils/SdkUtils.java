/*
 * Static helpers for a statistics SDK: clock time in milliseconds and seconds, the SIM operator
 * and its first three digits, string and URL checks, app version code and name, supported ABIs,
 * locale and a hashed device id. Version code and name are kept in static fields that are filled
 * on the first successful package lookup and shared by all callers.
 */
package sg.bigo.sdk.blivestat.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.mmkv.MMKVSharedPreferences;

import java.util.HashSet;
import java.util.Locale;

import sg.bigo.common.NetworkUtils;
import sg.bigo.sdk.blivestat.log.LogDelegate;

public class SdkUtils {
    /**
     * Stays false until a lookup succeeds, so a failed lookup is retried on the next call while
     * cachedVersionCode stays 0.
     */
    private static boolean versionCodeResolved;
    private static int cachedVersionCode;
    /**
     * Null means not loaded yet; it also stays null when the package reports no version name, so
     * the lookup is then repeated.
     */
    private static String cachedVersionName;

    /**
     * Whole seconds by integer division; e.g. 12345 ms gives 12.
     */
    public static long currentTimeSeconds() {
        AppMethodBeat.i(10437);
        long currentTimeMillis = currentTimeMillis();
        long millisToSecond = millisToSeconds(currentTimeMillis);
        AppMethodBeat.o(10437);
        return millisToSecond;
    }

    public static long millisToSeconds(long millis) {
        return millis / 1000;
    }

    /**
     * Returns the SIM operator from NetworkUtils, or an empty string if that call throws
     * NullPointerException; other exceptions propagate.
     */
    public static String getChannel(Context context) {
        AppMethodBeat.i(10435);
        String result = "";
        try {
            result = NetworkUtils.getSimOperator();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(10435);
        return result;
    }

    /**
     * Returns the text after the last separator; e.g. ("a/b/c", "/") gives "c". If the separator
     * is absent or is the last character, as in "abc/", the input is returned unchanged.
     */
    public static String substringAfterLast(String str, String separator) {
        AppMethodBeat.i(10445);
        if (TextUtils.isEmpty(str)) {
            AppMethodBeat.o(10445);
            return str;
        }
        int pos = str.lastIndexOf(separator);
        int length = str.length();
        if (pos != -1 && pos + 1 < length) {
            String result = str.substring(pos + 1, length);
            AppMethodBeat.o(10445);
            return result;
        }
        AppMethodBeat.o(10445);
        return str;
    }

    /**
     * Adds the encrypt=1 flag with the right separator: "h/p" gives "h/p?encrypt=1" and "h/p?a=1"
     * gives "h/p?a=1&encrypt=1". If the flag is already present, the separator is still appended,
     * and a trailing "&" is then cut off again.
     */
    public static String appendEncryptParam(final String url, final boolean isEncrypt) {
        AppMethodBeat.i(10446);
        if (!isEncrypt || TextUtils.isEmpty(url)) {
            AppMethodBeat.o(10446);
            return url;
        }
        StringBuilder urlBuilder = new StringBuilder(url);
        urlBuilder.append(url.contains("?") ? "&" : "?");
        if (!url.contains("encrypt=1")) {
            urlBuilder.append("encrypt=1");
        }
        String resultUrl = urlBuilder.toString();
        if (resultUrl.endsWith("&")) {
            resultUrl = urlBuilder.delete(resultUrl.lastIndexOf("&"), resultUrl.length()).toString();
        }
        AppMethodBeat.o(10446);
        return resultUrl;
    }

    public static boolean isValidHost(String uri) {
        AppMethodBeat.i(10444);
        if (TextUtils.isEmpty(uri)) {
            AppMethodBeat.o(10444);
            return false;
        }
        if (!uri.contains(":")) {
            AppMethodBeat.o(10444);
            return true;
        }
        AppMethodBeat.o(10444);
        return false;
    }

    /**
     * Parses the first three characters of the operator string as an int; e.g. "46001" gives 460.
     * A null context, a shorter string or a non-numeric prefix gives 0.
     */
    public static int getChannelPrefix(Context context) {
        AppMethodBeat.i(10436);
        if (context == null) {
            AppMethodBeat.o(10436);
            return 0;
        }

        String imsi = getChannel(context);
        if (imsi == null || imsi.length() < 3) {
            AppMethodBeat.o(10436);
            return 0;
        }

        try {
            int mcc = Integer.parseInt(imsi.substring(0, 3));
            AppMethodBeat.o(10436);
            return mcc;
        } catch (Exception e) {
            e.printStackTrace();
            AppMethodBeat.o(10436);
            return 0;
        }
    }

    public static long currentTimeMillis() {
        AppMethodBeat.i(10438);
        long currentTimeMillis = System.currentTimeMillis();
        AppMethodBeat.o(10438);
        return currentTimeMillis;
    }

    /**
     * Relies on Double.valueOf parsing, so "1e3", "NaN" and " 12 " count as numeric; null throws
     * inside the try and yields false.
     */
    public static boolean isNumeric(String str) {
        AppMethodBeat.i(10447);
        boolean isNum = false;
        try {
            Double.valueOf(str);
            isNum = true;
        } catch (Exception ignore) {
        }
        AppMethodBeat.o(10447);
        return isNum;
    }

    public static int getVersionCode(Context context) {
        AppMethodBeat.i(10439);
        if (!versionCodeResolved) {
            try {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                cachedVersionCode = packageInfo.versionCode;
                versionCodeResolved = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int i = cachedVersionCode;
        AppMethodBeat.o(10439);
        return i;
    }

    /**
     * The set drops duplicates, and the result is its toString form, e.g. "[arm64-v8a,
     * armeabi-v7a]", with no fixed order.
     */
    public static String getSupportedAbis() {
        AppMethodBeat.i(10442);
        HashSet<String> abis = new HashSet<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            abis.add(Build.CPU_ABI);
            abis.add(Build.CPU_ABI2);
        } else {
            for (String api : Build.SUPPORTED_ABIS) {
                abis.add(api);
            }
        }
        String abiStr = abis.toString();
        AppMethodBeat.o(10442);
        return abiStr;
    }

    /**
     * A failed lookup returns "unknown" without caching it, so the next call tries the package
     * manager again.
     */
    public static String getVersionName(Context context) {
        AppMethodBeat.i(10440);
        String str;
        if (cachedVersionName != null) {
            str = cachedVersionName;
            AppMethodBeat.o(10440);
            return str;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            cachedVersionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            str = "unknown";
            AppMethodBeat.o(10440);
            return str;
        }
        str = cachedVersionName;
        AppMethodBeat.o(10440);
        return str;
    }

    /**
     * Falls back to Locale.US when the context, its resources or the configuration locale is null.
     */
    public static Locale getLocale(Context context) {
        AppMethodBeat.i(10441);
        if (context != null) {
            Resources rs = context.getResources();
            if (rs != null) {
                Configuration conf = rs.getConfiguration();
                if (conf.locale != null) {
                    Locale locale = conf.locale;
                    AppMethodBeat.o(10441);
                    return locale;
                }
            }
        }
        Locale locale2 = Locale.US;
        AppMethodBeat.o(10441);
        return locale2;
    }

    /**
     * Reads the stored id under key "deviceId": from plain SharedPreferences below Lollipop,
     * otherwise from the MMKV store with id "deviceId". A non-empty id is returned as the MD5 of
     * the id plus the package name, or raw if hashing throws. No id is created when none is
     * stored.
     */
    public static String getDeviceId(Context context) {
        AppMethodBeat.i(10443);
        if (context == null) {
            AppMethodBeat.o(10443);
            return null;
        }
        SharedPreferences preferences = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                ? context.getSharedPreferences("deviceId", Context.MODE_PRIVATE) : MMKVSharedPreferences
                .mmkvWithID("deviceId");
        String deviceId = preferences.getString("deviceId", null);
        if (!TextUtils.isEmpty(deviceId)) {
            try {
                deviceId = HashUtil.md5(deviceId + context.getPackageName());
            } catch (Exception e) {
                LogDelegate.error("BLiveStatisSDK", "encode deviceId failed: " + e);
            }
        }
        AppMethodBeat.o(10443);
        return deviceId;
    }
}
