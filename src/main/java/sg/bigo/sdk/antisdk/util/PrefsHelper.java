/*
 * Lazily created single holder of one private SharedPreferences file, opened from the application
 * context on the first getInstance call. Reads go straight to that file.
 */
package sg.bigo.sdk.antisdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import sg.bigo.common.AppContext;

/**
 * The anti-cheat SDK's own preferences file, which its native side reads back through NativeBridge.
 */
public final class PrefsHelper {
    private static volatile PrefsHelper instance;
    public final SharedPreferences prefs;

    private PrefsHelper(Context context) {
        prefs = context.getSharedPreferences("bigo_antisdk", Context.MODE_PRIVATE);
    }

    /**
     * Double-checked locking. The volatile field makes the object visible fully built to other
     * threads, and the lock lets only one thread create it.
     */
    public static PrefsHelper getInstance() {
        if (instance == null) {
            synchronized (PrefsHelper.class) {
                if (instance == null) {
                    instance = new PrefsHelper(AppContext.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }
}
