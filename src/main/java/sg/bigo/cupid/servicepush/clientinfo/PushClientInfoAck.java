/*
 * Models a reply holding a sequence id and a result code, carried as a fixed 12-byte layout: the
 * 8-byte seqId, then the 4-byte resCode. marshall writes that order, unmarshall reads it back, and
 * size() must match it.
 */
package sg.bigo.cupid.servicepush.clientinfo;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class PushClientInfoAck implements IProtocol {
    public long seqId;
    public int resCode;

    @Override
    public final int seq() {
        // Narrows the 64-bit id to int, dropping its upper 32 bits; setSeq sign-extends an int
        // back into it, so any int value round-trips unchanged.
        return (int) this.seqId;
    }

    @Override
    public final void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public final int uri() {
        return 64285;
    }

    @Override
    public final String toString() {
        AppMethodBeat.i(41607);
        String str = "PCS_PushClientInfoAck{seqId=" + this.seqId + ",resCode=" + this.resCode + "}";
        AppMethodBeat.o(41607);
        return str;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(41608);
        byteBuffer.putLong(this.seqId);
        byteBuffer.putInt(this.resCode);
        AppMethodBeat.o(41608);
        return byteBuffer;
    }

    @Override
    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        AppMethodBeat.i(41609);
        try {
            this.seqId = byteBuffer.getLong();
            this.resCode = byteBuffer.getInt();
        } catch (BufferUnderflowException e) {
            // Short input becomes InvalidProtocolData, and seqId may already be overwritten if
            // only resCode was missing.
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(41609);
            throw invalidProtocolData;
        }
        AppMethodBeat.o(41609);
    }

    @Override
    public final int size() {
        // 8 bytes for seqId plus 4 bytes for resCode.
        return 12;
    }
}
