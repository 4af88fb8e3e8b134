package sg.bigo.core.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.tencent.mmkv.MMKVSharedPreferences;

import sg.bigo.common.AppContext;

/**
 * Preferences that every process of the app shares, kept where the app's own stores of the same
 * name are: MMKV from API 21 on, the platform file in multi-process mode below it. A value written
 * here is read back through either.
 */
public final class MultiprocessSharedPreferences {
    private MultiprocessSharedPreferences() {
    }

    @SuppressWarnings("deprecation")
    public static SharedPreferences getSharedPreferences(String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return MMKVSharedPreferences.mmkvWithID(name);
        }
        return AppContext.getApplicationContext().getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
    }
}
