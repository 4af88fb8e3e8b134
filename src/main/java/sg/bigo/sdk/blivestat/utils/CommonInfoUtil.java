/*
 * Collects device, locale, network and user facts for statistics reports. Several getters compute
 * a value once and keep it in a static field, treating an empty string or zero as not yet known,
 * so a lookup that fails or yields nothing is retried on the next call, while a successful one is
 * reused for the life of the process. User and device ids come from the config's common info
 * provider, and the uid getters reconcile the provider's value with UidStore. netTypeName turns
 * the NET_ constants returned by getNetWorkType into labels.
 */
package sg.bigo.sdk.blivestat.utils;

import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import sg.bigo.sdk.blivestat.config.IStatisConfig;
import sg.bigo.sdk.blivestat.config.StatConfigManager;

public class CommonInfoUtil {
    public static final int NET_2G = 1;
    public static final int NET_3G = 2;
    public static final int NET_4G = 4;
    public static final int NET_UNKNOWN = 0;
    public static final int NET_WIFI = 3;
    private static String cachedAndroidId = "";
    private static int cachedDpi;
    private static String cachedLang;
    private static String cachedOperatorCode;
    private static String cachedOsVersion;
    private static String cachedResolution = "";
    private static String cachedScreenResolution;

    public static String getAndroidId(Context context) {
        AppMethodBeat.i(10870);
        // Settings.Secure may throw or return null; either leaves the cache empty, so the lookup
        // is tried again next time.
        if (TextUtils.isEmpty(cachedAndroidId)) {
            try {
                cachedAndroidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            } catch (Exception e) {
            }
        }
        String str = cachedAndroidId;
        AppMethodBeat.o(10870);
        return str;
    }

    private static String cachedDeviceId;

    public static String getDeviceid() {
        AppMethodBeat.i(10874);
        String deviceid;
        if (TextUtils.isEmpty(cachedDeviceId)) {
            // StatConfigManager's config is consulted on each call until a non-empty id is cached;
            // a null or empty id from the provider is not kept.
            deviceid = StatConfigManager.getConfig().getCommonInfoProvider().getDeviceid();
            cachedDeviceId = deviceid;
        } else {
            deviceid = cachedDeviceId;
        }
        AppMethodBeat.o(10874);
        return deviceid;
    }

    public static int getDpi(Context context) {
        AppMethodBeat.i(10872);
        // Zero marks the density as not yet read.
        if (cachedDpi == 0) {
            cachedDpi = context.getResources().getDisplayMetrics().densityDpi;
        }
        int i = cachedDpi;
        AppMethodBeat.o(10872);
        return i;
    }

    public static String getGuid() {
        AppMethodBeat.i(10878);
        // Returns a fresh random UUID in its standard 36-character hyphenated form on every call,
        // with nothing cached.
        String replace = UUID.randomUUID().toString();
        AppMethodBeat.o(10878);
        return replace;
    }

    public static String getLang() {
        AppMethodBeat.i(10867);
        if (TextUtils.isEmpty(cachedLang)) {
            Locale locale = Locale.getDefault();
            // Example: English in the United States gives en-US, and a locale with no country
            // gives en- with a trailing hyphen. The cached value does not follow later changes to
            // the default locale.
            cachedLang = String.format("%s-%s", new Object[]{locale.getLanguage(), locale.getCountry()});
        }
        String str = cachedLang;
        AppMethodBeat.o(10867);
        return str;
    }

    public static String getLocal(Context context) {
        AppMethodBeat.i(10875);
        String language = SdkUtils.getLocale(context).getLanguage();
        // Unlike getLang, this uses only the language of the locale from SdkUtils, without the
        // country, and does not cache it.
        if (language == null) {
            language = "";
        } else {
            language = language.toLowerCase();
        }
        AppMethodBeat.o(10875);
        return language;
    }

    public static String getMac(IStatisConfig cfg) {
        AppMethodBeat.i(10876);
        // A null MAC from the provider becomes an empty string, and any other value is
        // lower-cased, so AA:BB becomes aa:bb. The provider is asked twice, once for the check and
        // once for the value.
        String toLowerCase = cfg.getCommonInfoProvider().getMac() == null ? "" : cfg.getCommonInfoProvider().getMac().toLowerCase();
        AppMethodBeat.o(10876);
        return toLowerCase;
    }

