/*
 * Response to the account lookup, carrying the inherited resCode, the echoed sequence number, the
 * app id, the account and the numeric uid found for it. The wire order is resCode, seqId, appId,
 * userAccount, uid, and marshall, unmarshall and size all assume that order and field set. An
 * underflow while reading is logged and turned into InvalidProtocolData.
 */
package sg.bigo.opensdk.lbs.proto;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.opensdk.lbs.proto.room.RoomResponse;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.util.Logger;

public final class GetUserInfoByAccountRes extends RoomResponse {
    public String appId;
    public int seqId;
    public long uid;
    public String userAccount;

    @Override
    public int getSeq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int seqId) {
        this.seqId = seqId;
    }

    public int size() {
        AppMethodBeat.i(28275);
        // The 16 fixed bytes are resCode 4, seqId 4 and uid 8, and the two strings add their
        // encoded sizes.
        int tSize = ProtoCodec.calcMarshallSize(this.appId) + 16 + ProtoCodec.calcMarshallSize(this.userAccount);
        AppMethodBeat.o(28275);
        return tSize;
    }

    public String toString() {
        AppMethodBeat.i(28276);
        String result = "PCS_GetUserInfoByUserAccountRes{resCode=" + this.resCode + ",seqId=" + this.seqId + ",appId=" + this.appId + ",userAccount=" + this.userAccount + ",uid=" + this.uid + '}';
        AppMethodBeat.o(28276);
        return result;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        AppMethodBeat.i(28277);
        out.putInt(this.resCode);
        out.putInt(this.seqId);
        ProtoCodec.marshall(out, this.appId);
        ProtoCodec.marshall(out, this.userAccount);
        // The 8-byte uid is written last, after the variable-length strings, so a reader cannot
        // reach it without first decoding both strings.
        out.putLong(this.uid);
        AppMethodBeat.o(28277);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        AppMethodBeat.i(28278);
        try {
            this.resCode = in.getInt();
            this.seqId = in.getInt();
            this.appId = ProtoCodec.unmarshallString(in);
            this.userAccount = ProtoCodec.unmarshallString(in);
            this.uid = in.getLong();
            AppMethodBeat.o(28278);
        } catch (BufferUnderflowException e) {
            // AppMethodBeat.o is also called on this path, so every i call has a matching o before
            // the method leaves by throwing.
            Logger.error("unmarshall", e.toString());
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(28278);
            throw invalidProtocolData;
        }
    }

    @Override
    public int protocolId() {
        return 28559;
    }
}
