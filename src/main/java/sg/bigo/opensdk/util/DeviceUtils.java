/*
 * Works out an upper-case country code by trying three sources in order: the registered mobile
 * network's country, the SIM's country, and the country of the locale in the app resources. The
 * first non-empty value wins. TelephonyManager also supplies the raw network operator string in a
 * separate method.
 */
package sg.bigo.opensdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Locale;

public final class DeviceUtils {
    /**
     * Returns the first non-empty of the network, SIM and system country, upper-cased. For
     * example, no network country and SIM "sg" yield "SG". If all three are empty, the system
     * value, an empty string from a locale with no country, is returned as is.
     */
    public static String getCountryCode(Context context) {
        AppMethodBeat.i(29485);
        String countryCode = getNetworkCountry(context);
        Logger.debug("DeviceUtils", "network,countryCode=" + countryCode);
        if (!TextUtils.isEmpty(countryCode)) {
            countryCode = countryCode.toUpperCase();
            AppMethodBeat.o(29485);
            return countryCode;
        }


        countryCode = getSimCountry(context);
        Logger.debug("DeviceUtils", "sim,countryCode=" + countryCode);
        if (!TextUtils.isEmpty(countryCode)) {
            countryCode = countryCode.toUpperCase();
            AppMethodBeat.o(29485);
            return countryCode;
        }

        // Last source. It never returns null, because getSystemCountry falls back to the US code
        // and Locale.getCountry gives a string even when empty.
        countryCode = getSystemCountry(context);
        Logger.debug("DeviceUtils", "system,countryCode=" + countryCode);
        if (!TextUtils.isEmpty(countryCode)) {
            countryCode = countryCode.toUpperCase();
            AppMethodBeat.o(29485);
            return countryCode;
        }

        AppMethodBeat.o(29485);
        return countryCode;
    }

    /**
     * A null context, a missing TelephonyManager or an empty ISO value all give null, so
     * getCountryCode falls through to the SIM source.
     */
    private static String getNetworkCountry(Context context) {
        AppMethodBeat.i(29486);
        if (context == null) {
            AppMethodBeat.o(29486);
            return null;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            String networkCountry = tm.getNetworkCountryIso();
            if (!TextUtils.isEmpty(networkCountry)) {
                networkCountry = networkCountry.toUpperCase();
                AppMethodBeat.o(29486);
                return networkCountry;
            }
        }
        AppMethodBeat.o(29486);
        return null;
    }

    /**
     * Same null rules as getNetworkCountry, but the SIM value comes back without upper-casing;
     * getCountryCode upper-cases it.
     */
    private static String getSimCountry(Context context) {
        AppMethodBeat.i(29487);
        if (context == null) {
            AppMethodBeat.o(29487);
            return null;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            String simCountry = tm.getSimCountryIso();
            if (!TextUtils.isEmpty(simCountry)) {
                AppMethodBeat.o(29487);
                return simCountry;
            }
        }
        AppMethodBeat.o(29487);
        return null;
    }

    /**
     * Returns the US country code when no context, resources or locale can be read. A locale that
     * has no country yields an empty string rather than the US fallback.
     */
    private static String getSystemCountry(Context context) {
        AppMethodBeat.i(29488);
        if (context == null) {
            // 未获取到context时默认返回US
            AppMethodBeat.o(29488);
            return Locale.US.getCountry();
        }
        Resources resources = context.getResources();
        if (resources == null) {
            AppMethodBeat.o(29488);
            return Locale.US.getCountry();
        }
        Locale locale = resources.getConfiguration().locale;
        if (locale != null) {
            String s = locale.getCountry();
            AppMethodBeat.o(29488);
            return s;
        }
        AppMethodBeat.o(29488);
        return Locale.US.getCountry();
    }

    /**
     * Returns TelephonyManager's operator code, or "" when the lookup throws, for example on a
     * null context. The method is synchronized on the class.
     */
    public synchronized static String getNetworkOperator3(Context ctx) {
        AppMethodBeat.i(29489);
        String networkOperator = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            networkOperator = telephonyManager.getNetworkOperator();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(29489);
        return networkOperator;
    }
}