    public static int getNetWorkType(Context context) {
        AppMethodBeat.i(10865);
        // Returns NET_UNKNOWN for a null context, a lookup failure or no active network, and
        // NET_WIFI for connection type 1. Only type 0 goes on to the subtype check; every other
        // type is NET_UNKNOWN.
        if (context == null) {
            AppMethodBeat.o(10865);
            return 0;
        }
        NetworkInfo activeNetworkInfo;
        try {
            activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        } catch (Exception e) {
            AppMethodBeat.o(10865);
            return 0;
        }
        if (activeNetworkInfo == null) {
            AppMethodBeat.o(10865);
            return 0;
        } else if (activeNetworkInfo.getType() == 1) {
            AppMethodBeat.o(10865);
            return 3;
        } else if (activeNetworkInfo.getType() != 0) {
            AppMethodBeat.o(10865);
            return 0;
        } else {
            // Map the mobile network subtype to a generation
            switch (activeNetworkInfo.getSubtype()) {
                case 1:
                case 2:
                case 4:
                case 7:
                case 11:
                case 16:
                    AppMethodBeat.o(10865);
                    return 1;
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
                case 18:
                    AppMethodBeat.o(10865);
                    return 2;
                case 13:
                    AppMethodBeat.o(10865);
                    return 4;
                default:
                    AppMethodBeat.o(10865);
                    return 0;
            }
        }
    }

