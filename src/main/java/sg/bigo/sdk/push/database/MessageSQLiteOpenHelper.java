/*
 * Opens the per-user push database, naming the file after the uid and creating the push_messages
 * table when the file is first created. The schema version is 1, so onUpgrade runs only for a file
 * that stores a lower version; it logs both versions, calls the schema's upgrade step and logs how
 * long that took. DatabaseFactory reads mUid to decide whether a cached helper matches a request.
 */
package sg.bigo.sdk.push.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.push.database.schema.PushMessageSchema;

public final class MessageSQLiteOpenHelper extends SQLiteOpenHelper {
    /**
     * Package-private so DatabaseFactory can compare it with a requested uid before reusing this
     * helper.
     */
    final String mUid;
    private Context mContext;

    /**
     * The uid is used as given, so each distinct uid string gets its own file; for example, uid
     * "42" gives push_u42.db.
     */
    private static String getDbName(String uid) {
        AppMethodBeat.i(25337);
        String str = "push_u" + uid + ".db";
        AppMethodBeat.o(25337);
        return str;
    }

    MessageSQLiteOpenHelper(Context context, String uid) {
        // Passing version 1 means onCreate builds the table for a new file, and onUpgrade runs
        // only for an older file.
        super(context, getDbName(uid), null, 1);
        AppMethodBeat.i(25338);
        mContext = context.getApplicationContext();
        mUid = uid;
        new StringBuilder("MessageSQLiteOpenHelper, init, database ").append(getDbName(uid)).append(" init");
        AppMethodBeat.o(25338);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase sQLiteDatabase) {
        AppMethodBeat.i(25339);
        PushMessageSchema.createTable(sQLiteDatabase);
        AppMethodBeat.o(25339);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final synchronized void close() {
        AppMethodBeat.i(25340);
        super.close();
        new StringBuilder("MessageSQLiteOpenHelper, database ").append(getDbName(mUid)).append(" closed");
        AppMethodBeat.o(25340);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        AppMethodBeat.i(25341);
        TraceLog.i("bigo-push", "MessageSQLiteOpenHelper#onUpgrade:" + i + " -> " + i2);
        // uptimeMillis is used only as a start point for measuring how long the upgrade step
        // takes.
        long uptimeMillis = SystemClock.uptimeMillis();
        PushMessageSchema.upgrade();
        TraceLog.i("bigo-push", "MessageSQLiteOpenHelper#onUpgrade done, time:" + (SystemClock.uptimeMillis() - uptimeMillis));
        AppMethodBeat.o(25341);
    }
}
