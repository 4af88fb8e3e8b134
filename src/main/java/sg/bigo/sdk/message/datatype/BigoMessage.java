/*
 * BigoMessage holds one chat message and moves it between three forms: an Android Parcel (the
 * Parcel constructor and writeToParcel, which use the same field order), database ContentValues
 * (genSimpleContentValues, genAllContentValues and copyFrom(ContentValues)), and other instances
 * (copyFrom(BigoMessage), cloneMessage). Fields beyond the fixed columns live in a
 * MessagesExtraData, and the text effect and push tag are kept as strings in its data1 and data4
 * slots. msgType is final, so both copyFrom methods refuse a source of a different type. Two
 * messages count as equal when they share a uid and match on local id, server sequence or send
 * sequence.
 */
package sg.bigo.sdk.message.datatype;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.log.TraceLog;

public class BigoMessage implements Parcelable {
    private static final long serialVersionUID = 0x1;
    public static final byte MSG_TYPE_CUPID_LIKE_NO_PUSH = 0x2b;
    /**
     * Values stored through setPushTag; getPushTag falls back to 0, which equals PUSH_TAG_DEFAULT,
     * when the stored text is not a byte number.
     */
    public static final byte PUSH_TAG_DEFAULT = 0x0;
    public static final byte PUSH_TAG_FORCE_NOPUSH = 0x2;
    public static final byte PUSH_TAG_FORCE_PUSH = 0x1;
    /**
     * Values for readStatus rather than status.
     */
    public static final byte READ_SENDING_STATUS = 0x4;
    public static final byte READ_SEND_STATUS_FAILED = 0x3;
    public static final byte READ_SEND_STATUS_SUC = 0x2;
    public static final byte READ_STATUS_DEFAULT = 0x0;
    public static final byte READ_STATUS_READ = 0x1;
    public static final byte STATUE_ALL_USER_BANNED_IN_THIS_GROUP = 0x1d;
    public static final byte STATUE_BANNED_IN_ALL_GROUP = 0x1c;
    public static final byte STATUE_BANNED_IN_THIS_GROUP = 0x1b;
    public static final byte STATUE_CONTENT_EXCEED_LIMIT = 0x22;
    public static final byte STATUE_REJECT_GROUP_DISMISS = 0x1a;
    public static final byte STATUE_REJECT_NOT_EXIST_GROUP = 0x19;
    public static final byte STATUE_REJECT_NO_IN_GROUP = 0x18;
    public static final byte STATUS_ACK = 0x3;
    public static final byte STATUS_ALL_IN_BLACKLIST = 0x26;
    public static final byte STATUS_DOWNLOADING = 0x5;
    public static final byte STATUS_DOWNLOAD_FAIL = 0x8;
    public static final byte STATUS_DOWNLOAD_SUCCESS = 0x21;
    public static final byte STATUS_DOWNLOAD_WAITING = 0x20;
    public static final byte STATUS_FAILED = 0x4;
    public static final byte STATUS_FRIEND_REQUEST_LIMIT = 0x13;
    public static final byte STATUS_MORE_THAN_ALL_FANS_SESSION_LIMIT = 0x11;
    public static final byte STATUS_MORE_THAN_SINGLE_FANS_SESSION_LIMIT = 0x10;
    public static final byte STATUS_PEER_LOW_VERSION = 0x12;
    public static final byte STATUS_RECV_IN_BLACKLIST = 0x25;
    public static final byte STATUS_REJECT_BLACKLIST = 0xa;
    public static final byte STATUS_REJECT_DATE_MATCH_EXPIRED = 0x24;
    public static final byte STATUS_REJECT_MULTIMEDIA_LIMIT = 0x15;
    public static final byte STATUS_REJECT_NOT_FOLLOW_EACH_OTHER = 0xf;
    public static final byte STATUS_REJECT_NOT_FRIEND = 0x9;
    public static final byte STATUS_REJECT_OTHER_NOT_FOLLOW_U = 0xe;
    public static final byte STATUS_REJECT_PRIVACY_SETTING = 0x17;
    public static final byte STATUS_REJECT_SENDER_BANNED = 0x16;
    public static final byte STATUS_REJECT_SENSITIVE_WORDS = 0x14;
    public static final byte STATUS_REJECT_U_NOT_FOLLOW_OTHER = 0xd;
    public static final byte STATUS_SENDING = 0x2;
    public static final byte STATUS_SHOWN = 0xb;
    public static final byte STATUS_STRUCT_EXCEPTION = 0x23;
    public static final byte STATUS_UNKNOWN = 0x0;
    public static final byte STATUS_UNSHOWN = 0xc;
    public static final byte STATUS_UPLOADING = 0x6;
    public static final byte STATUS_UPLOAD_FAIL = 0x7;
    public static final byte STATUS_UPLOAD_SUCCESS = 0x1f;
    public static final byte STATUS_UPLOAD_WAITING = 0x1e;
    public static final byte STATUS_WAITING = 0x1;
    public static final byte TYPE_ADD_FRIEND_OP = 0x17;
    public static final byte TYPE_ADD_FRIEND_REQ = 0x16;
    public static final byte TYPE_AT = 0x28;
    public static final byte TYPE_BECOME_BUDDY = 0x8;
    public static final byte TYPE_CALL = 0x1b;
    public static final byte TYPE_CARD = 0x19;
    public static final byte TYPE_DATE_CHAT_TOOL_AUTH_REQ = 0x26;
    public static final byte TYPE_DATE_CHAT_TOOL_AUTH_RES = 0x27;
    public static final byte TYPE_DATE_MATCH_INFO = 0x25;
    public static final byte TYPE_FILE = 0x1e;
    public static final byte TYPE_GAME_INVITE = 0x1a;
    public static final byte TYPE_GIFT = 0x6;
    public static final byte TYPE_GROUP_CHANGE_ATTR = 0x14;
    public static final byte TYPE_GROUP_CHANGE_MEMBER = 0x15;
    public static final byte TYPE_IMG_TEXT = 0x12;
    public static final byte TYPE_INVITE = 0x13;
    public static final byte TYPE_LIKE_BECOME_BUDDY = 0x24;
    public static final byte TYPE_LIKE_LIVE_SHARE = 0x20;
    public static final byte TYPE_LIKE_LONG_VIDEO = 0x2a;
    public static final byte TYPE_LIKE_OFFICE_IMG_TEXT = 0x23;
    public static final byte TYPE_LIKE_PROFILE_SHARE = 0x21;
    public static final byte TYPE_LIKE_TOPIC_SHARE = 0x22;
    public static final byte TYPE_LIKE_VIDEO_REWARD = 0x29;
    public static final byte TYPE_LIKE_VIDEO_SHARE = 0x1f;
    public static final byte TYPE_LIVE_SHARE = 0x9;
    public static final byte TYPE_MISS_CALL = 0x18;
    public static final byte TYPE_OFFICE = 0x7;
    public static final byte TYPE_PEER_NOT_SUPPORT_VIDEO_IM = 0xb;
    public static final byte TYPE_PICTURE = 0x2;
    public static final byte TYPE_PT_ADD_FRIEND = 0x10;
    public static final byte TYPE_PT_HI = 0x11;
    public static final byte TYPE_READ = 0xa;
    public static final byte TYPE_REPLY = 0x1c;
    public static final byte TYPE_SIGNAL = 0x5;
    public static final byte TYPE_TEXT = 0x1;
    public static final byte TYPE_VIDEO = 0x4;
    public static final byte TYPE_VOICE = 0x3;
    /**
     * Identity transform: returns the same instance unchanged, with no copy.
     */
    public static final MessageTransform<BigoMessage> DEFAULT_CREATOR;
    /**
     * Rebuilds a message from a Parcel through the protected constructor, so the result is always
     * a plain BigoMessage.
     */
    public static final Creator<BigoMessage> CREATOR;
    public long chatId;
    public byte chatType;
    public String content;
    /**
     * Local row id. It is filled from "_id" by copyFrom but is left out of both generated
     * ContentValues. equals only trusts it when it is positive.
     */
    public long id;
    /**
     * Each constructor creates this object and never replaces it; every copy path writes into it
     * with copyFrom, so instances do not share extra data.
     */
    public final MessagesExtraData extraData;
    /**
     * Fixed at construction. Neither copyFrom method assigns it; both return false when the source
     * type differs.
     */
    public final byte msgType;
    public byte readStatus;
    public long sendReadSeq;
    public long sendReadTime;
    public long sendSeq;
    public byte status;
    public long time;
    public long serverSeq;
    public long uid;

