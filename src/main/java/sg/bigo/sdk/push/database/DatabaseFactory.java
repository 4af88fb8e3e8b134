/*
 * Hands out one writable SQLite database per user id and keeps at most one open helper alive at a
 * time. init must run first to store the application context; until then getDatabase returns null,
 * and it also returns null for a null or empty uid. Asking for a different uid closes the current
 * helper and opens one for the new uid, all under one lock.
 */
package sg.bigo.sdk.push.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.log.TraceLog;

public final class DatabaseFactory {
    @SuppressLint({"StaticFieldLeak"})
    private static Context sContext;
    // 同时只允许持有一个DB对象, SQLiteOpenHelper内部持有一个SQLiteDatabase对象
    private static MessageSQLiteOpenHelper sHelper = null;
    private static final Object sLock = new Object();

    public static synchronized void init(Context context) {
        AppMethodBeat.i(25334);
        // The application context is stored instead of the caller's, so this static field does not
        // hold on to a short-lived component.
        sContext = context.getApplicationContext();
        AppMethodBeat.o(25334);
    }

    public static SQLiteDatabase getDatabase(String uid) {
        AppMethodBeat.i(25335);
        if (sContext == null || TextUtils.isEmpty(uid)) {
            TraceLog.e("bigo-push", "DatabaseFactory#getDatabase failed: sContext is null. uid=" + uid);
            AppMethodBeat.o(25335);
            return null;
        }
        SQLiteDatabase writableDatabase;
        synchronized (sLock) {
            if (sHelper != null && !TextUtils.equals(sHelper.mUid, uid)) {// 不相等, 需要close底层连接
                sHelper.close();
                sHelper = null;
            }
            if (sHelper == null) {
                sHelper = new MessageSQLiteOpenHelper(sContext, uid);
            }
            // The returned database belongs to the cached helper and stays open only until a call
            // with another uid closes that helper.
            writableDatabase = sHelper.getWritableDatabase();
        }
        AppMethodBeat.o(25335);
        return writableDatabase;
    }
}
