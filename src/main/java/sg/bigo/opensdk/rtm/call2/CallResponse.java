/*
 * Wire message for a callee's answer to an invite: callee uid, both call ids, an accept flag, a
 * reason string and a UserDetail map. The flag travels as one byte and the remaining fields follow
 * the same codec pattern as the invite and hang-up messages, with size, marshall and unmarshall
 * sharing one field order. seq is always 0 and setSeq does nothing.
 */
package sg.bigo.opensdk.rtm.call2;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.proto.ProtoMessage;

/**
 * 被叫响应信息
 * uri：0x34C8
 */

public final class CallResponse implements ProtoMessage {
    public long calleeUid;        // 被叫uid
    public int callerCallId;      // 主叫callid
    public int calleeCallId;      // 被叫callid
    /**
     * Defaults to true, so a response built without setting this field is marshalled as an
     * acceptance.
     */
    public boolean accept = true; // 是否接受电话
    public String response;       // 拒绝时的原因
    public UserDetail userDetail; // 其它信息
    public CallResponse(){
        AppMethodBeat.i(28430);
        userDetail = new UserDetail();
        AppMethodBeat.o(28430);
    }

    @Override
    public String toString() {
        AppMethodBeat.i(28431);
        String str = "";
        str += "calleeUid (" + calleeUid + ") ";
        str += "callerCallId (" + callerCallId + ") ";
        str += "calleeCallId (" + calleeCallId + ") ";
        str += "accept (" + accept + ") ";
        str += "response (" + response + ") ";
        str += "userDetail (" + userDetail.toString() + ") ";

        AppMethodBeat.o(28431);
        return str;
    }

    @Override
    public int uri() {
        return 0x34C8;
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
        AppMethodBeat.i(28432);
        // 8 + 4 + 4 + 1 = 17 fixed bytes, the final 1 being the accept flag, plus the encoded
        // response string and the map.
        int size = 8 + 4 + 4 + 1 + ProtoCodec.calcMarshallSize(response) + userDetail.size();
        AppMethodBeat.o(28432);
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        AppMethodBeat.i(28433);
        out.putLong(calleeUid);
        out.putInt(callerCallId);
        out.putInt(calleeCallId);
        // true is written as the byte 1 and false as 0.
        out.put((byte) (accept?1:0));
        ProtoCodec.marshall(out, response);
        userDetail.marshall(out);

        AppMethodBeat.o(28433);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        AppMethodBeat.i(28434);
        try {
            calleeUid = in.getLong();
            callerCallId = in.getInt();
            calleeCallId = in.getInt();
            // Only the byte 1 reads as accepted; 0, 2 or any other value yields false.
            accept = (in.get() == 0x01)?true:false;
            response = ProtoCodec.unmarshallString(in);
            userDetail.unmarshall(in);
        } catch (BufferUnderflowException e) {
            InvalidProtocolData ex = new InvalidProtocolData(e);
            AppMethodBeat.o(28434);
            throw ex;
        }
        AppMethodBeat.o(28434);
    }
}
