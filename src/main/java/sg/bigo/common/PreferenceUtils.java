/*
 * Opens a named key-value store: the platform SharedPreferences below API 21, otherwise an MMKV
 * store with the same name.
 */
package sg.bigo.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.mmkv.MMKVSharedPreferences;

public final class PreferenceUtils {
    public static final SharedPreferences getSharedPreferences(String name, int mode) {
        AppMethodBeat.i(9091);
        Context context = AppContext.getApplicationContext();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(name, mode);
            AppMethodBeat.o(9091);
            return sharedPreferences;
        }
        // The mode argument is ignored on this path.
        SharedPreferences mmkvWithID = MMKVSharedPreferences.mmkvWithID(name);
        AppMethodBeat.o(9091);
        return mmkvWithID;
    }
}