    static {
        // Each AppMethodBeat.i in this class is paired with an o carrying the same id, including
        // before every early return.
        AppMethodBeat.i(16193);
        DEFAULT_CREATOR = new MessageTransform<BigoMessage>() {
            @Override
            public BigoMessage transform(BigoMessage message) {
                return message;
            }
        };
        CREATOR = new Creator<BigoMessage>() {
            @Override
            public BigoMessage createFromParcel(Parcel source) {
                AppMethodBeat.i(16178);
                BigoMessage bigoMessage = new BigoMessage(source);
                AppMethodBeat.o(16178);
                return bigoMessage;
            }

            @Override
            public BigoMessage[] newArray(int size) {
                return new BigoMessage[size];
            }
        };
        AppMethodBeat.o(16193);
    }

    /**
     * Leaves every other field at its Java default of zero or null.
     */
    public BigoMessage(byte type) {
        AppMethodBeat.i(16179);
        this.extraData = new MessagesExtraData();
        this.msgType = type;
        AppMethodBeat.o(16179);
    }

    /**
     * The read order must match writeToParcel exactly. Reordering or adding a field on only one
     * side shifts every later read.
     */
    protected BigoMessage(Parcel parcel) {
        AppMethodBeat.i(16189);
        this.extraData = new MessagesExtraData();
        this.id = parcel.readLong();
        this.chatId = parcel.readLong();
        this.chatType = parcel.readByte();
        this.uid = parcel.readLong();
        this.sendSeq = parcel.readLong();
        this.serverSeq = parcel.readLong();
        this.content = parcel.readString();
        this.msgType = parcel.readByte();
        this.status = parcel.readByte();
        this.time = parcel.readLong();
        this.readStatus = parcel.readByte();
        this.sendReadSeq = parcel.readLong();
        this.sendReadTime = parcel.readLong();
        // The parceled extra data is copied into the instance created above, because the final
        // field cannot be reassigned.
        this.extraData.copyFrom((MessagesExtraData) parcel.readParcelable(MessagesExtraData.class.getClassLoader()));
        AppMethodBeat.o(16189);
    }

