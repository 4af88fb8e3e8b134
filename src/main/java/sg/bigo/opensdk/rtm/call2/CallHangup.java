/*
 * Wire message for a callee hanging up a call: the callee uid, both call ids and a key-value
 * UserDetail. size, marshall and unmarshall walk the same field order, and size counts the fixed
 * fields plus whatever UserDetail reports. The message has no sequence id, so seq is fixed at 0
 * and setSeq discards its argument.
 */
package sg.bigo.opensdk.rtm.call2;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoMessage;

/**
 * 被叫挂断信息
 * uri：0x33C8
 */
public final class CallHangup implements ProtoMessage {

    public long calleeUid;         // 被叫uid
    public int callerCallId;       // 主叫callid
    public int calleeCallId;       // 被叫callid
    public UserDetail userDetail;  // 挂断消息
    /**
     * userDetail is created here so toString, size, marshall and unmarshall can use it without a
     * null check, and unmarshall fills this same instance.
     */
    public CallHangup(){
        AppMethodBeat.i(28425);
        userDetail = new UserDetail();
        AppMethodBeat.o(28425);
    }

    @Override
    public String toString() {
        AppMethodBeat.i(28426);
        String str = "";
        str += "calleeUid (" + calleeUid + ") ";
        str += "callerCallId (" + callerCallId + ") ";
        str += "mCalleeCallId (" + calleeCallId + ") ";
        str += "userDetail (" + userDetail.toString() + ") ";

        AppMethodBeat.o(28426);
        return str;
    }

    @Override
    public int uri() {
        return 0x33C8;
    }

    @Override
    public int seq() {
        return 0;
    }

    @Override
    public void setSeq(int seq) {
        // this message carries no sequence id
    }

    @Override
    public int size() {
        AppMethodBeat.i(28427);
        // The fixed part is 16 bytes: 8 for the long uid plus 4 for each int call id, then
        // UserDetail adds its own encoded length.
        int size = 8 + 4 + 4 + userDetail.size();
        AppMethodBeat.o(28427);
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        AppMethodBeat.i(28428);
        out.putLong(calleeUid);
        out.putInt(callerCallId);
        out.putInt(calleeCallId);
        userDetail.marshall(out);

        AppMethodBeat.o(28428);
        return out;
    }


    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        AppMethodBeat.i(28429);
        // Fields are assigned as they are read, so on underflow the ones before the failing read
        // already hold new values.
        try {
            calleeUid = in.getLong();
            callerCallId = in.getInt();
            calleeCallId = in.getInt();
            userDetail.unmarshall(in);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            InvalidProtocolData ex =new InvalidProtocolData(e);
            AppMethodBeat.o(28429);
            throw ex;
        }
        AppMethodBeat.o(28429);
    }
}
