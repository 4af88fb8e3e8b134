/*
 * Reply to the version upload, carrying the sequence id and a result code. The client only decodes
 * it, so marshall throws UnsupportedOperationException instead of writing bytes.
 */
package sg.bigo.cupid.servicesetting.protocol;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class UploadVersionRes implements IProtocol {
    public int resCode;
    public int seqId;

    public final int uri() {
        return 158999;
    }

    public final int seq() {
        return this.seqId;
    }

    public final void setSeq(int seq) {
        this.seqId = seq;
    }

    public final int size() {
        return 4 + 4 + 4 + 4;
    }

    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(45321);
        // The exception is created before the trace exit call so that the enter and exit pair
        // stays balanced when it is thrown.
        UnsupportedOperationException unsupportedOperationException = new UnsupportedOperationException();
        AppMethodBeat.o(45321);
        throw unsupportedOperationException;
    }

    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        AppMethodBeat.i(45322);
        // seqId comes first, then resCode; these two ints are the only bytes read.
        this.seqId = byteBuffer.getInt();
        this.resCode = byteBuffer.getInt();
        AppMethodBeat.o(45322);
    }

    public final String toString() {
        AppMethodBeat.i(45323);
        String str = "PCS_UploadVersionRes{seqId=" + this.seqId + ", resCode=" + this.resCode + '}';
        AppMethodBeat.o(45323);
        return str;
    }
}
