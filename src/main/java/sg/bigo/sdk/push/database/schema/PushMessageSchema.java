/*
 * Defines the push_messages table used by MessageSQLiteOpenHelper. The table has an autoincrement
 * _id, message columns with defaults, and a UNIQUE(type, sub_type, seq) key. With that key, a
 * repeated message fails on a plain insert and overwrites the earlier row on a replace. upgrade
 * does nothing at schema version 1.
 */
package sg.bigo.sdk.push.database.schema;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class PushMessageSchema implements BaseColumns {



    public static void createTable(SQLiteDatabase sQLiteDatabase) {
        AppMethodBeat.i(25358);
        sQLiteDatabase.execSQL("CREATE TABLE push_messages(_id INTEGER PRIMARY KEY AUTOINCREMENT, origin INTEGER DEFAULT -1,type INTEGER NOT NULL, sub_type INTEGER NOT NULL, seq INTEGER NOT NULL,content TEXT,time INTEGER DEFAULT 0,receive_time INTEGER DEFAULT 0,ack_status INTEGER DEFAULT 0,UNIQUE(type,sub_type,seq));");
        AppMethodBeat.o(25358);
    }

    public static void upgrade() {
    }
}
