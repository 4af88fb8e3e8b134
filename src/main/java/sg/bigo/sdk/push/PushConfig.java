/*
 * Keeps process-wide push settings in static fields and answers readiness questions by combining
 * them with ROM checks from RomProperty and token state from StringFilter. The package-private
 * setters are fed by PushManager.enableMiPush, and the public setters and getters are open to any
 * caller. Each traced method pairs AppMethodBeat.i with AppMethodBeat.o on every return path.
 */
package sg.bigo.sdk.push;

import android.app.Service;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import live.sg.bigo.svcapi.util.RomProperty;
import sg.bigo.log.TraceLog;
import sg.bigo.sdk.push.filter.StringFilter;
import sg.bigo.sdk.push.token.PushTokenManager;

public final class PushConfig {
    private static String appId;
    private static String appKey;
    private static String miAppId;
    private static String miAppKey;
    private static boolean miPushEnabled;
    /**
     * Starts true, so isOfflineEnabled reports enabled until setAppCredentials overwrites it.
     */
    private static boolean offlineEnabled = true;
    private static String senderId;
    private static Class<? extends Service> serviceClass;
    private static boolean supported;
    private static boolean traceEnabled;

    public static void setServiceClass(Class<? extends Service> cls) {
        serviceClass = cls;
    }

    /**
     * Called by PushManager.enableMiPush. When push is disabled it receives empty strings, which
     * makes isMiPushAvailable return false, but the offline flag is still updated.
     */
    static void setAppCredentials(String _appId, String _appKey, boolean _offlineEnabled) {
        appId = _appId;
        appKey = _appKey;
        offlineEnabled = _offlineEnabled;
    }

    static void setSupported(boolean _supported) {
        supported = _supported;
    }

    public static boolean isFallbackEnabled() {
        return false;
    }

    public static void setMiPushConfig(boolean _miPushEnabled, String _miAppId, String _miAppKey) {
        miPushEnabled = _miPushEnabled;
        miAppId = _miAppId;
        miAppKey = _miAppKey;
    }

    public static void setTraceEnabled(boolean _trace) {
        traceEnabled = _trace;
    }

    /**
     * Fetches the current token from StringFilter and forwards it to PushTokenManager with type 1
     * only when StringFilter.accept passes. Any exception is logged and swallowed, so callers
     * never see a failure.
     */
    static void reportToken(Context context) {
        AppMethodBeat.i(25282);
        if (!StringFilter.isSupported()) {
            AppMethodBeat.o(25282);
            return;
        }
        try {
            String token = StringFilter.getName();
            TraceLog.i("bigo-push", "onNewToken senderId=" + senderId + ", token=" + token);
            // A rejected token is still logged above, but it is not forwarded.
            if (StringFilter.accept(token)) {
                PushTokenManager.getInstance().forwardToken(token, 1);
            }
            AppMethodBeat.o(25282);
        } catch (Exception e) {
            TraceLog.e("bigo-push", "onNewToken failed", e);
            AppMethodBeat.o(25282);
        }
    }

    public static boolean isSenderReady(Context context) {
        AppMethodBeat.i(25283);
        // Ready only when a sender id is set and StringFilter reports support.
        if (TextUtils.isEmpty(senderId) || !StringFilter.isSupported()) {
            AppMethodBeat.o(25283);
            return false;
        }
        AppMethodBeat.o(25283);
        return true;
    }

    public static boolean isMiPushAvailable() {
        AppMethodBeat.i(25284);
        // Checks the pair stored by setAppCredentials, not miAppId and miAppKey, and then defers
        // to RomProperty.isMiui(). For example, a non-empty appId and appKey on a non-matching ROM
        // still yields false.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            AppMethodBeat.o(25284);
            return false;
        }
        boolean isMiui = RomProperty.isMiui();
        AppMethodBeat.o(25284);
        return isMiui;
    }

    public static boolean isOfflineEnabled() {
        return offlineEnabled;
    }

    public static boolean isPushAvailable() {
        AppMethodBeat.i(25285);
        // Both the flag from setSupported and RomProperty.isEmui() must hold.
        if (!supported || !RomProperty.isEmui()) {
            AppMethodBeat.o(25285);
            return false;
        }
        AppMethodBeat.o(25285);
        return true;
    }

    public static boolean isMiPushReady() {
        AppMethodBeat.i(25286);
        // Requires the flag and both ids from setMiPushConfig. TextUtils.isEmpty treats null and
        // empty alike, so either one fails the check.
        if (!miPushEnabled || TextUtils.isEmpty(miAppId) || TextUtils.isEmpty(miAppKey)) {
            AppMethodBeat.o(25286);
            return false;
        }
        AppMethodBeat.o(25286);
        return true;
    }

    public static boolean isTraceEnabled() {
        return traceEnabled;
    }

    static String getAppId() {
        return appId;
    }

    static String getAppKey() {
        return appKey;
    }

    static String getMiAppId() {
        return miAppId;
    }

    static String getMiAppKey() {
        return miAppKey;
    }

    /**
     * Returns the same value that reportToken reads, without applying the accept filter.
     */
    public static String getToken() {
        AppMethodBeat.i(25287);
        String name = StringFilter.getName();
        AppMethodBeat.o(25287);
        return name;
    }
}
