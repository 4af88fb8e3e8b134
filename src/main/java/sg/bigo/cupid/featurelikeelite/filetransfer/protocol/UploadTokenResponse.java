/*
 * Decodes a response message that this side only receives. unmarshall reads seqId, resCode and
 * then a byte payload from the buffer, in that order, and marshall always throws
 * UnsupportedOperationException. uri returns the public static URI field, so the value it reports
 * follows any assignment to that field.
 */
package sg.bigo.cupid.featurelikeelite.filetransfer.protocol;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class UploadTokenResponse implements IProtocol {
    public static int URI = 17930754;
    public int seqId;
    public int resCode;
    public byte[] payload;

    @Override
    public final int uri() {
        return URI;
    }

    @Override
    public final int seq() {
        return this.seqId;
    }

    @Override
    public final void setSeq(int i) {
        this.seqId = i;
    }

    @Override
    public final int size() {
        AppMethodBeat.i(45486);
        // The 8 bytes are the two ints, seqId and resCode. The payload's marshalled size covers
        // its bytes plus whatever length prefix ProtoHelper adds.
        int calcMarshallSize = ProtoHelper.calcMarshallSize(this.payload) + 8;
        AppMethodBeat.o(45486);
        return calcMarshallSize;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(45487);
        UnsupportedOperationException unsupportedOperationException = new UnsupportedOperationException();
        AppMethodBeat.o(45487);
        throw unsupportedOperationException;
    }

    @Override
    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        AppMethodBeat.i(45488);
        // Reads must match the sender's layout: two ints first, then the byte array. A buffer
        // holding fewer than 8 remaining bytes makes getInt throw BufferUnderflowException.
        this.seqId = byteBuffer.getInt();
        this.resCode = byteBuffer.getInt();
        this.payload = ProtoHelper.unMarshallByteArray(byteBuffer);
        AppMethodBeat.o(45488);
    }

    @Override
    public final String toString() {
        int i;
        AppMethodBeat.i(45489);
        StringBuilder sb = new StringBuilder("PRequestFileServerRes{seqId=");
        sb.append(this.seqId);
        sb.append(", resCode=");
        sb.append(this.resCode);
        sb.append(", payload.len=");
        byte[] data = this.payload;
        // A null payload, as on a fresh object before unmarshall, is shown as length 0 instead of
        // failing.
        if (data == null) {
            i = 0;
        } else {
            i = data.length;
        }
        sb.append(i);
        sb.append('}');
        String result = sb.toString();
        AppMethodBeat.o(45489);
        return result;
    }
}
