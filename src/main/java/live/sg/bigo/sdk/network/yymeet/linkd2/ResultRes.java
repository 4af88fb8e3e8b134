/*
 * Decodes a minimal reply that carries only seqId followed by resCode. It cannot be encoded, so
 * size() and marshall() throw UnsupportedOperationException.
 */
package live.sg.bigo.sdk.network.yymeet.linkd2;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class ResultRes implements IProtocol {
    public int resCode;
    public int seqId;

    @Override
    public final int uri() {
        return 3224;
    }

    @Override
    public final int seq() {
        return this.seqId;
    }

    @Override
    public final void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public final int size() {
        AppMethodBeat.i(15322);
        // Throwing here keeps a sender from sizing a message this class never writes.
        UnsupportedOperationException unsupportedOperationException = new UnsupportedOperationException();
        AppMethodBeat.o(15322);
        throw unsupportedOperationException;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(15323);
        UnsupportedOperationException unsupportedOperationException = new UnsupportedOperationException();
        AppMethodBeat.o(15323);
        throw unsupportedOperationException;
    }

    @Override
    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        AppMethodBeat.i(15324);
        // The reply needs 8 bytes: seqId first, then resCode. With fewer bytes, getInt throws
        // BufferUnderflowException, which this method passes on as is rather than as
        // InvalidProtocolData.
        this.seqId = byteBuffer.getInt();
        this.resCode = byteBuffer.getInt();
        AppMethodBeat.o(15324);
    }

    @Override
    public final String toString() {
        AppMethodBeat.i(15325);
        // seqId is printed signed here.
        String str = "seqId=" + this.seqId + ", resCode=" + this.resCode;
        AppMethodBeat.o(15325);
        return str;
    }
}
