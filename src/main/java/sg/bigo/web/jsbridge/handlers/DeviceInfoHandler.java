/*
 * Implements the DeviceInfo bridge method. It answers with a JSON object of network state, OS and
 * device build values, app label, package, version, install age, and the first locale's country
 * and language codes. The locale and package lookups share one try block, so a failure leaves the
 * values not yet reached at their defaults instead of failing the call.
 */
package sg.bigo.web.jsbridge.handlers;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.common.AppContext;
import sg.bigo.common.AppInfo;
import sg.bigo.common.NetworkUtils;
import sg.bigo.log.Log;
import sg.bigo.web.jsbridge.core.NativeMethod;
import sg.bigo.web.jsbridge.core.ResponseCallback;
import sg.bigo.web.jsbridge.json.JsonUtils;

public final class DeviceInfoHandler implements NativeMethod {
    @Override
    public final String getName() {
        return "DeviceInfo";
    }

    @Override
    public final void invoke(JSONObject params, ResponseCallback responseCallback) {
        Locale locale;
        AppMethodBeat.i(16642);
        JSONObject result = new JSONObject();
        String packageName = AppInfo.getPackageName();
        // Defaults sent when lookups fail are empty strings and an install duration of 0.
        String country = "";
        String language = country;
        String appName = language;
        String appVersion = appName;
        long installDuration = 0;
        try {
            Configuration configuration = AppContext.getApplicationContext().getResources().getConfiguration();
            // From API 24 the configuration holds a locale list whose first entry is the primary
            // locale; older releases expose a single locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = configuration.getLocales().get(0);
            } else {
                locale = configuration.locale;
            }
            country = locale.getCountry();
            language = locale.getLanguage();
            PackageManager packageManager = AppContext.getApplicationContext().getPackageManager();
            // If the package lookup throws, appName, appVersion and installDuration keep their
            // defaults, but country and language, already set, are still reported.
            appName = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            appVersion = packageInfo.versionName;
            // Whole seconds since first install, truncated: 90,500 ms gives 90.
            installDuration = (System.currentTimeMillis() - packageInfo.firstInstallTime) / 1000;
        } catch (Exception e) {
            Log.e("JSNativeDeviceInfo", "getAppName failed: " + e.getMessage());
        }
        JsonUtils.putValue(result, "networkStatus", NetworkUtils.isNetworkConnected());
        JsonUtils.putValue(result, "osName", "Android");
        JsonUtils.putValue(result, "osVersion", Build.VERSION.RELEASE);
        JsonUtils.putValue(result, "deviceName", Build.DEVICE);
        JsonUtils.putValue(result, "deviceModel", Build.MODEL);
        JsonUtils.putValue(result, "appName", appName);
        JsonUtils.putValue(result, "appIdentifier", packageName);
        JsonUtils.putValue(result, "appVersion", appVersion);
        String installDurationKey = "appInstallDuration";
        try {
            // A failure here is only logged, so the response is still sent without this key.
            result.put(installDurationKey, installDuration);
        } catch (JSONException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("put json data failed,key: ");
            sb.append(installDurationKey);
            sb.append(",");
            sb.append("value: ");
            sb.append(installDuration);
            sb.append(",");
            sb.append("errMsg: ");
            sb.append(e.getMessage());
            android.util.Log.e("JSONUtils", sb.toString());
        }
        JsonUtils.putValue(result, "localeCountryCode", country);
        JsonUtils.putValue(result, "localeLanguageCode", language);
        // Lookup failures show up only as default values; no error response is sent.
        responseCallback.onSuccess(result);
        AppMethodBeat.o(16642);
    }
}