    /**
     * Serialises the effect as JSON into data1; textEffect must be non-null because toJsonText is
     * called on it.
     */
    public void setTextEffect(TextEffect textEffect) {
        AppMethodBeat.i(16180);
        this.extraData.setData1(textEffect.toJsonText());
        AppMethodBeat.o(16180);
    }

    public TextEffect getTextEffect() {
        AppMethodBeat.i(16181);
        TextEffect fromJson = TextEffect.parseJsonText(this.extraData.getData1());
        AppMethodBeat.o(16181);
        return fromJson;
    }

    public void setPushTag(byte tag) {
        AppMethodBeat.i(16182);
        // Stored as decimal text; for example, PUSH_TAG_FORCE_NOPUSH becomes "2".
        this.extraData.setData4(String.valueOf(tag));
        AppMethodBeat.o(16182);
    }

    /**
     * Byte.parseByte throws NumberFormatException for null, empty or non-numeric text and for
     * values outside -128..127. Each of those cases returns 0.
     */
    public byte getPushTag() {
        byte result;
        AppMethodBeat.i(16183);
        String tag = this.extraData.getData4();
        try {
            result = Byte.parseByte(tag);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            result = 0;
        }
        AppMethodBeat.o(16183);
        return result;
    }

    public boolean showUnread() {
        return true;
    }

    public boolean isUnread() {
        // 0xc is the same value as STATUS_UNSHOWN.
        return this.status == 0xc;
    }

