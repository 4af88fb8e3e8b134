/*
 * Request message that carries an app id and a user account. On the wire it is a fixed int
 * sequence number followed by two length-coded strings. size gives the byte count for a buffer,
 * which marshall then fills in the order seqId, appId, userAccount. unmarshall reads that same
 * order back, so the three methods must be changed together.
 */
package sg.bigo.opensdk.lbs.proto;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.proto.ProtoMessage;

public final class GetUserInfoByAccountReq implements ProtoMessage {
    public String appId;
    public String userAccount;
    public int seqId;

    public GetUserInfoByAccountReq() {
    }

    @Override
    public int getSeq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int seqId) {
        this.seqId = seqId;
    }

    public int size() {
        AppMethodBeat.i(28271);
        // The 4 is the int seqId, and each string adds whatever ProtoCodec reports for its encoded
        // form.
        int tSize = 4 + ProtoCodec.calcMarshallSize(this.appId) + ProtoCodec.calcMarshallSize(this.userAccount);
        AppMethodBeat.o(28271);
        return tSize;
    }

    public String toString() {
        AppMethodBeat.i(28272);
        String result = "PCS_GetUserInfoByUserAccount{seqId=" + this.seqId + ",appId=" + this.appId + ",userAccount=" + this.userAccount + "}";
        AppMethodBeat.o(28272);
        return result;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        AppMethodBeat.i(28273);
        out.putInt(this.seqId);
        ProtoCodec.marshall(out, this.appId);
        ProtoCodec.marshall(out, this.userAccount);
        AppMethodBeat.o(28273);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        AppMethodBeat.i(28274);
        try {
            // A short buffer stops the reads at the failing field, so any fields read before it
            // keep their new values when InvalidProtocolData is thrown.
            this.seqId = in.getInt();
            this.appId = ProtoCodec.unmarshallString(in);
            this.userAccount = ProtoCodec.unmarshallString(in);
            AppMethodBeat.o(28274);
        } catch (BufferUnderflowException e) {
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(28274);
            throw invalidProtocolData;
        }
    }

    @Override
    public int protocolId() {
        return 28303;
    }
}
