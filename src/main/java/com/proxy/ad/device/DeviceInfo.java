/*
 * Gathers locale, manufacturer and device identifiers. IMEI, subscriber ID, SIM operator and MAC
 * are each looked up at most once per process. Each field starts at the sentinel "-1" and is set
 * to "" before its lookup, so a denied permission or a failure stays cached as "" and is not
 * retried. The device ID is a random string kept in the "sp_ads" preferences rather than a
 * hardware value. Language and country come from the resources' configuration locale.
 */
package com.proxy.ad.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.proxy.ad.util.StringUtils;
import com.proxy.ad.reflect.ReflectionHelper;
import com.proxy.ad.storage.SharedPreferenceManager;

import java.util.Locale;

public final class DeviceInfo {

    private static final String[] MODEL_PREFIXES = {
        "m9",
        "M9",
        "mx",
        "MX",
    };

    private static boolean imeiChecked = false;
    private static boolean subscriberIdChecked = false;

    /**
     * "-1" means not yet queried. Any other value, including "" or a null returned by the
     * platform, is kept for the life of the process.
     */
    private static String imei = "-1";
    private static String subscriberId = "-1";
    private static String macAddress = "-1";
    private static String simOperatorName = "-1";

    public static String getLanguage(Context context) {
        if (context != null) {
            Resources res = context.getResources();
            if (res != null) {
                Locale loc = res.getConfiguration().locale;
                if (loc != null) {
                    String language = loc.getLanguage();
                    // Locale reports the legacy ISO 639 codes iw, in and ji for Hebrew, Indonesian
                    // and Yiddish; they are mapped to he, id and yi. With no context, resources or
                    // locale, "en" is returned.
                    if (language.equals("iw")) {
                        language = "he";
                    } else if (language.equals("in")) {
                        language = "id";
                    } else if (language.equals("ji")) {
                        language = "yi";
                    }
                    return language;
                }
            }
        }
        return Locale.US.getLanguage();
    }

    public static boolean isXiaomi() {
        String manufacturer = Build.MANUFACTURER;
        // The comparison ignores case, so "Xiaomi" and "XIAOMI" both match, but only the exact
        // name.
        return manufacturer.toLowerCase().equals("xiaomi");
    }

    public static String getDeviceId() {
        // The first call generates a random string and stores it with type code 3. Later calls
        // return that same string until the preferences are cleared.
        String deviceId = (String) SharedPreferenceManager.get("sp_ads", "sp_device_id", "", 3);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = StringUtils.randomString();
            SharedPreferenceManager.put("sp_ads", "sp_device_id", deviceId, 3);
        }
        return deviceId;
    }

    public static String getCountry(Context context) {
        if (context == null) {
            return "zz";
        } else {
            Resources res = context.getResources();
            if (res == null) {
                return "zz";
            } else {
                Locale loc = res.getConfiguration().locale;
                // getCountry may return "" for a locale with no region. "zz" is returned only when
                // the context, resources or locale is missing.
                return loc == null ? "zz" : loc.getCountry();
            }
        }
    }

    @SuppressLint({"MissingPermission"})
    public static String getImei(Context context) {
        if ("-1".equals(imei)) {
            // Set before the permission check, so a denial is cached: granting the permission
            // later has no effect until the process restarts.
            imei = "";
            if (!AppUtils.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                return imei;
            }

            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // getImei is public from API 26. Below that it is called by reflection, which logs
                // and returns null if the method is absent, leaving "". A SecurityException from
                // the platform is swallowed and also leaves "".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    imei = tm.getImei();
                } else {
                    Object imeiObject = ReflectionHelper.invokeMethod(tm, "getImei", new Class[0], new Object[0]);
                    if (imeiObject != null) {
                        imei = String.valueOf(imeiObject);
                    }
                }
            } catch (Exception ignored) {
            }
        }

        return imei;
    }

    @SuppressLint({"MissingPermission"})
    public static String getSubscriberId(Context context) {
        if ("-1".equals(subscriberId)) {
            subscriberId = "";
            if (!AppUtils.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                return subscriberId;
            }

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            try {
                // If this returns null, null is cached, because "-1".equals(null) is false.
                subscriberId = tm.getSubscriberId();
            } catch (Exception ignored) {
            }
        }

        return subscriberId;
    }

    public static String getSimOperatorName(Context context) {
        if ("-1".equals(simOperatorName)) {
            simOperatorName = "";
            // Unlike the IMEI and subscriber lookups, a failure here is printed rather than
            // silently ignored.
            if (AppUtils.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                try {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    simOperatorName = tm.getSimOperatorName();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return simOperatorName;
    }

    @SuppressLint({"MissingPermission"})
    public static String getMacAddress(Context context) {
        if ("-1".equals(macAddress)) {
            macAddress = "";
            if (AppUtils.hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
                try {
                    WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                    if (wifiInfo != null) {
                        String mac = wifiInfo.getMacAddress();
                        if (!TextUtils.isEmpty(mac)) {
                            // Colons are removed, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff". A
                            // null or empty MAC leaves "".
                            macAddress = mac.replaceAll(":", "");
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }

        return macAddress;
    }

}
