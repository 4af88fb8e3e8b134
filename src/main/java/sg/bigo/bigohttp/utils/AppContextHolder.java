/*
 * Keeps one Context in a static field for NetworkInfoUtils; getContext returns null until
 * setContext runs.
 */
package sg.bigo.bigohttp.utils;

import android.content.Context;

public final class AppContextHolder {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AppContextHolder.context = context;
    }
}
