package sg.bigo.core.pref;

import android.content.Context;
import android.content.SharedPreferences;

import sg.bigo.common.AppContext;

/**
 * Preferences that every process of the app reads afresh: each lookup opens the file in
 * multi-process mode, so a value written by one process is seen by the others.
 */
public final class MultiprocessSharedPreferences {
    private MultiprocessSharedPreferences() {
    }

    @SuppressWarnings("deprecation")
    public static SharedPreferences getSharedPreferences(String name) {
        return AppContext.getApplicationContext().getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
    }
}
