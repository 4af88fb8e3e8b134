/*
 * Schema management for the chats table, which holds one row per (chatId, chatType) with draft
 * text and time, an unread count and twenty spare text columns.
 */
package sg.bigo.sdk.message.database.maintenance;

import android.database.SQLException;
import android.provider.BaseColumns;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.message.database.SQLiteDatabaseWrapper;

public final class ChatTable implements BaseColumns {
    public static void dropTable(SQLiteDatabaseWrapper db) {
        AppMethodBeat.i(16119);
        db.execSQL("DROP TABLE IF EXISTS chats");
        AppMethodBeat.o(16119);
    }

    /**
     * For databases at version 2 or below, rebuilds the table by renaming it, creating it with the
     * current schema and copying rows across. INSERT ... SELECT * needs the old table to have the
     * same number of columns in the same order, and a duplicate (chatId, chatType) pair makes the
     * copy fail on the UNIQUE constraint.
     */
    public static void upgradeTable(SQLiteDatabaseWrapper db, int oldVersion) {
        AppMethodBeat.i(16120);
        if (oldVersion <= 2) {
            db.execSQL("ALTER TABLE chats RENAME TO temp_chats");
            db.execSQL("CREATE TABLE IF NOT EXISTS chats (_id INTEGER PRIMARY KEY AUTOINCREMENT, chatId INTEGER DEFAULT 0,chatType INTEGER DEFAULT 0,draft_content TEXT,draft_time INTEGER DEFAULT 0,unread INTEGER DEFAULT 0,extra_data0 TEXT,extra_data1 TEXT,extra_data2 TEXT,extra_data3 TEXT,extra_data4 TEXT,extra_data5 TEXT,extra_data6 TEXT,extra_data7 TEXT,extra_data8 TEXT,extra_data9 TEXT,extra_data10 TEXT,extra_data11 TEXT,extra_data12 TEXT,extra_data13 TEXT,extra_data14 TEXT,extra_data15 TEXT,extra_data16 TEXT,extra_data17 TEXT,extra_data18 TEXT,extra_data19 TEXT,UNIQUE (chatId, chatType));");
            db.execSQL("INSERT INTO chats SELECT * FROM temp_chats");
            db.execSQL("DROP TABLE IF EXISTS temp_chats");
        }
        AppMethodBeat.o(16120);
    }

    public static void createTableIfNotExist(SQLiteDatabaseWrapper db) throws SQLException {
        AppMethodBeat.i(16121);
        // A null database is logged and ignored rather than thrown.
        if (db == null) {
            TraceLog.e("imsdk-db", "ChatTable#createTableIfNotExist error, database is null");
            AppMethodBeat.o(16121);
            return;
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS chats (_id INTEGER PRIMARY KEY AUTOINCREMENT, chatId INTEGER DEFAULT 0,chatType INTEGER DEFAULT 0,draft_content TEXT,draft_time INTEGER DEFAULT 0,unread INTEGER DEFAULT 0,extra_data0 TEXT,extra_data1 TEXT,extra_data2 TEXT,extra_data3 TEXT,extra_data4 TEXT,extra_data5 TEXT,extra_data6 TEXT,extra_data7 TEXT,extra_data8 TEXT,extra_data9 TEXT,extra_data10 TEXT,extra_data11 TEXT,extra_data12 TEXT,extra_data13 TEXT,extra_data14 TEXT,extra_data15 TEXT,extra_data16 TEXT,extra_data17 TEXT,extra_data18 TEXT,extra_data19 TEXT,UNIQUE (chatId, chatType));");
        AppMethodBeat.o(16121);
    }
}
