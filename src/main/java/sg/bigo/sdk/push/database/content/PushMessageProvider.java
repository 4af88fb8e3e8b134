/*
 * Exposes each user's push_messages table through a content provider whose authority is the app's
 * package name followed by .content.provider.pushmsg. Every operation reads the uid from the uri's
 * query string and gets that user's database from DatabaseFactory. It then checks that the path is
 * push_messages before it runs the query, insert, update or delete. A ContentValues entry named
 * __sql_insert_or_replace__ chooses between a plain insert and a replace, and it is removed before
 * the row is written. Bulk inserts run in one transaction that commits only when every row is
 * written. When the database or path check fails, the method logs the error and returns null or
 * -1.
 */
package sg.bigo.sdk.push.database.content;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.push.PushUtils;
import sg.bigo.sdk.push.database.DatabaseFactory;

public class PushMessageProvider extends ContentProvider {
    /**
     * Set lazily, once per process; volatile so the unsynchronized null check in initAuthority
     * sees a value written by another thread.
     */
    private static volatile String authority;
    private static UriMatcher uriMatcher;

    /**
     * Double-checked lazy setup, called at the start of every entry point because static methods
     * such as buildUri can run before onCreate. The package name comes from whichever context
     * reaches it first.
     */
    private static void initAuthority(Context context) {
        AppMethodBeat.i(25342);
        if (authority == null) {
            synchronized (PushMessageProvider.class) {
                if (authority == null) {
                    authority = context.getPackageName() + ".content.provider.pushmsg";
                    // The root code -1 (UriMatcher.NO_MATCH) means only the push_messages path
                    // matches, with code 1; every operation below rejects any other code.
                    uriMatcher = new UriMatcher(-1);
                    uriMatcher.addURI(authority, "push_messages", 1);
                }
            }
        }
        AppMethodBeat.o(25342);
    }

    public static Uri buildUri(String uid) {
        AppMethodBeat.i(25343);
        initAuthority(PushUtils.getAppContext());
        Uri build = new Uri.Builder().scheme("content").authority(authority).appendQueryParameter("uid", uid).appendPath("push_messages").build();
        AppMethodBeat.o(25343);
        return build;
    }

    /**
     * Returns the uid query parameter, or null when the uri is null or has no uid. A null or empty
     * uid makes DatabaseFactory.getDatabase return null, so the caller takes its "db is null"
     * branch.
     */
    private static String getUid(Uri uri) {
        AppMethodBeat.i(25344);
        initAuthority(PushUtils.getAppContext());
        if (uri == null) {
            TraceLog.e("bigo-push", "PushMessageProvider#getQueryParameter, error, uri is null.");
            AppMethodBeat.o(25344);
            return null;
        }
        if (TextUtils.isEmpty("uid")) {
            TraceLog.e("bigo-push", "PushMessageProvider#getQueryParameter, error, key is null.");
            AppMethodBeat.o(25344);
            return null;
        }
        String queryParameter = uri.getQueryParameter("uid");
        new StringBuilder("PushMessageProvider#getQueryParameter, ").append("uid").append("=").append(queryParameter).append(".");
        AppMethodBeat.o(25344);
        return queryParameter;
    }

    /**
     * Reports the directory MIME type for the push_messages path and null for any other uri.
     */
    public String getType(Uri uri) {
        AppMethodBeat.i(25345);
        initAuthority(PushUtils.getAppContext());
        if (uriMatcher.match(uri) != 1) {
            AppMethodBeat.o(25345);
            return null;
        }
        AppMethodBeat.o(25345);
        return "vnd.android.cursor.dir/vnd.bigo.push_message";
    }

