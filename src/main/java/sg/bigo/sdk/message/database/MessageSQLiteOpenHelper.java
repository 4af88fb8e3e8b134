/*
 * Android open helper for one user's message database file, named from the uid, at schema version
 * 3. The framework calls onCreate for a new file and onUpgrade for an older one; both pass a
 * temporary wrapper to the message and chat table helpers. A downgrade is only logged.
 * getDatabaseWrapper opens the writable database once and caches its wrapper behind double-checked
 * locking. closeCurrentDatabase closes that wrapper first and closes the underlying database only
 * when the wrapper agrees. DatabaseFactory owns each instance and compares its uid.
 */
package sg.bigo.sdk.message.database;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.message.database.maintenance.ChatTable;
import sg.bigo.sdk.message.database.maintenance.MessageTable;

public final class MessageSQLiteOpenHelper extends SQLiteOpenHelper {
    private Context context;
    /**
     * Volatile so the unlocked check in getDatabaseWrapper sees a fully built wrapper; null before
     * the first open and after a successful close.
     */
    private volatile SQLiteDatabaseWrapper database;
    /**
     * Package-visible so DatabaseFactory can tell whether a different user is being requested.
     */
    final long uid;

    /**
     * For example, uid 42 gives "message_u42.db".
     */
    public static String getDbName(long uid) {
        AppMethodBeat.i(16032);
        String str = "message_u" + uid + ".db";
        AppMethodBeat.o(16032);
        return str;
    }

    public MessageSQLiteOpenHelper(Context context, long uid, DatabaseErrorHandler errorHandler) {
        // Version 3: a file stored at a lower version goes through onUpgrade, and one at a higher
        // version goes through onDowngrade.
        super(context, getDbName(uid), null, 3, errorHandler);
        AppMethodBeat.i(16033);
        this.context = context.getApplicationContext();
        this.uid = uid;
        StringBuilder stringBuilder = new StringBuilder("MessageSQLiteOpenHelper, init, database ");
        stringBuilder.append(getDbName(uid));
        stringBuilder.append(" init");
        AppMethodBeat.o(16033);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        AppMethodBeat.i(16034);
        // A throwaway wrapper around the database the framework is opening, so the table helpers
        // get the same error reporting; it is not the cached one.
        SQLiteDatabaseWrapper dbWrapper = new SQLiteDatabaseWrapper(this.uid, db);
        MessageTable.createTableIfNotExist(dbWrapper);
        ChatTable.createTableIfNotExist(dbWrapper);
        AppMethodBeat.o(16034);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AppMethodBeat.i(16035);
        TraceLog.i("imsdk-db", "MessageSQLiteOpenHelper#onUpgrade:" + oldVersion + " -> " + newVersion);
        long startTime = SystemClock.uptimeMillis();
        SQLiteDatabaseWrapper dbWrapper = new SQLiteDatabaseWrapper(this.uid, db);
        // Only the old version is passed; each table decides for itself which steps to apply from
        // there.
        MessageTable.upgradeTable(dbWrapper, oldVersion);
        ChatTable.upgradeTable(dbWrapper, oldVersion);
        TraceLog.i("imsdk-db", "MessageSQLiteOpenHelper#onUpgrade done, time:" + (SystemClock.uptimeMillis() - startTime));
        AppMethodBeat.o(16035);
    }

    /**
     * Returns null if getWritableDatabase returned null, and leaves the field empty so the next
     * call tries again; exceptions from opening reach the caller.
     */
    final SQLiteDatabaseWrapper getDatabaseWrapper() {
        AppMethodBeat.i(16036);
        SQLiteDatabaseWrapper wrapper;
        // Fast path with no lock once the wrapper exists.
        if (this.database == null) {
            synchronized (this) {
                try {
                    // Checked again under the lock so two racing threads do not both open and wrap
                    // the database.
                    if (this.database == null) {
                        SQLiteDatabase writableDatabase = getWritableDatabase();
                        if (writableDatabase != null) {
                            this.database = new SQLiteDatabaseWrapper(this.uid, writableDatabase);
                        } else {
                            TraceLog.e("imsdk-db", "MessageSQLiteOpenHelper#getWritableDatabaseWrapper error, getWritableDatabase return null.");
                        }
                    }
                } catch (Throwable t) {
                    AppMethodBeat.o(16036);
                    // Rethrown after closing the trace span; database stays null, so a later call
                    // retries.
                    throw t;
                }
            }
        }
        wrapper = this.database;
        AppMethodBeat.o(16036);
        return wrapper;
    }

    /**
     * The underlying database is closed through super.close() only after the wrapper reports
     * success. If the wrapper fails, the helper and its cached wrapper stay as they are.
     */
    final void closeCurrentDatabase(boolean force) {
        AppMethodBeat.i(16037);
        // Nothing was ever opened, so there is nothing to close.
        if (this.database == null) {
            TraceLog.e("imsdk-db", "MessageSQLiteOpenHelper#closeCurrentDatabase database " + getDbName(this.uid) + " close error.");
            AppMethodBeat.o(16037);
        } else if (this.database.close(force)) {
            this.database = null;
            super.close();
            StringBuilder stringBuilder = new StringBuilder("MessageSQLiteOpenHelper, database ");
            stringBuilder.append(getDbName(this.uid));
            stringBuilder.append(" closed");
            AppMethodBeat.o(16037);
        } else {
            TraceLog.e("imsdk-db", "MessageSQLiteOpenHelper#closeCurrentDatabase database " + getDbName(this.uid) + " close error.");
            AppMethodBeat.o(16037);
        }
    }

    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AppMethodBeat.i(16038);
        TraceLog.e("imsdk-db", "MessageSQLiteOpenHelper#onDowngrade: oldVersion = " + oldVersion + ", newVersion = " + newVersion);
        AppMethodBeat.o(16038);
    }
}
