/*
 * Parcelable key that names a chat by its id and type. It is written as a long and then a byte,
 * and the parcel constructor reads back in that same order. In equals, types 0 and 1 count as the
 * same, and hashCode uses only the id so that keys equal under that rule share a hash. The setters
 * change the key in place and return it for chaining. Changing a key while it sits in a hash
 * collection can therefore misplace it.
 */
package sg.bigo.sdk.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class IMChatKey implements Parcelable {
    /**
     * Recreates keys through the Parcel constructor, and newArray supplies typed arrays for
     * Parcel.
     */
    public static final Creator<IMChatKey> CREATOR;
    private long mChatId;
    private byte mChatType;

    static {
        AppMethodBeat.i(15850);
        CREATOR = new Creator() {
            public final Object createFromParcel(Parcel parcel) {
                AppMethodBeat.i(15844);
                IMChatKey key = new IMChatKey(parcel);
                AppMethodBeat.o(15844);
                return key;
            }

            public final Object[] newArray(int size) {
                return new IMChatKey[size];
            }
        };
        AppMethodBeat.o(15850);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Leaves id 0 and type 0; BigoMessageSdk.leaveChat sends such a key when exact is false.
     */
    public IMChatKey() {
    }

    public IMChatKey(long chatId, byte chatType) {
        this.mChatId = chatId;
        this.mChatType = chatType;
    }

    /**
     * Must read the long before the byte, matching writeToParcel.
     */
    public IMChatKey(Parcel in) {
        AppMethodBeat.i(15845);
        this.mChatId = in.readLong();
        this.mChatType = in.readByte();
        AppMethodBeat.o(15845);
    }

    public long getChatId() {
        return this.mChatId;
    }

    public IMChatKey setChatId(long chatId) {
        this.mChatId = chatId;
        return this;
    }

    public byte getChatType() {
        return this.mChatType;
    }

    public IMChatKey setChatType(byte chatType) {
        this.mChatType = chatType;
        return this;
    }

    /**
     * Only the id is hashed, because equals can match keys whose types differ (0 and 1).
     */
    public int hashCode() {
        AppMethodBeat.i(15846);
        int hashCode = Long.valueOf(this.mChatId).hashCode();
        AppMethodBeat.o(15846);
        return hashCode;
    }

    public boolean equals(Object obj) {
        AppMethodBeat.i(15847);
        boolean equal = false;
        if (!(obj instanceof IMChatKey)) {
            AppMethodBeat.o(15847);
            return false;
        }
        IMChatKey other = (IMChatKey) obj;
        if (this.mChatId != other.getChatId()) {
            AppMethodBeat.o(15847);
            return false;
        }
        // For example, (5, 0) equals (5, 1), while (5, 2) equals only (5, 2) and not (5, 1).
        switch (this.mChatType) {
            case (byte) 0:
            case (byte) 1:
                if (other.getChatType() == (byte) 0 || other.getChatType() == (byte) 1) {
                    equal = true;
                }
                AppMethodBeat.o(15847);
                return equal;
            default:
                if (this.mChatType == other.getChatType()) {
                    equal = true;
                }
                AppMethodBeat.o(15847);
                return equal;
        }
    }

    public void writeToParcel(Parcel dst, int flags) {
        AppMethodBeat.i(15848);
        dst.writeLong(this.mChatId);
        dst.writeByte(this.mChatType);
        AppMethodBeat.o(15848);
    }

    public String toString() {
        AppMethodBeat.i(15849);
        String result = "IMChatKey{mChatId=" + this.mChatId + ", mChatType=" + this.mChatType + '}';
        AppMethodBeat.o(15849);
        return result;
    }
}
