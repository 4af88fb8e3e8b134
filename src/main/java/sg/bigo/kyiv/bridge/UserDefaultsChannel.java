/*
 * Serves two method-channel calls that write and read single values in named key-value stores.
 * Both take a suite name, defaulting to standard and prefixed with "kyiv." to pick the store, and
 * a required key, whose absence is answered with an error. Below Android 5.0 the store is the
 * platform SharedPreferences file of that name; from 5.0 on it is an MMKV-backed SharedPreferences
 * with that ID. Reads fetch the stored object as is and send it back through the result.
 */
package sg.bigo.kyiv.bridge;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.tencent.mmkv.MMKVSharedPreferences;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import sg.bigo.kyiv.KyivManager;

@SuppressWarnings("ALL")
public class UserDefaultsChannel {
    public static UserDefaultsChannel instance = new UserDefaultsChannel();

    public static void handleMethodCall(MethodCall call, MethodChannel.Result result) {
        assert KyivManager.appContext != null;
        if (call.method.equals("userDefaults://write")) {
            String suite = call.<String>argument("suite");
            if (suite == null) {
                suite = "standard";
            }
            String key = call.<String>argument("key");
            if (key == null) {
                result.error("userDefaults://write", "Missing key.", null);
                return;
            }
            Object value = call.argument("value");

            Context context = KyivManager.appContext;
            String suiteName = "kyiv." + suite;
            SharedPreferences prefs;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                prefs = context.getSharedPreferences(suiteName, Context.MODE_PRIVATE);
            }
            else {
                prefs = MMKVSharedPreferences.mmkvWithID(suiteName);
            }
            // A null value deletes the key instead of storing null.
            if (value == null) {
                prefs.edit().remove(key).apply();
            }
            else if (String.class.isAssignableFrom(value.getClass())) {
                prefs.edit().putString(key, (String) value).apply();
            }
            else if (Boolean.class.isAssignableFrom(value.getClass())) {
                prefs.edit().putBoolean(key, (Boolean) value).apply();
            }
            else if (Double.class.isAssignableFrom(value.getClass())) {
                // Doubles are stored as float
                prefs.edit().putFloat(key, ((Double) value).floatValue()).apply();
            }
            else if (Integer.class.isAssignableFrom(value.getClass())) {
                prefs.edit().putInt(key, (Integer) value).apply();
            }
            else if (Long.class.isAssignableFrom(value.getClass())) {
                prefs.edit().putLong(key, (Long) value).apply();
            }
            // Success is sent after apply, which schedules the write without waiting for it to
            // finish.
            result.success(null);
        }
        else if (call.method.equals("userDefaults://read")) {
            String suite = call.<String>argument("suite");
            if (suite == null) {
                suite = "standard";
            }
            String key = call.<String>argument("key");
            if (key == null) {
                result.error("userDefaults://write", "Missing key.", null);
                return;
            }

            Context context = KyivManager.appContext;
            String suiteName = "kyiv." + suite;
            SharedPreferences prefs;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                prefs = context.getSharedPreferences(suiteName, Context.MODE_PRIVATE);
            }
            else {
                prefs = MMKVSharedPreferences.mmkvWithID(suiteName);
            }
            // The key is looked up in the full map, so a key that was never written comes back as
            // a successful null.
            Map<String, ?> map = prefs.getAll();
            Object value = map.get(key);
            result.success(value);
        }
        else {
            result.notImplemented();
        }
    }
}
