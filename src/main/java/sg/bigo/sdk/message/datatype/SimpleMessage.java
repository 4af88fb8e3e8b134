/*
 * Holds a message id, chat id, chat type, status byte and time, and converts them to and from
 * ContentValues and a Parcel. The same status and time fields serve two key sets:
 * genContentValuesOfSend uses "status" and "time", genContentValuesOfRead uses "read_status" and
 * "send_read_time", and copyFrom accepts either set.
 */
package sg.bigo.sdk.message.datatype;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class SimpleMessage implements Parcelable {
    public static final Parcelable.Creator<SimpleMessage> CREATOR;
    public long chatId;
    public byte chatType;
    public long msgId;
    public byte status;
    public long time;

    static {
        AppMethodBeat.i(16368);
        CREATOR = new Parcelable.Creator() {
            public final Object createFromParcel(Parcel parcel) {
                AppMethodBeat.i(16361);
                SimpleMessage simpleMessage = new SimpleMessage(parcel);
                AppMethodBeat.o(16361);
                return simpleMessage;
            }

            public final Object[] newArray(int i) {
                return new SimpleMessage[i];
            }
        };
        AppMethodBeat.o(16368);
    }

    public SimpleMessage() {
    }

    /**
     * Reads fields in the order writeToParcel writes them, msgId, chatId, chatType, status, time;
     * the two must change together.
     */
    protected SimpleMessage(Parcel parcel) {
        AppMethodBeat.i(16362);
        this.msgId = parcel.readLong();
        this.chatId = parcel.readLong();
        this.chatType = parcel.readByte();
        this.status = parcel.readByte();
        this.time = parcel.readLong();
        AppMethodBeat.o(16362);
    }

    /**
     * Only keys present overwrite a field, and a null argument changes nothing. When both key sets
     * are present the send-side keys win, so {"status": 1, "read_status": 2} leaves status at 1.
     */
    public void copyFrom(ContentValues contentValues) {
        AppMethodBeat.i(16363);
        if (contentValues == null) {
            AppMethodBeat.o(16363);
            return;
        }
        if (contentValues.containsKey("_id")) {
            this.msgId = contentValues.getAsLong("_id").longValue();
        }
        if (contentValues.containsKey("chat_id")) {
            this.chatId = contentValues.getAsLong("chat_id").longValue();
        }
        if (contentValues.containsKey("chat_type")) {
            this.chatType = contentValues.getAsByte("chat_type").byteValue();
        }
        if (contentValues.containsKey("status")) {
            this.status = contentValues.getAsByte("status").byteValue();
        } else if (contentValues.containsKey("read_status")) {
            this.status = contentValues.getAsByte("read_status").byteValue();
        }
        // This branch returns early, so "send_read_time" is consulted only when "time" is absent.
        if (contentValues.containsKey("time")) {
            this.time = contentValues.getAsLong("time").longValue();
            AppMethodBeat.o(16363);
            return;
        } else if (contentValues.containsKey("send_read_time")) {
            this.time = contentValues.getAsLong("send_read_time").longValue();
        }
        AppMethodBeat.o(16363);
    }

    public ContentValues genContentValuesOfSend() {
        AppMethodBeat.i(16364);
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", Long.valueOf(this.msgId));
        contentValues.put("chat_id", Long.valueOf(this.chatId));
        contentValues.put("chat_type", Byte.valueOf(this.chatType));
        contentValues.put("status", Byte.valueOf(this.status));
        contentValues.put("time", Long.valueOf(this.time));
        AppMethodBeat.o(16364);
        return contentValues;
    }

    /**
     * Same id fields as the send form, but status and time go out under the read-side keys, which
     * copyFrom maps back onto the same two fields.
     */
    public ContentValues genContentValuesOfRead() {
        AppMethodBeat.i(16365);
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", Long.valueOf(this.msgId));
        contentValues.put("chat_id", Long.valueOf(this.chatId));
        contentValues.put("chat_type", Byte.valueOf(this.chatType));
        contentValues.put("read_status", Byte.valueOf(this.status));
        contentValues.put("send_read_time", Long.valueOf(this.time));
        AppMethodBeat.o(16365);
        return contentValues;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        AppMethodBeat.i(16366);
        parcel.writeLong(this.msgId);
        parcel.writeLong(this.chatId);
        parcel.writeByte(this.chatType);
        parcel.writeByte(this.status);
        parcel.writeLong(this.time);
        AppMethodBeat.o(16366);
    }

    /**
     * Two distinct instances are equal only when they share a positive msgId, whatever their other
     * fields; msgId 5 with chatId 1 equals msgId 5 with chatId 2, while two instances with msgId 0
     * are each equal only to themselves.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if ((obj instanceof SimpleMessage) && ((SimpleMessage) obj).msgId == this.msgId && this.msgId > 0) {
            return true;
        }
        return false;
    }

    public String toString() {
        AppMethodBeat.i(16367);
        String str = "msgId=" + this.msgId + ", chatId=" + this.chatId + ", chatType=" + this.chatType + ", status=" + this.status + ", time=" + this.time;
        AppMethodBeat.o(16367);
        return str;
    }
}