    /**
     * getContext is null until the provider is attached, so the SDK's app context is used instead.
     * Returning true marks the provider as loaded; no database is opened here, because each uid's
     * file opens on its first use.
     */
    public boolean onCreate() {
        AppMethodBeat.i(25346);
        Context context = getContext();
        if (context == null) {
            context = PushUtils.getAppContext();
        }
        initAuthority(context);
        DatabaseFactory.init(context);
        AppMethodBeat.o(25346);
        return true;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        AppMethodBeat.i(25347);
        initAuthority(PushUtils.getAppContext());
        new StringBuilder("PushMessageProvider#query push_messages table. uri:{").append(uri).append("}");
        // The uid from the uri picks which user's file is opened. If that uid differs from the
        // last request, the previous user's helper is closed.
        SQLiteDatabase database = DatabaseFactory.getDatabase(getUid(uri));
        if (database == null) {
            TraceLog.e("bigo-push", "PushMessageProvider#query push_messages table error, db is null.");
            AppMethodBeat.o(25347);
            return null;
        }
        SQLiteQueryBuilder sQLiteQueryBuilder = new SQLiteQueryBuilder();
        sQLiteQueryBuilder.setTables("push_messages");
        if (uriMatcher.match(uri) != 1) {
            TraceLog.e("bigo-push", "PushMessageProvider#query push_messages table with unknown uri:" + uri);
            AppMethodBeat.o(25347);
            return null;
        }
        // Projection, selection, arguments and sort order are passed through unchanged, with no
        // grouping, having clause or limit. The cursor reads from the database that
        // DatabaseFactory currently holds.
        Cursor query = sQLiteQueryBuilder.query(database, projection, selection, selectionArgs, null, null, sortOrder, null);
        AppMethodBeat.o(25347);
        return query;
    }

    public Uri insert(Uri uri, ContentValues contentValues) {
        AppMethodBeat.i(25348);
        initAuthority(PushUtils.getAppContext());
        new StringBuilder("PushMessageProvider#insert push_messages table values[").append(contentValues).append("], uri:{").append(uri).append("}");
        SQLiteDatabase database = DatabaseFactory.getDatabase(getUid(uri));
        if (database == null) {
            TraceLog.e("bigo-push", "PushMessageProvider#insert push_messages table error, db is null.");
            AppMethodBeat.o(25348);
            return null;
        } else if (uriMatcher.match(uri) != 1) {
            TraceLog.e("bigo-push", "PushMessageProvider#insert push_messages table with unknown uri:" + uri);
            AppMethodBeat.o(25348);
            return null;
        } else {
            boolean insertOrReplace = false;
            // The flag is removed because push_messages has no such column. Note that the caller's
            // ContentValues object is changed in place. With the flag set, replace overwrites a
            // row that has the same type, sub_type and seq. Without it, insert fails on the UNIQUE
            // constraint and returns -1.
            if (contentValues.containsKey("__sql_insert_or_replace__")) {
                insertOrReplace = contentValues.getAsBoolean("__sql_insert_or_replace__").booleanValue();
                contentValues.remove("__sql_insert_or_replace__");
            }
            long rowId = insertOrReplace ? database.replace("push_messages", null, contentValues) : database.insert("push_messages", null, contentValues);
            if (rowId > 0) {
                Uri withAppendedId = ContentUris.withAppendedId(uri, rowId);
                AppMethodBeat.o(25348);
                return withAppendedId;
            }
            AppMethodBeat.o(25348);
            return null;
        }
    }

    /**
     * Returns -1 when there is no database or the path is unknown. Otherwise it returns the result
     * of insertNewMessages, which is either the full array length or 0.
     */
    public int bulkInsert(Uri uri, ContentValues[] contentValuesArr) {
        AppMethodBeat.i(25349);
        initAuthority(PushUtils.getAppContext());
        new StringBuilder("PushMessageProvider#bulkInsert push_messages table, uri:{").append(uri).append("}");
        SQLiteDatabase database = DatabaseFactory.getDatabase(getUid(uri));
        if (database == null) {
            TraceLog.e("bigo-push", "PushMessageProvider#bulkInsert data into push_messages table error, db is null.");
            AppMethodBeat.o(25349);
            return -1;
        }
        int insertNewMessages = -1;
        if (uriMatcher.match(uri) != 1) {
            TraceLog.e("bigo-push", "PushMessageProvider#bulkInsert push_messages table with unknown uri:" + uri);
        } else {
            insertNewMessages = insertNewMessages(database, contentValuesArr);
        }
        AppMethodBeat.o(25349);
        return insertNewMessages;
    }

