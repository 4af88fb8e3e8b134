/*
 * Removes the backup user entry from the "service_pref_data" store, opening the platform
 * SharedPreferences file below Lollipop and the MMKV-backed store of the same name from Lollipop
 * on.
 */
package sg.bigo.cupid.proto.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.mmkv.MMKVSharedPreferences;

public final class BakDataCleaner {
    /** to clean backup-user data stored in SharedPreferences */
    public static void clearBakUserData(Context context) {
        AppMethodBeat.i(48348);
        SharedPreferences pref;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            pref = context.getSharedPreferences("service_pref_data", Context.MODE_PRIVATE);
        }
        else {
            pref = MMKVSharedPreferences.mmkvWithID("service_pref_data");
        }
        // apply() writes in the background, and removing a key that is not there leaves the store
        // unchanged.
        pref.edit().remove("bak_sdk_user_data").apply();
        AppMethodBeat.o(48348);
    }
}
