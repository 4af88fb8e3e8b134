/*
 * Hands out one shared database wrapper for the current user and swaps it when a different user is
 * asked for. Both methods lock on the class, so there is at most one open helper at any time.
 * getDatabase rejects uid 0. If the held helper belongs to another uid, it closes that helper
 * first. It then builds a new helper, opens the file, prepares the tables and returns the cached
 * wrapper. Every failure is logged and passed to DbErrorHandler, and the caller gets null instead
 * of an exception.
 */
package sg.bigo.sdk.message.database;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.message.cache.ChatManager;
import sg.bigo.sdk.message.database.error.DbErrorHandler;
import sg.bigo.sdk.message.database.maintenance.ChatTable;
import sg.bigo.sdk.message.database.maintenance.MessageTable;

public final class DatabaseFactory {
    /**
     * The only open helper, or null when no user database is open; getDatabase replaces it when
     * the uid changes.
     */
    private static MessageSQLiteOpenHelper helper;
    /**
     * Shared by every helper this class creates; on corruption it only writes a log line.
     */
    private static DatabaseErrorHandler errorHandler;

    static {
        AppMethodBeat.i(16031);
        helper = null;
        errorHandler = new DatabaseErrorHandler() {
            @Override
            public final void onCorruption(SQLiteDatabase dbObj) {
                AppMethodBeat.i(16028);
                TraceLog.e("imsdk-db", "DatabaseFactory#onCorruption corruption detected");
                AppMethodBeat.o(16028);
            }
        };
        AppMethodBeat.o(16031);
    }

    /**
     * A non-forced close can block until in-flight operations on the wrapper finish, and the class
     * lock is held the whole time, so getDatabase callers wait too.
     */
    public static synchronized void closeDatabase(boolean force) {
        synchronized (DatabaseFactory.class) {
            AppMethodBeat.i(16029);
            if (helper != null) {
                helper.closeCurrentDatabase(force);
                // Cleared even when the wrapper refused to close, so the next getDatabase always
                // builds a fresh helper.
                helper = null;
            }
            AppMethodBeat.o(16029);
        }
    }

    /**
     * Returns null for uid 0, when the helper cannot be built, or when the file cannot be opened.
     * For example, a call with uid 7 while uid 5 is open closes uid 5's helper, then opens
     * "message_u7.db".
     */
    public static synchronized SQLiteDatabaseWrapper getDatabase(long uid) {
        SQLiteDatabaseWrapper dbWrapper = null;
        synchronized (DatabaseFactory.class) {
            AppMethodBeat.i(16030);
            // 0 is treated as "no user"; the method returns null without touching the held helper.
            if (uid == 0) {
                TraceLog.e("imsdk-db", "DatabaseFactory#getDatabase failed: uid is 0");
                AppMethodBeat.o(16030);
            } else {
                if (helper != null) {
                    if (helper.uid != uid) {
                        // Reentrant call: this thread already holds the class monitor.
                        closeDatabase(false);
                    }
                }
                if (helper == null) {
                    try {
                        // Building the helper does not open the file; the first getDatabaseWrapper
                        // call below does, which runs onCreate or onUpgrade.
                        helper = new MessageSQLiteOpenHelper(ChatManager.getInstance(), uid, errorHandler);
                    } catch (Exception e) {
                        TraceLog.e("imsdk-db", "MessageSQLiteOpenHelper create error", e);
                        String message = e.getMessage();
                        DbErrorHandler.handleDbError(uid, DbErrorHandler.getErrorCode(message), message, e);
                    }
                    if (helper != null) {
                        try {
                            // Runs once per new helper, before the file is opened.
                            DbErrorHandler.sendDailyStats(uid);
                            // If this throws, helper stays set with no cached wrapper, and the
                            // fetch below tries the open again.
                            SQLiteDatabaseWrapper db = helper.getDatabaseWrapper();
                            if (db == null) {
                                TraceLog.e("imsdk-db", "DatabaseFactory#onFirstCreateDbOpenHelper error:db is null");
                            } else {
                                // Runs for every new helper, including on an existing file. Messages
                                // left sending or uploading by an earlier run are marked failed here.
                                MessageTable.createTableIfNotExist(db);
                                ChatTable.createTableIfNotExist(db);
                                MessageTable.updateAllSendingMsgFail(db);
                            }
                        } catch (Exception e) {
                            TraceLog.e("imsdk-db", "#onFirstCreateDbOpenHelper error, ", e);
                            String message = e.getMessage();
                            DbErrorHandler.handleDbError(uid, DbErrorHandler.getErrorCode(message), message, e);
                        }
                    }
                }
                // For an existing helper this returns the cached wrapper; otherwise it retries the
                // open that may have failed above.
                try {
                    if (helper != null) {
                        dbWrapper = helper.getDatabaseWrapper();
                    }
                } catch (Exception e) {
                    TraceLog.e("imsdk-db", "#getDatabase error", e);
                    String message = e.getMessage();
                    DbErrorHandler.handleDbError(uid, DbErrorHandler.getErrorCode(message), message, e);
                }
                AppMethodBeat.o(16030);
            }
        }
        return dbWrapper;
    }
}