    public static String getNtm(Context context) {
        AppMethodBeat.i(10869);
        if (TextUtils.isEmpty(cachedOperatorCode)) {
            String[] split;
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                if (telephonyManager != null) {
                    // An empty or null operator leaves the cache empty, so the next call asks
                    // again.
                    cachedOperatorCode = telephonyManager.getSimOperator();
                    if (!TextUtils.isEmpty(cachedOperatorCode)) {
                        // A non-empty first comma-separated part is used. The second part is used
                        // only when the first is empty and there are exactly two parts; for
                        // example, ,31026 splits into an empty part and 31026, so 31026 is kept.
                        split = cachedOperatorCode.split(",");
                        if (split.length <= 0 || TextUtils.isEmpty(split[0])) {
                            if (split.length == 2) {
                                if (!TextUtils.isEmpty(split[1])) {
                                    cachedOperatorCode = split[1];
                                }
                            }
                        } else {
                            cachedOperatorCode = split[0];
                        }
                        // Split MCC and MNC as "mcc:mnc"
                        if (cachedOperatorCode.length() == 5 || cachedOperatorCode.length() == 6) {
                            // Example: 46001 becomes 460:01 and 310260 becomes 310:260, while
                            // codes of any other length are kept as they are. The formatted value
                            // is what gets cached, so later calls return it directly.
                            cachedOperatorCode = String.format("%s:%s", new Object[]{cachedOperatorCode.substring(0, 3), cachedOperatorCode.substring(3)});
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        String str = cachedOperatorCode;
        AppMethodBeat.o(10869);
        return str;
    }

    public static String getOS() {
        AppMethodBeat.i(10866);
        if (TextUtils.isEmpty(cachedOsVersion)) {
            cachedOsVersion = String.format("Android%s", new Object[]{Build.VERSION.RELEASE});
        }
        String str = cachedOsVersion;
        AppMethodBeat.o(10866);
        return str;
    }

    public static String getResolution(Context context) {
        AppMethodBeat.i(10871);
        if (TextUtils.isEmpty(cachedResolution)) {
            Point screenRealMetrics = getScreenRealMetrics(context);
            // Uses the full physical size from getScreenRealMetrics joined with an underscore,
            // e.g. 1080_2400, whereas getScreenResolution joins the display's reported width and
            // height with an x.
            cachedResolution = screenRealMetrics.x + "_" + screenRealMetrics.y;
        }
        String str = cachedResolution;
        AppMethodBeat.o(10871);
        return str;
    }

    public static Point getScreenRealMetrics(Context context) {
        AppMethodBeat.i(10873);
        Point point;
        // Display.getRealSize exists only from API 17, so older devices, and a missing
        // WindowManager, fall back to the display metrics of the context's resources.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            point = new Point(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
            AppMethodBeat.o(10873);
            return point;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        if (windowManager == null) {
            point = new Point(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
            AppMethodBeat.o(10873);
            return point;
        }
        Display defaultDisplay = windowManager.getDefaultDisplay();
        point = new Point();
        defaultDisplay.getRealSize(point);
        AppMethodBeat.o(10873);
        return point;
    }

    public static String getScreenResolution(Context context) {
        AppMethodBeat.i(10868);
        if (TextUtils.isEmpty(cachedScreenResolution)) {
            try {
                // Any exception returns whatever is cached, which stays null until an attempt
                // succeeds; a missing WindowManager caches an empty string, so the next call tries
                // again.
                WindowManager windowManager = (WindowManager) context.getSystemService("window");
                if (windowManager != null) {
                    Point point = new Point();
                    Display defaultDisplay = windowManager.getDefaultDisplay();
                    point.x = defaultDisplay.getWidth();
                    point.y = defaultDisplay.getHeight();
                    cachedScreenResolution = point.x + "x" + point.y;
                } else {
                    cachedScreenResolution = "";
                }
            } catch (Exception e) {
                String str = cachedScreenResolution;
                AppMethodBeat.o(10868);
                return str;
            }
        }
        String str2 = cachedScreenResolution;
        AppMethodBeat.o(10868);
        return str2;
    }

    public static String getSjm(Context context) {
        return android.os.Build.MODEL;
    }

    public static String getSjp(Context context) {
        return android.os.Build.MANUFACTURER;
    }

    public static int getTz() {
        AppMethodBeat.i(10877);
        // The raw offset is in milliseconds and ignores daylight saving, and integer division
        // truncates toward zero, so UTC+5:30 (19800000 ms) gives 5 and UTC-3:30 gives -3.
        int rawOffset = TimeZone.getDefault().getRawOffset() / 3600000;
        AppMethodBeat.o(10877);
        return rawOffset;
    }

    public static int getUid(IStatisConfig cfg) {
        AppMethodBeat.i(10879);
        // A non-zero value in UidStore wins when it differs from the provider's uid and is written
        // back to the store, while a zero in the store leaves the provider's value. Example:
        // provider 100 and store 200 give 200; store 0 gives 100.
        int uid = cfg.getCommonInfoProvider().getUid();
        int c = UidStore.getUid();
        if (!(uid == c || c == 0)) {
            UidStore.setUid(c);
            uid = c;
        }
        AppMethodBeat.o(10879);
        return uid;
    }

    public static long getUid32or64(IStatisConfig cfg) {
        AppMethodBeat.i(10881);
        long uid = (long) getUid(cfg);
        // A zero or negative 32-bit uid counts as absent, since it keeps its sign when widened to
        // long, so the 64-bit uid is used instead.
        if (uid <= 0) {
            uid = getUid64(cfg);
        }
        AppMethodBeat.o(10881);
        return uid;
    }

    public static long getUid64(IStatisConfig cfg) {
        AppMethodBeat.i(10880);
        // Reconciles the 64-bit values the same way getUid does, so a non-zero stored uid that
        // differs from the provider's replaces it.
        long uid64 = cfg.getCommonInfoProvider().getUid64();
        long e = UidStore.getUid64();
        if (!(uid64 == e || e == 0)) {
            UidStore.setUid64(e);
            uid64 = e;
        }
        AppMethodBeat.o(10880);
        return uid64;
    }

    public static String netTypeName(int i) {
        // Maps the NET_ constants back to labels; NET_UNKNOWN and any other value give other.
        if (3 == i) {
            return "wifi";
        }
        if (2 == i) {
            return "3g";
        }
        if (1 == i) {
            return "2g";
        }
        if (4 == i) {
            return "4g";
        }
        return "other";
    }
}
