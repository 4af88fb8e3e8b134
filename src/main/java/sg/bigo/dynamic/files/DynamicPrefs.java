/*
 * Opens the key-value store with ID Dynamic_DSF. Below Android Lollipop it uses private platform
 * SharedPreferences; otherwise it uses an MMKV-backed SharedPreferences with the same ID. Callers
 * use it through prefs.
 */
package sg.bigo.dynamic.files;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.mmkv.MMKVSharedPreferences;

public final class DynamicPrefs {
    final String name;
    public SharedPreferences prefs;

    public DynamicPrefs(Context context) {
        AppMethodBeat.i(31301);
        this.name = "Dynamic_DSF";
        this.prefs = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? context.getSharedPreferences("Dynamic_DSF", Context.MODE_PRIVATE) : MMKVSharedPreferences.mmkvWithID("Dynamic_DSF");
        AppMethodBeat.o(31301);
    }
}
