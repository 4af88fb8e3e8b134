/*
 * Hands out one SharedPreferences per imUid for DbErrorHandler's error counters, caching it after
 * the first lookup. The file is "sp_im_db_error_main_<uid>" when ThreadGuard reports process type
 * 1 and "sp_im_db_error_service_<uid>" otherwise, so each process keeps separate counters.
 */
package sg.bigo.sdk.message.database.error;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.collection.LongSparseArray;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.common.PreferenceUtils;
import sg.bigo.sdk.message.database2.ThreadGuard;

final class ErrorPrefs {
    private static final LongSparseArray<SharedPreferences> prefsCache;

    static {
        AppMethodBeat.i(16118);
        prefsCache = new LongSparseArray<>();
        AppMethodBeat.o(16118);
    }

    static SharedPreferences getPrefs(long imUid) {
        AppMethodBeat.i(16117);
        SharedPreferences prefs = prefsCache.get(imUid, null);
        if (prefs == null) {
            boolean isMainProcess = ThreadGuard.getProcessType() == 1;
            prefs = PreferenceUtils.getSharedPreferences((isMainProcess ? "sp_im_db_error_main_" : "sp_im_db_error_service_") + imUid, Context.MODE_PRIVATE);
            prefsCache.put(imUid, prefs);
        }
        AppMethodBeat.o(16117);
        return prefs;
    }
}
