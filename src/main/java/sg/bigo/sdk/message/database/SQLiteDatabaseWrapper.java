/*
 * Wraps one SQLiteDatabase so that every operation is reference-counted and never throws. Each
 * data method acquires a reference under the lock, runs the call and sends any exception to
 * handleError, which reports to DbErrorHandler and the optional callback. It then releases the
 * reference and returns null, 0 or false on failure. close either drops the database at once
 * (forced or idle), or marks it closing and waits until the last reference is released, when the
 * close listener opens the latch. A transaction holds one reference from begin to end. While
 * closing is set, only a thread inside a transaction may acquire more, so it can finish.
 */
package sg.bigo.sdk.message.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.concurrent.CountDownLatch;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.message.database.error.DbErrorHandler;

public final class SQLiteDatabaseWrapper {
    /**
     * Created by the first non-forced close that finds the wrapper busy; any later closer waits on
     * the same latch.
     */
    CountDownLatch closeLatch;
    /**
     * Installed with the latch; releaseReference calls it when refCount drops to zero.
     */
    CloseListener closeListener;
    /**
     * Once true, every acquireReference fails and close returns at once; close also reads it
     * without the lock as a fast path.
     */
    boolean closed = false;
    /**
     * Set to null by close; the data methods reach it only after acquireReference succeeds.
     */
    private SQLiteDatabase database;
    /**
     * Guards refCount, busy, closing, closed and the creation of the latch and listener.
     */
    private final byte[] lock = new byte[0];
    /**
     * True on a thread from beginTransaction until its outermost endTransaction; while closing is
     * set, it lets that thread keep acquiring references.
     */
    private ThreadLocal<Boolean> inTransaction = new ThreadLocal<Boolean>() {
        @Override
        protected final Boolean initialValue() {
            return Boolean.FALSE;
        }
    };
    /**
     * Per-thread count of open transactions, each holding one reference.
     */
    private ThreadLocal<Integer> transactionDepth = new ThreadLocal<Integer>() {
        @Override
        protected final Integer initialValue() {
            return Integer.valueOf(0);
        }
    };
    /**
     * Start time of this thread's latest beginTransaction, used only for the cost computed in
     * endTransaction; a nested begin overwrites it.
     */
    private ThreadLocal<Long> transactionStartTime = new ThreadLocal<Long>() {
        @Override
        protected final Long initialValue() {
            AppMethodBeat.i(16039);
            Long valueOf = Long.valueOf(0);
            AppMethodBeat.o(16039);
            return valueOf;
        }
    };
    /**
     * True while refCount is above zero; a non-forced close waits only when it is set.
     */
    private boolean busy = false;
    /**
     * Set by a non-forced close; after that, only threads inside a transaction can acquire.
     */
    private boolean closing = false;
    /**
     * In-flight operations plus open transactions, across all threads.
     */
    private int refCount = 0;
    /**
     * Passed to DbErrorHandler so errors are attributed to this user.
     */
    private final long uid;

    /**
     * Notified under the lock when the last reference is released during a pending close.
     */
    interface CloseListener {
        void onClosed();
    }

    /**
     * Receives the code from DbErrorHandler.getErrorCode and the exception message.
     */
    public interface ErrorCallback {
        void onError(int i, String str);
    }

    public SQLiteDatabaseWrapper(long uid, SQLiteDatabase db) {
        AppMethodBeat.i(16041);
        this.uid = uid;
        this.database = db;
        AppMethodBeat.o(16041);
    }

    /**
     * Returns nothing, so callers cannot tell a failed or refused statement from a successful one.
     */
    public final void execSQL(String sql) {
        AppMethodBeat.i(16042);
        if (acquireReference()) {
            long startTime = SystemClock.elapsedRealtime();
            try {
                this.database.execSQL(sql);
            } catch (Exception e) {
                TraceLog.e("imsdk-db", "SQLiteDatabaseWrapper#execSQL error.", e);
                handleError(e, null);
            }
            StringBuilder stringBuilder = new StringBuilder("SQLiteDatabaseWrapper#execSQL time cost = ");
            stringBuilder.append(SystemClock.elapsedRealtime() - startTime);
            // Always reached, because the exception from execSQL is caught above.
            releaseReference();
            AppMethodBeat.o(16042);
            return;
        }
        TraceLog.e("imsdk-db", "SQLiteDatabaseWrapper#execSQL error, acquireReference failed");
        AppMethodBeat.o(16042);
    }

    public final Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        AppMethodBeat.i(16043);
        Cursor query = query(table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
        AppMethodBeat.o(16043);
        return query;
    }

