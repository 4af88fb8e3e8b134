/*
 * Schema helpers for the messages table: creating it with its chat_id index, upgrading older
 * versions, dropping it, building a projection that selects every column under a prefixed alias,
 * and moving messages in some statuses to others. Rows are unique per (uid, send_seq).
 */
package sg.bigo.sdk.message.database.maintenance;

import android.content.ContentValues;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.message.database.SQLiteDatabaseWrapper;

public final class MessageTable implements BaseColumns {
    /**
     * Joins prefix and name with an underscore, e.g. ("m", "chat_id") gives "m_chat_id"; a null or
     * empty prefix returns the name unchanged.
     */
    public static String prefixedName(String rawName, String prefix) {
        AppMethodBeat.i(16122);
        if (TextUtils.isEmpty(prefix)) {
            AppMethodBeat.o(16122);
            return rawName;
        }
        String str = prefix + "_" + rawName;
        AppMethodBeat.o(16122);
        return str;
    }

    /**
     * Aliases every messages column as prefix + "_" + column, matching prefixedName, so "_id"
     * becomes "m__id" for prefix "m". The prefix is not checked, so an empty one yields aliases
     * like "_chat_id". A column added to the table must be added here too to be read through these
     * aliases.
     */
    public static final String buildProjection(String prefix) {
        AppMethodBeat.i(16123);
        String result = "_id AS " + prefix + "__id" + ",chat_id AS " + prefix + "_chat_id" + ",chat_type AS " + prefix + "_chat_type" + ",uid AS " + prefix + "_uid" + ",send_seq AS " + prefix + "_send_seq" + ",server_seq AS " + prefix + "_server_seq" + ",content AS " + prefix + "_content" + ",msg_type AS " + prefix + "_msg_type" + ",status AS " + prefix + "_status" + ",time AS " + prefix + "_time" + ",read_status AS " + prefix + "_read_status" + ",send_read_seq AS " + prefix + "_send_read_seq" + ",send_read_time AS " + prefix + "_send_read_time" + ",extra_data0 AS " + prefix + "_extra_data0" + ",extra_data1 AS " + prefix + "_extra_data1" + ",extra_data2 AS " + prefix + "_extra_data2" + ",extra_data3 AS " + prefix + "_extra_data3" + ",extra_data4 AS " + prefix + "_extra_data4" + ",extra_data5 AS " + prefix + "_extra_data5" + ",extra_data6 AS " + prefix + "_extra_data6" + ",extra_data7 AS " + prefix + "_extra_data7" + ",extra_data8 AS " + prefix + "_extra_data8" + ",extra_data9 AS " + prefix + "_extra_data9" + ",extra_data10 AS " + prefix + "_extra_data10" + ",extra_data11 AS " + prefix + "_extra_data11" + ",extra_data12 AS " + prefix + "_extra_data12" + ",extra_data13 AS " + prefix + "_extra_data13" + ",extra_data14 AS " + prefix + "_extra_data14" + ",extra_data15 AS " + prefix + "_extra_data15" + ",extra_data16 AS " + prefix + "_extra_data16" + ",extra_data17 AS " + prefix + "_extra_data17" + ",extra_data18 AS " + prefix + "_extra_data18" + ",extra_data19 AS " + prefix + "_extra_data19";
        AppMethodBeat.o(16123);
        return result;
    }

    public static void dropTable(SQLiteDatabaseWrapper db) {
        AppMethodBeat.i(16124);
        db.execSQL("DROP TABLE IF EXISTS messages");
        AppMethodBeat.o(16124);
    }

    /**
     * Databases at version 1 or older lack the chat_id index that createTableIfNotExist now
     * creates; IF NOT EXISTS makes a repeat harmless.
     */
    public static void upgradeTable(SQLiteDatabaseWrapper db, int oldVersion) {
        AppMethodBeat.i(16125);
        if (oldVersion <= 1) {
            db.execSQL("CREATE INDEX IF NOT EXISTS chat_id_index ON messages (chat_id)");
        }
        AppMethodBeat.o(16125);
    }

    /**
     * In one transaction, sets status 4 on rows with status 1, 2 or 31 and status 7 on rows with
     * status 6 or 30, so both updates commit together. A null database is logged and skipped.
     */
    public static void updateAllSendingMsgFail(SQLiteDatabaseWrapper db) {
        AppMethodBeat.i(16126);
        if (db == null) {
            TraceLog.e("imsdk-db", "MessageTable#updateAllSendingMsgFail error, db is null");
            AppMethodBeat.o(16126);
            return;
        }
        db.beginTransaction(null);
        ContentValues values = new ContentValues();
        values.put("status", Byte.valueOf((byte) 4));
        db.update("messages", values, "status = 1 OR status = 2 OR status = 31", null);
        // Reset so the second update carries only its own status value.
        values.clear();
        values.put("status", Byte.valueOf((byte) 7));
        db.update("messages", values, "status = 6 OR status = 30", null);
        db.setTransactionSuccessful();
        db.endTransaction(null);
        AppMethodBeat.o(16126);
    }

    public static void createTableIfNotExist(SQLiteDatabaseWrapper db) {
        AppMethodBeat.i(16127);
        if (db == null) {
            TraceLog.e("imsdk-db", "MessageTable#createTableIfNotExist error, database is null");
            AppMethodBeat.o(16127);
            return;
        }
        // Rows are unique on (uid, send_seq); msg_type defaults to 1 and status to 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, chat_id INTEGER DEFAULT 0,chat_type INTEGER DEFAULT 0,uid INTEGER DEFAULT 0,send_seq INTEGER DEFAULT 0,server_seq INTEGER DEFAULT 0,content TEXT,msg_type INTEGER DEFAULT 1,status INTEGER DEFAULT 0,time INTEGER DEFAULT 0,read_status INTEGER DEFAULT 0,send_read_seq INTEGER DEFAULT 0,send_read_time INTEGER DEFAULT 0,extra_data0 TEXT,extra_data1 TEXT,extra_data2 TEXT,extra_data3 TEXT,extra_data4 TEXT,extra_data5 TEXT,extra_data6 TEXT,extra_data7 TEXT,extra_data8 TEXT,extra_data9 TEXT,extra_data10 TEXT,extra_data11 TEXT,extra_data12 TEXT,extra_data13 TEXT,extra_data14 TEXT,extra_data15 TEXT,extra_data16 TEXT,extra_data17 TEXT,extra_data18 TEXT,extra_data19 TEXT,UNIQUE (uid, send_seq));");
        // The same index upgradeTable adds for old versions, so new and upgraded databases end up
        // alike.
        db.execSQL("CREATE INDEX IF NOT EXISTS chat_id_index ON messages (chat_id)");
        AppMethodBeat.o(16127);
    }
}