    /**
     * Empty here. BigoMultiMediaMessage adds this text before the JSON content and strips it again
     * when parsing.
     */
    protected String prefix() {
        return "";
    }

    /**
     * Adds the read-receipt columns and every column from extraData on top of the simple set.
     * putAll runs last, so an extraData key with the same name as an earlier key, such as the
     * data1 or data4 key, overwrites it.
     */
    public ContentValues genAllContentValues() {
        AppMethodBeat.i(16184);
        ContentValues values = genSimpleContentValues();
        values.put("read_status", Byte.valueOf(this.readStatus));
        values.put("send_read_seq", Long.valueOf(this.sendReadSeq));
        values.put("send_read_time", Long.valueOf(this.sendReadTime));
        values.putAll(this.extraData.genContentValues());
        AppMethodBeat.o(16184);
        return values;
    }

    /**
     * Covers the core columns plus only data1 (text effect) and data4 (push tag) of the extra
     * data. It omits _id, so an insert does not set the row id itself.
     */
    public ContentValues genSimpleContentValues() {
        AppMethodBeat.i(16185);
        ContentValues values = new ContentValues();
        values.put("chat_id", Long.valueOf(this.chatId));
        values.put("chat_type", Byte.valueOf(this.chatType));
        values.put("uid", Long.valueOf(this.uid));
        values.put("send_seq", Long.valueOf(this.sendSeq));
        values.put("server_seq", Long.valueOf(this.serverSeq));
        values.put("content", this.content);
        values.put("msg_type", Byte.valueOf(this.msgType));
        values.put("status", Byte.valueOf(this.status));
        values.put("time", Long.valueOf(this.time));
        values.put(this.extraData.getKeyOfData1(), this.extraData.getData1());
        values.put(this.extraData.getKeyOfData4(), this.extraData.getData4());
        AppMethodBeat.o(16185);
        return values;
    }

    /**
     * Works as a partial update: only keys that are present overwrite fields, and absent keys keep
     * their current values. For example, values holding only status=3 change status and then pass
     * through extraData.copyFrom. It returns false and changes nothing when values is null or its
     * msg_type differs from this message's type.
     */
    public boolean copyFrom(ContentValues values) {
        AppMethodBeat.i(16186);
        if (values == null) {
            AppMethodBeat.o(16186);
            return false;
        } else if (values.containsKey("msg_type") && values.getAsByte("msg_type").byteValue() != this.msgType) {
            TraceLog.e("imsdk-message", "BigoMessage copyFrom error, msgType not equals. values.msgType=" + ((int) values.getAsByte("msg_type").byteValue()) + ", this.msgType=" + ((int) this.msgType));
            AppMethodBeat.o(16186);
            return false;
        } else {
            // _id is read here even though neither generator writes it, so a row loaded from the
            // database brings its id along.
            if (values.containsKey("_id")) {
                this.id = values.getAsLong("_id").longValue();
            }
            if (values.containsKey("chat_id")) {
                this.chatId = values.getAsLong("chat_id").longValue();
            }
            if (values.containsKey("chat_type")) {
                this.chatType = values.getAsByte("chat_type").byteValue();
            }
            if (values.containsKey("uid")) {
                this.uid = values.getAsLong("uid").longValue();
            }
            if (values.containsKey("send_seq")) {
                this.sendSeq = values.getAsLong("send_seq").longValue();
            }
            if (values.containsKey("server_seq")) {
                this.serverSeq = values.getAsLong("server_seq").longValue();
            }
            if (values.containsKey("content")) {
                this.content = values.getAsString("content");
            }
            if (values.containsKey("status")) {
                this.status = values.getAsByte("status").byteValue();
            }
            if (values.containsKey("time")) {
                this.time = values.getAsLong("time").longValue();
            }
            if (values.containsKey("read_status")) {
                this.readStatus = values.getAsByte("read_status").byteValue();
            }
            if (values.containsKey("send_read_seq")) {
                this.sendReadSeq = values.getAsLong("send_read_seq").longValue();
            }
            if (values.containsKey("send_read_time")) {
                this.sendReadTime = values.getAsLong("send_read_time").longValue();
            }
            // Runs whenever the type check passes, even if none of the keys above were present.
            this.extraData.copyFrom(values);
            AppMethodBeat.o(16186);
            return true;
        }
    }

