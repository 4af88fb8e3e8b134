/*
 * Holds one push message and converts it to and from a push_messages row. The Cursor constructor
 * reads each column by name, and toContentValues writes every column except _id, storing ackStatus
 * as 1 or 0. A message's identity is its type, subType and seq, which matches the table's UNIQUE
 * key. equals compares those three fields, and hashCode hashes the type-subType-seq string from
 * toString, so equal messages hash alike. getStat pulls the stat field out of the reserved JSON
 * inside the content.
 */
package sg.bigo.sdk.push.database.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.push.PushPayload;

public final class PushMessage {
    public final int origin;// 消息来源
    public final int type; // 消息类型
    public final int subType;// 消息子类型
    public final long seq;// 消息序列号
    public final String content;// 消息内容
    public final int time; // 消息时间
    public final int receiveTime;// 消息接收时间
    /**
     * This is 0 for messages built in memory, and only the Cursor constructor sets it.
     * toContentValues leaves it out, so the database assigns _id when the row is inserted.
     */
    public long rowId; // Cursor的rowId
    /**
     * New messages start as false. The value is stored as 1 or 0, and only 1 reads back as true.
     */
    public boolean ackStatus;// 是否ACK

    public PushMessage(int origin, int type, int subType, long seq, int time, int receiveTime, String content) {
        this.origin = origin;
        this.type = type;
        this.subType = subType;
        this.time = time;
        this.receiveTime = receiveTime;
        this.seq = seq;
        this.content = content;
        this.ackStatus = false;
    }

    public PushMessage(int origin, int type, int subType, long seq, int time, int receiveTime) {
        // Uses an empty string for content, not null; getStat returns null for such a message.
        this(origin, type, subType, seq, time, receiveTime, "");
    }

    /**
     * The cursor must be positioned on a row that contains every column named here, including _id.
     */
    public PushMessage(Cursor cursor) {
        AppMethodBeat.i(25353);
        this.rowId = cursor.getLong(cursor.getColumnIndex("_id"));
        this.origin = cursor.getInt(cursor.getColumnIndex("origin"));
        this.type = cursor.getInt(cursor.getColumnIndex("type"));
        this.subType = cursor.getInt(cursor.getColumnIndex("sub_type"));
        this.seq = cursor.getLong(cursor.getColumnIndex("seq"));
        this.content = cursor.getString(cursor.getColumnIndex("content"));
        this.time = cursor.getInt(cursor.getColumnIndex("time"));
        this.receiveTime = cursor.getInt(cursor.getColumnIndex("receive_time"));
        this.ackStatus = cursor.getInt(cursor.getColumnIndex("ack_status")) == 1;
        AppMethodBeat.o(25353);
    }

    public final ContentValues toContentValues() {
        AppMethodBeat.i(25354);
        ContentValues contentValues = new ContentValues();
        contentValues.put("origin", Integer.valueOf(this.origin));
        contentValues.put("type", Integer.valueOf(this.type));
        contentValues.put("sub_type", Integer.valueOf(this.subType));
        contentValues.put("seq", Long.valueOf(this.seq));
        contentValues.put("content", this.content);
        contentValues.put("time", Integer.valueOf(this.time));
        contentValues.put("receive_time", Integer.valueOf(this.receiveTime));
        contentValues.put("ack_status", Integer.valueOf(this.ackStatus ? 1 : 0));
        AppMethodBeat.o(25354);
        return contentValues;
    }

    public final int hashCode() {
        AppMethodBeat.i(25355);
        // Built from toString's type-subType-seq text, so it agrees with equals. Content, times
        // and ackStatus do not affect it.
        int hashCode = toString().hashCode();
        AppMethodBeat.o(25355);
        return hashCode;
    }

    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof PushMessage)) {
            return false;
        }
        PushMessage pushMessage = (PushMessage) obj;
        if (pushMessage.type == this.type && pushMessage.subType == this.subType && pushMessage.seq == this.seq) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when content is empty, does not parse into a payload, or has an empty reserved
     * field, and also when reserved is not valid JSON. It returns "" when reserved parses but has
     * no stat key. For example, reserved {"stat":"a"} gives "a".
     */
    public final String getStat() {
        AppMethodBeat.i(25356);
        if (TextUtils.isEmpty(this.content)) {
            AppMethodBeat.o(25356);
            return null;
        }
        PushPayload fromJson = PushPayload.fromJson(this.content);
        if (fromJson == null || TextUtils.isEmpty(fromJson.reserved)) {
            AppMethodBeat.o(25356);
            return null;
        }
        String str = null;
        try {
            str = new JSONObject(fromJson.reserved).optString("stat", "");
        } catch (JSONException e) {
            TraceLog.i("bigo-push", "invalid reserved json! " + fromJson.reserved);
        }
        AppMethodBeat.o(25356);
        return str;
    }

    public final String toString() {
        AppMethodBeat.i(25357);
        // The key fields joined by dashes; for example, type 1, subType 2 and seq 30 give
        // "1-2-30".
        String str = this.type + "-" + this.subType + "-" + this.seq;
        AppMethodBeat.o(25357);
        return str;
    }
}