    /**
     * Returns null on error or when the wrapper is closed or closing. The reference covers only
     * the query call, so the caller reads the returned cursor after it is released.
     */
    private Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, ErrorCallback callback) {
        AppMethodBeat.i(16044);
        Cursor cursor = null;
        if (acquireReference()) {
            long startTime = SystemClock.elapsedRealtime();
            try {
                cursor = this.database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
            } catch (Exception e) {
                TraceLog.e("imsdk-db", "SQLiteDatabaseWrapper#query error.", e);
                handleError(e, callback);
            }
            StringBuilder stringBuilder = new StringBuilder("SQLiteDatabaseWrapper#query time cost = ");
            stringBuilder.append(SystemClock.elapsedRealtime() - startTime);
            releaseReference();
        } else {
            TraceLog.e("imsdk-db", "SQLiteDatabaseWrapper#query error, acquireReference failed");
        }
        AppMethodBeat.o(16044);
        return cursor;
    }

    /**
     * Raw SQL form; the callback hears only of exceptions thrown by rawQuery.
     */
    public final Cursor query(String sql, String[] selectionArgs, ErrorCallback callback) {
        AppMethodBeat.i(16045);
        Cursor cursor = null;
        if (acquireReference()) {
            long startTime = SystemClock.elapsedRealtime();
            try {
                cursor = this.database.rawQuery(sql, selectionArgs);
            } catch (Exception e) {
                TraceLog.e("imsdk-db", "SQLiteDatabaseWrapper#rawQuery error.", e);
                handleError(e, callback);
            }
            StringBuilder stringBuilder = new StringBuilder("SQLiteDatabaseWrapper#rawQuery time cost = ");
            stringBuilder.append(SystemClock.elapsedRealtime() - startTime);
            releaseReference();
        } else {
            TraceLog.e("imsdk-db", "SQLiteDatabaseWrapper#rawQuery error, acquireReference failed");
        }
        AppMethodBeat.o(16045);
        return cursor;
    }

    /**
     * Failure is signalled by 0 when an exception was caught or the call was refused, and by -1
     * when SQLiteDatabase.insert reports it.
     */
    public final long insert(String table, String nullColumnHack, ContentValues values) {
        AppMethodBeat.i(16046);
        long insert = insert(table, nullColumnHack, values, null);
        AppMethodBeat.o(16046);
        return insert;
    }

    /**
     * SQLiteDatabase.insert catches SQL errors itself and returns -1, so those do not reach
     * handleError or the callback.
     */
    public final long insert(String table, String nullColumnHack, ContentValues values, ErrorCallback callback) {
        AppMethodBeat.i(16047);
        long id = 0;
        if (acquireReference()) {
            long startTime = SystemClock.elapsedRealtime();
            try {
                id = this.database.insert(table, nullColumnHack, values);
            } catch (Exception e) {
                TraceLog.e("imsdk-db", "SQLiteDatabaseWrapper#insert error.", e);
                handleError(e, callback);
            }
            StringBuilder stringBuilder = new StringBuilder("SQLiteDatabaseWrapper#insert time cost = ");
            stringBuilder.append(SystemClock.elapsedRealtime() - startTime);
            releaseReference();
        } else {
            TraceLog.e("imsdk-db", "SQLiteDatabaseWrapper#insert error, acquireReference failed");
        }
        AppMethodBeat.o(16047);
        return id;
    }

    public final long replace(String table, String nullColumnHack, ContentValues values) {
        AppMethodBeat.i(16048);
        long replace = replace(table, nullColumnHack, values, null);
        AppMethodBeat.o(16048);
        return replace;
    }

    /**
     * Same as insert: 0 when refused or thrown, -1 when SQLiteDatabase.replace reports a failure
     * itself.
     */
    private long replace(String table, String nullColumnHack, ContentValues values, ErrorCallback callback) {
        AppMethodBeat.i(16049);
        long id = 0;
        if (acquireReference()) {
            long startTime = SystemClock.elapsedRealtime();
            try {
                id = this.database.replace(table, nullColumnHack, values);
            } catch (Exception e) {
                TraceLog.e("imsdk-db", "SQLiteDatabaseWrapper#replace error.", e);
                handleError(e, callback);
            }
            StringBuilder stringBuilder = new StringBuilder("SQLiteDatabaseWrapper#replace time cost = ");
            stringBuilder.append(SystemClock.elapsedRealtime() - startTime);
            releaseReference();
        } else {
            TraceLog.e("imsdk-db", "SQLiteDatabaseWrapper#replace error, acquireReference failed");
        }
        AppMethodBeat.o(16049);
        return id;
    }

    public final int update(String table, ContentValues values, String selection, String[] selectionArgs) {
        AppMethodBeat.i(16050);
        int update = update(table, values, selection, selectionArgs, null);
        AppMethodBeat.o(16050);
        return update;
    }

    /**
     * 0 means either no row matched or the update failed or was refused.
     */
    private int update(String table, ContentValues values, String selection, String[] selectionArgs, ErrorCallback callback) {
        AppMethodBeat.i(16051);
        int affectedRows = 0;
        if (acquireReference()) {
            long startTime = SystemClock.elapsedRealtime();
            try {
                affectedRows = this.database.update(table, values, selection, selectionArgs);
            } catch (Exception e) {
                TraceLog.e("imsdk-db", "SQLiteDatabaseWrapper#update error.", e);
                handleError(e, callback);
            }
            StringBuilder stringBuilder = new StringBuilder("SQLiteDatabaseWrapper#update time cost = ");
            stringBuilder.append(SystemClock.elapsedRealtime() - startTime);
            releaseReference();
        } else {
            TraceLog.e("imsdk-db", "SQLiteDatabaseWrapper#update error, acquireReference failed");
        }
        AppMethodBeat.o(16051);
        return affectedRows;
    }

    public final int delete(String table, String whereClause, String[] whereArgs) {
        AppMethodBeat.i(16052);
        int delete = delete(table, whereClause, whereArgs, null);
        AppMethodBeat.o(16052);
        return delete;
    }

    /**
     * As with update, 0 does not separate "nothing matched" from failure.
     */
    private int delete(String table, String whereClause, String[] whereArgs, ErrorCallback callback) {
        AppMethodBeat.i(16053);
        int count = 0;
        if (acquireReference()) {
            long startTime = SystemClock.elapsedRealtime();
            try {
                count = this.database.delete(table, whereClause, whereArgs);
            } catch (Exception e) {
                TraceLog.e("imsdk-db", "SQLiteDatabaseWrapper#delete error.", e);
                handleError(e, callback);
            }
            StringBuilder stringBuilder = new StringBuilder("SQLiteDatabaseWrapper#delete time cost = ");
            stringBuilder.append(SystemClock.elapsedRealtime() - startTime);
            releaseReference();
        } else {
            TraceLog.e("imsdk-db", "SQLiteDatabaseWrapper#delete error, acquireReference failed");
        }
        AppMethodBeat.o(16053);
        return count;
    }

    /**
     * The reference and depth are counted before the framework call. If that call throws, the
     * method returns false but the reference stays held until endTransaction runs. For example,
     * begin, begin, end, end takes refCount up by 2, then depth goes 2, 1, 0, and inTransaction
     * clears on the second end.
     */
    public final boolean beginTransaction(ErrorCallback callback) {
        AppMethodBeat.i(16054);
        boolean ret = false;
        if (acquireReference()) {
            this.inTransaction.set(Boolean.TRUE);
            // When acquireReference fails nothing is counted, so a following endTransaction
            // releases nothing unless this thread already had a transaction open.
            this.transactionDepth.set(Integer.valueOf(this.transactionDepth.get().intValue() + 1));
            try {
                this.database.beginTransaction();
                this.transactionStartTime.set(Long.valueOf(SystemClock.elapsedRealtime()));
                ret = true;
            } catch (Exception e) {
                TraceLog.e("imsdk-db", "SQLiteDatabaseWrapper#beginTransaction error.", e);
                handleError(e, callback);
            }
        } else {
            TraceLog.e("imsdk-db", "SQLiteDatabaseWrapper#beginTransaction error, acquireReference failed.");
        }
        AppMethodBeat.o(16054);
        return ret;
    }

    /**
     * Takes no reference of its own and relies on the one held by beginTransaction.
     */
    public final void setTransactionSuccessful() {
        AppMethodBeat.i(16055);
        if (this.database == null) {
            TraceLog.e("imsdk-db", "SQLiteDatabaseWrapper#setTransactionSuccessful error, db is null.");
            AppMethodBeat.o(16055);
            return;
        }
        try {
            this.database.setTransactionSuccessful();
        } catch (Exception e) {
            TraceLog.e("imsdk-db", "SQLiteDatabaseWrapper#setTransactionSuccessful error.", e);
            handleError(e, null);
        }
        AppMethodBeat.o(16055);
    }

    /**
     * Returns false if the framework call throws. The reference is still released whenever this
     * thread is marked as in a transaction, which keeps refCount balanced with beginTransaction.
     */
    public final boolean endTransaction(ErrorCallback callback) {
        AppMethodBeat.i(16056);
        boolean ret = false;
        try {
            this.database.endTransaction();
            ret = true;
        } catch (Exception e) {
            TraceLog.e("imsdk-db", "SQLiteDatabaseWrapper#endTransaction error.", e);
            handleError(e, callback);
        }
        StringBuilder stringBuilder = new StringBuilder("SQLiteDatabaseWrapper#transaction time cost = ");
        // Measured from this thread's latest beginTransaction.
        stringBuilder.append(SystemClock.elapsedRealtime() - ((Long) this.transactionStartTime.get()).longValue());
        if (((Boolean) this.inTransaction.get()).booleanValue()) {
            releaseReference();
            int depth = this.transactionDepth.get().intValue() - 1;
            this.transactionDepth.set(Integer.valueOf(depth));
            // Only the outermost end clears the flag, so nested transactions keep the closing
            // exemption until all have ended.
            if (depth <= 0) {
                this.inTransaction.set(Boolean.FALSE);
            }
        }
        AppMethodBeat.o(16056);
        return ret;
    }

    /**
     * Returns false only if waiting on the latch throws. For example, with two operations in
     * flight (refCount 2), close(false) sets closing and waits. Each release lowers the count, and
     * at zero the listener sets closed and opens the latch, so close returns true. Meanwhile, new
     * acquires outside a transaction fail.
     */
    public final boolean close(boolean force) {
        AppMethodBeat.i(16057);
        if (this.closed) {
            AppMethodBeat.o(16057);
            return true;
        }
        synchronized (this.lock) {
            if (this.closed) {
                AppMethodBeat.o(16057);
                return true;
            }
            // A forced close neither waits for nor changes refCount.
            if (force) {
                this.database = null;
                this.closed = true;
                TraceLog.i("imsdk-db", "SQLiteDatabaseWrapper#close force close.");
                AppMethodBeat.o(16057);
                return true;
            }
            this.closing = true;
            // Idle: nothing holds a reference, so it can close at once.
            if (!this.busy) {
                this.database = null;
                this.closed = true;
                AppMethodBeat.o(16057);
                return true;
            }
            if (this.closeLatch == null) {
            this.closeLatch = new CountDownLatch(1);
            // Runs inside releaseReference with the lock held.
            this.closeListener = new CloseListener() {
                @Override
                public final void onClosed() {
                    AppMethodBeat.i(16040);
                    // Removed on first use so it fires only once.
                    SQLiteDatabaseWrapper.this.closeListener = null;
                    SQLiteDatabaseWrapper.this.closed = true;
                    SQLiteDatabaseWrapper.this.closeLatch.countDown();
                    AppMethodBeat.o(16040);
                }
            };
            }
        }
        // Wait outside the lock until the last reference is released.
        try {
            long startTime = SystemClock.elapsedRealtime();
            TraceLog.i("imsdk-db", "SQLiteDatabaseWrapper#close wait");
            // Waits outside the lock, since releaseReference needs the lock to reach zero and fire
            // the listener.
            this.closeLatch.await();
            TraceLog.i("imsdk-db", "SQLiteDatabaseWrapper#close wait time cost = " + (SystemClock.elapsedRealtime() - startTime));
        } catch (Exception e) {
            TraceLog.e("imsdk-db", "SQLiteDatabaseWrapper#close error", e);
            AppMethodBeat.o(16057);
            return false;
        }
        AppMethodBeat.o(16057);
        return true;
    }

    /**
     * Fails when closed, or when closing and the calling thread has no open transaction; otherwise
     * it counts one more reference and marks the wrapper busy.
     */
    private boolean acquireReference() {
        boolean acquired = true;
        AppMethodBeat.i(16058);
        synchronized (this.lock) {
            if (!this.closed) {
                // The transaction exemption lets an open transaction run its remaining statements
                // while a close waits.
                if (!this.inTransaction.get().booleanValue() && this.closing) {
                    TraceLog.e("imsdk-db", "SQLiteDatabaseWrapper#acquireReference failed, db is closed.");
                    acquired = false;
                } else {
                    this.refCount++;
                    this.busy = true;
                }
            } else {
                TraceLog.e("imsdk-db", "SQLiteDatabaseWrapper#acquireReference failed, db is closed.");
                acquired = false;
            }
        }
        AppMethodBeat.o(16058);
        return acquired;
    }

    /**
     * Each call must pair with a successful acquireReference; at zero it frees a waiting close.
     */
    private void releaseReference() {
        synchronized (this.lock) {
            AppMethodBeat.i(16059);
            this.refCount--;
            if (this.refCount == 0) {
                this.busy = false;
                if (this.closeListener != null) {
                    this.closeListener.onClosed();
                }
            }
        }
        AppMethodBeat.o(16059);
    }

    /**
     * Reports to DbErrorHandler for every error, then to the callback if one was given.
     */
    private void handleError(Exception e, ErrorCallback errorCallback) {
        AppMethodBeat.i(16060);
        String msg = e.getMessage();
        int code = DbErrorHandler.getErrorCode(msg);
        DbErrorHandler.handleDbError(this.uid, code, msg, e);
        if (errorCallback != null) {
            errorCallback.onError(code, msg);
        }
        AppMethodBeat.o(16060);
    }
}