    /**
     * The selection is passed straight through. A null selection deletes every row in that user's
     * table, and the number of deleted rows is returned.
     */
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        AppMethodBeat.i(25350);
        initAuthority(PushUtils.getAppContext());
        new StringBuilder("PushMessageProvider#delete push_messages table, uri:{").append(uri).append("}");
        SQLiteDatabase database = DatabaseFactory.getDatabase(getUid(uri));
        if (database == null) {
            TraceLog.e("bigo-push", "PushMessageProvider#delete push_messages table error, db is null.");
            AppMethodBeat.o(25350);
            return -1;
        }
        int delete = -1;
        if (uriMatcher.match(uri) != 1) {
            TraceLog.e("bigo-push", "PushMessageProvider#delete push_messages table with unknown uri:" + uri);
        } else {
            delete = database.delete("push_messages", selection, selectionArgs);
        }
        AppMethodBeat.o(25350);
        return delete;
    }

    /**
     * Returns the number of rows changed, or -1 when there is no database or the path is unknown.
     */
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        AppMethodBeat.i(25351);
        initAuthority(PushUtils.getAppContext());
        new StringBuilder("PushMessageProvider#update push_messages table, uri:{").append(uri).append("}");
        SQLiteDatabase database = DatabaseFactory.getDatabase(getUid(uri));
        if (database == null) {
            TraceLog.e("bigo-push", "PushMessageProvider#update push_messages table error, db is null.");
            AppMethodBeat.o(25351);
            return -1;
        }
        int update = -1;
        if (uriMatcher.match(uri) != 1) {
            TraceLog.e("bigo-push", "PushMessageProvider#update push_messages table with unknown uri:" + uri);
        } else {
            update = database.update("push_messages", contentValues, selection, selectionArgs);
        }
        AppMethodBeat.o(25351);
        return update;
    }

    /**
     * All or nothing: every row is written inside one transaction that commits only if each write
     * returns a positive row id. For example, if 3 rows are given and one plain insert hits the
     * UNIQUE key, rowsAdded is 2, which is less than 3. Nothing is kept in that case and 0 is
     * returned. Null or empty input returns 0 without starting a transaction.
     */
    private static int insertNewMessages(SQLiteDatabase sQLiteDatabase, ContentValues[] contentValuesArr) {
        AppMethodBeat.i(25352);
        initAuthority(PushUtils.getAppContext());
        int inserted = 0;
        if (contentValuesArr == null || contentValuesArr.length <= 0) {
            TraceLog.e("bigo-push", "PushMessageProvider#insertNewMessages, values is empty.");
            AppMethodBeat.o(25352);
            return 0;
        }
        // elapsedRealtime marks the start, so the log below can report how long the whole batch
        // took.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int length = contentValuesArr.length;
        try {
            try {
                sQLiteDatabase.beginTransaction();
                int rowsAdded = 0;
                for (ContentValues contentValues : contentValuesArr) {
                    boolean insertOrReplace;
                    if (contentValues.containsKey("__sql_insert_or_replace__")) {
                        insertOrReplace = contentValues.getAsBoolean("__sql_insert_or_replace__").booleanValue();
                        // This is the same per-row flag as in insert, removed from each
                        // caller-supplied ContentValues before it is written.
                        contentValues.remove("__sql_insert_or_replace__");
                    } else {
                        insertOrReplace = false;
                    }
                    if ((insertOrReplace ? sQLiteDatabase.replace("push_messages", null, contentValues) : sQLiteDatabase.insert("push_messages", null, contentValues)) > 0) {
                        rowsAdded++;
                    }
                }
                // 全部写入成功才提交事务
                if (rowsAdded >= length) {
                    new StringBuilder("#insertNewMessages, set transaction successful:").append(rowsAdded);
                    sQLiteDatabase.setTransactionSuccessful();
                    inserted = rowsAdded;
                } else {
                    TraceLog.e("bigo-push", "PushMessageProvider#insertNewMessages error. count:" + length + ",rowsAdded:" + rowsAdded);
                }
            } catch (Exception e) {
                TraceLog.e("bigo-push", "PushMessageProvider#insertNewMessages error", e);
                PushUtils.reportError(7, "count:" + length + ", exception:" + e);
            }
        } catch (Throwable th) {
            try {
                sQLiteDatabase.endTransaction();
            } catch (Exception e2) {
                TraceLog.e("bigo-push", "PushMessageProvider#insertNewMessages error", e2);
            }
            AppMethodBeat.o(25352);
            throw th;
        }
        // endTransaction commits if setTransactionSuccessful ran and rolls back otherwise. A
        // failure here is only logged, so the method still returns the count.
        try {
            sQLiteDatabase.endTransaction();
        } catch (Exception e3) {
            TraceLog.e("bigo-push", "PushMessageProvider#insertNewMessages error", e3);
        }
        TraceLog.i("bigo-push", "PushMessageProvider#insertNewMessages use time=" + (SystemClock.elapsedRealtime() - elapsedRealtime) + ", count:" + length + ",rowsAdded:" + inserted);
        AppMethodBeat.o(25352);
        return inserted;
    }
}
