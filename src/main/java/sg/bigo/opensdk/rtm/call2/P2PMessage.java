/*
 * Wire envelope for a point-to-point payload: a sequence id, sender and receiver uids, toUserId
 * and appId strings, an int oriUri and a raw byte payload. Unlike the call messages it carries a
 * real sequence id, read and written through seq and setSeq. size, marshall and unmarshall share
 * one field order.
 */
package sg.bigo.opensdk.rtm.call2;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.proto.ProtoMessage;

/**
 * P2Puserid消息
 * uri:12186 0x2f9a
 *
 */

public final class P2PMessage implements ProtoMessage {

    /**
     * Backs seq() and setSeq(); toString prints it as an unsigned value.
     */
    public int seqId;
    public long fromUid;
    public long toUid;
    public String toUserId;
    public String appId;
    public int oriUri;
    public byte[] payload;

    @Override
    public int size() {
        AppMethodBeat.i(28421);
        // The fixed parts are 4 for seqId + 8 + 8 for the uids + 4 for oriUri = 24 bytes, plus the
        // ProtoCodec sizes of the two strings and the payload.
        int size = 4 + 8 + 8 + ProtoCodec.calcMarshallSize(toUserId) + ProtoCodec.calcMarshallSize(appId) + 4 +ProtoCodec.calcMarshallSize(payload);
        AppMethodBeat.o(28421);
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        AppMethodBeat.i(28422);
        out.putInt(seqId);
        out.putLong(fromUid);
        out.putLong(toUid);
        ProtoCodec.marshall(out,toUserId);
        ProtoCodec.marshall(out, appId);
        // oriUri sits between appId and payload, and unmarshall expects it at that same position.
        out.putInt(oriUri);
        ProtoCodec.marshall(out,payload);

        AppMethodBeat.o(28422);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        AppMethodBeat.i(28423);
        try {
            seqId = in.getInt();
            fromUid = in.getLong();
            toUid = in.getLong();
            toUserId = ProtoCodec.unmarshallString(in);
            appId = ProtoCodec.unmarshallString(in);
            oriUri = in.getInt();

            payload = ProtoCodec.unmarshallBytes(in);

        } catch (BufferUnderflowException e){
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(28423);
            throw invalidProtocolData;
        }
        AppMethodBeat.o(28423);
    }

    @Override
    public int uri() {
        return 0x2f9a;
    }


    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq){
        seqId = seq;
    }

    @Override
    public String toString() {
        AppMethodBeat.i(28424);
        String str = "";
        // Masking the sign-extended long with 0xFFFFFFFF shows seqId as unsigned, so a seqId of -1
        // prints as 4294967295.
        str += " seqId=" + (((long)seqId) & 0xFFFFFFFFL);
        str += " fromUid=" + fromUid;
        str += " toUid=" + toUid;
        str += " toUserId=" + toUserId;
        str += " appId=" + appId;
        str += " oriUri=" + oriUri;

        AppMethodBeat.o(28424);
        return str;
    }
}
