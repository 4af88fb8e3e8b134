/*
 * Holds a user's numeric id and account name, and converts them to and from the protocol byte
 * layout. marshall writes the 8-byte uid and then the account through ProtoCodec. unmarshall reads
 * the two fields back in the same order, and size reports the byte count of that layout. Two
 * instances are equal only when both uids are non-zero and the same, and the account strings also
 * match.
 */
package sg.bigo.opensdk.api.struct;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.opensdk.proto.ProtoCodec;

/**
 * 用户信息
 */
public class UserInfo implements Marshallable {
    public long uid;// 该用户的id
    public String userAccount;// 该用户的自定义账号名称

    /**
     * A uid of 0 counts as unset, and equals() never treats an instance with uid 0 as equal to
     * anything.
     */
    public UserInfo() {
        this.uid = 0;
        this.userAccount = "";
    }

    public UserInfo(long uid, String userAccount) {
        this.uid = uid;
        this.userAccount = userAccount;
    }

    public boolean equals(Object obj) {
        AppMethodBeat.i(28216);
        if (!(obj instanceof UserInfo)) {
            AppMethodBeat.o(28216);
            return false;
        }
        UserInfo other = (UserInfo) obj;
        // TextUtils.equals treats two null accounts as equal, so a null account alone does not
        // make two users unequal.
        if (this.uid == 0 || other.uid == 0 || !TextUtils.equals(other.userAccount, this.userAccount) || other.uid != this.uid) {
            AppMethodBeat.o(28216);
            return false;
        }
        AppMethodBeat.o(28216);
        return true;
    }

    public int size() {
        AppMethodBeat.i(28217);
        // The 8 is the long uid, and the rest is whatever ProtoCodec counts for the account
        // string. This must match what marshall writes.
        int size = ProtoCodec.stringSize(this.userAccount) + 8;
        AppMethodBeat.o(28217);
        return size;
    }

    public String toString() {
        AppMethodBeat.i(28218);
        String str = "UserInfo{uid=" + this.uid + ",userAccount=" + this.userAccount + "}";
        AppMethodBeat.o(28218);
        return str;
    }

    public ByteBuffer marshall(ByteBuffer bb) {
        AppMethodBeat.i(28219);
        // The uid goes first because unmarshall reads the long before the string.
        bb.putLong(this.uid);
        ProtoCodec.putString(bb, this.userAccount);
        AppMethodBeat.o(28219);
        return bb;
    }

    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        AppMethodBeat.i(28220);
        try {
            this.uid = bb.getLong();
            this.userAccount = ProtoCodec.getString(bb);
            AppMethodBeat.o(28220);
        } catch (BufferUnderflowException e) {
            InvalidProtocolData protocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(28220);
            throw protocolData;
        }
    }
}