    /**
     * Overwrites every field, including id, with no partial behaviour. msg must be non-null
     * because its type is read first.
     */
    public boolean copyFrom(BigoMessage msg) {
        AppMethodBeat.i(16187);
        if (this.msgType != msg.msgType) {
            TraceLog.e("imsdk-message", "BigoMessage copyFrom error, msgType not equals, this.msgType=" + ((int) this.msgType) + ", msg.msgType=" + ((int) msg.msgType));
            AppMethodBeat.o(16187);
            return false;
        }
        this.id = msg.id;
        this.chatId = msg.chatId;
        this.chatType = msg.chatType;
        this.uid = msg.uid;
        this.sendSeq = msg.sendSeq;
        this.serverSeq = msg.serverSeq;
        this.content = msg.content;
        this.status = msg.status;
        this.time = msg.time;
        this.readStatus = msg.readStatus;
        this.sendReadSeq = msg.sendReadSeq;
        this.sendReadTime = msg.sendReadTime;
        this.extraData.copyFrom(msg.extraData);
        AppMethodBeat.o(16187);
        return true;
    }

    /**
     * The copy has the same type, so copyFrom succeeds. It is a plain BigoMessage even when this
     * object is a subclass, so subclass-only fields are not carried over.
     */
    public BigoMessage cloneMessage() {
        AppMethodBeat.i(16188);
        BigoMessage message = new BigoMessage(this.msgType);
        message.copyFrom(this);
        AppMethodBeat.o(16188);
        return message;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        AppMethodBeat.i(16192);
        BigoMessage cloneMessage = cloneMessage();
        AppMethodBeat.o(16192);
        return cloneMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        AppMethodBeat.i(16190);
        dest.writeLong(this.id);
        dest.writeLong(this.chatId);
        dest.writeByte(this.chatType);
        dest.writeLong(this.uid);
        dest.writeLong(this.sendSeq);
        dest.writeLong(this.serverSeq);
        dest.writeString(this.content);
        dest.writeByte(this.msgType);
        dest.writeByte(this.status);
        dest.writeLong(this.time);
        dest.writeByte(this.readStatus);
        dest.writeLong(this.sendReadSeq);
        dest.writeLong(this.sendReadTime);
        dest.writeParcelable(this.extraData, flags);
        AppMethodBeat.o(16190);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (!(o instanceof BigoMessage)) {
            return false;
        }
        BigoMessage message = (BigoMessage) o;
        if (message.uid != this.uid) {
            return false;
        }
        // Only a positive id is a real row id; two unsaved messages both holding 0 must not match
        // here.
        if (message.id == this.id && this.id > 0) {
            return true;
        }
        if (message.serverSeq == this.serverSeq && this.serverSeq != 0) {
            return true;
        }
        // This is the last check; unequal or zero send sequences mean the messages are treated as
        // different.
        if (message.sendSeq != this.sendSeq || this.sendSeq == 0) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        AppMethodBeat.i(16191);
        // Includes the full content text and the extra data's own string form.
        String extra = "id=" + this.id + ", chatId=" + this.chatId + ", chatType=" + ((int) this.chatType) + ", uid=" + this.uid + ", sendSeq=" + this.sendSeq + ", serverSeq=" + this.serverSeq + ", content={" + this.content + "}, msgType=" + ((int) this.msgType) + ", status=" + ((int) this.status) + ", time=" + this.time + ", readStatus=" + ((int) this.readStatus) + ", sendReadSeq=" + this.sendReadSeq + ", sendReadTime=" + this.sendReadTime + ", " + this.extraData;
        AppMethodBeat.o(16191);
        return extra;
    }

    /**
     * Turns a base message into a typed message; DEFAULT_CREATOR is the identity case.
     */
    public interface MessageTransform<T extends BigoMessage> {
        T transform(BigoMessage bigoMessage);
    }
}
