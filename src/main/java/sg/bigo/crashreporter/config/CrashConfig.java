/*
 * Process-wide crash configuration held in one lazily created instance. Settings live in the
 * extras map: putExtra stores a key only the first time, and the static getters read fixed keys
 * back, returning "" or 0 when a key is missing or was stored with a null value. sdkKeys and
 * buglyKeys list those key names in two sets.
 */
package sg.bigo.crashreporter.config;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CrashConfig {

    public static final String[] sdkKeys = new String[]{"USER_AGENT", "APP_ID", "UPLOAD_URL_PREFIX", "SDK_VERSION"};
    public static final String[] buglyKeys = new String[]{"USER_AGENT", "APP_ID", "UPLOAD_URL_PREFIX", "BUGLY_APP_ID"};

    // singleton pattern
    private CrashConfig() {
        AppMethodBeat.i(14123);
        extras = new LinkedHashMap<>();
        AppMethodBeat.o(14123);
    }

    public long timestamp;
    public Map<String, Object> extras;
    public CrashCallback callback;

    /**
     * The instance is created when InstanceHolder is first used, by getInstance or by any static
     * getter, and class initialisation makes that happen only once, even across threads.
     */
    static final class InstanceHolder {
        static CrashConfig instance;

        static {
            AppMethodBeat.i(14122);
            instance = new CrashConfig();
            AppMethodBeat.o(14122);
        }
    }

    public static CrashConfig getInstance() {
        return InstanceHolder.instance;
    }

    public static boolean isAbsent(String key) {
        AppMethodBeat.i(14124);
        // A key stored with a null value also counts as absent, because getExtra returns null for
        // it.
        boolean absent = InstanceHolder.instance.getExtra(key) == null;
        AppMethodBeat.o(14124);
        return absent;
    }

    public static String getUserAgent() {
        AppMethodBeat.i(14125);
        if (isAbsent("USER_AGENT")) {
            AppMethodBeat.o(14125);
            return "";
        }
        // The stored value must be a String or this cast throws ClassCastException, and the same
        // holds for the other String getters.
        String userAgent = (String) InstanceHolder.instance.getExtra("USER_AGENT");
        AppMethodBeat.o(14125);
        return userAgent;
    }

    public static int getAppId() {
        AppMethodBeat.i(14126);
        if (isAbsent("APP_ID")) {
            AppMethodBeat.o(14126);
            return 0;
        }
        // The stored value must be an Integer; any other type makes this cast throw
        // ClassCastException.
        int appId = ((Integer) InstanceHolder.instance.getExtra("APP_ID")).intValue();
        AppMethodBeat.o(14126);
        return appId;
    }

    public static String getUploadUrlPrefix() {
        AppMethodBeat.i(14127);
        if (isAbsent("UPLOAD_URL_PREFIX")) {
            AppMethodBeat.o(14127);
            return "";
        }
        String uploadUrlPrefix = (String) InstanceHolder.instance.getExtra("UPLOAD_URL_PREFIX");
        AppMethodBeat.o(14127);
        return uploadUrlPrefix;
    }

    public static String getBuglyAppId() {
        AppMethodBeat.i(14128);
        if (isAbsent("BUGLY_APP_ID")) {
            AppMethodBeat.o(14128);
            return "";
        }
        String buglyAppId = (String) InstanceHolder.instance.getExtra("BUGLY_APP_ID");
        AppMethodBeat.o(14128);
        return buglyAppId;
    }

    private Object getExtra(String key) {
        AppMethodBeat.i(14130);
        if (this.extras.containsKey(key)) {
            Object value = this.extras.get(key);
            AppMethodBeat.o(14130);
            return value;
        }
        AppMethodBeat.o(14130);
        return null;
    }

    public final void putExtra(String key, Object value) {
        AppMethodBeat.i(14129);
        // The first value stored for a key wins; later calls with the same key leave it unchanged,
        // even when the first value was null.
        if (this.extras.containsKey(key)) {
            AppMethodBeat.o(14129);
            return;
        }
        this.extras.put(key, value);
        AppMethodBeat.o(14129);
    }

    public interface CrashCallback {
        Map<String, String> buildExtraInfo(int i, Throwable th);

        void onCrash(Thread thread, Throwable th);
    }
}
