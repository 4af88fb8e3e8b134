/*
 * Outgoing auth-token request message: it serializes appId, seqId, data and signature into a
 * ByteBuffer, and it cannot be decoded, because unmarshall always throws.
 */
package sg.bigo.cupid.webpage.webtoken.proto;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class GetAuthTokenRequest implements IProtocol {
    public int appId;
    public String data;
    public int seqId;
    public String signature;

    @Override
    public final int size() {
        AppMethodBeat.i(49656);
        // The 8 covers the two 4-byte ints, appId and seqId. The two strings add whatever
        // ProtoHelper reports for them, so this sum must match the bytes that marshall writes.
        int size = ((8 + ProtoHelper.calcMarshallSize(this.data)) + ProtoHelper.calcMarshallSize(this.signature));
        AppMethodBeat.o(49656);
        return size;
    }

    /**
     * Writes the two ints and then the two strings, in the order the size count assumes. The
     * buffer needs at least size() bytes left, or ByteBuffer throws.
     */
    public final ByteBuffer marshall(ByteBuffer out) {
        AppMethodBeat.i(49657);
        out.putInt(this.appId);
        out.putInt(this.seqId);
        ProtoHelper.marshall(out, this.data);
        ProtoHelper.marshall(out, this.signature);
        AppMethodBeat.o(49657);
        return out;
    }

    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        AppMethodBeat.i(49658);
        UnsupportedOperationException unsupportedOperationException = new UnsupportedOperationException();
        AppMethodBeat.o(49658);
        throw unsupportedOperationException;
    }

    @Override
    public final int uri() {
        // Fixed constant returned through IProtocol; the response class returns a different one.
        return 1312797;
    }

    /**
     * seq and setSeq read and write seqId, which marshall writes as the second int.
     */
    public final int seq() {
        return this.seqId;
    }

    public final void setSeq(int seq) {
        this.seqId = seq;
    }

    public final String toString() {
        AppMethodBeat.i(49659);
        String str = "PCS_GetAuthToken{appId=" + this.appId + ", seqId=" + this.seqId + ", data=" + this.data + ", signature" + this.signature + "}";
        AppMethodBeat.o(49659);
        return str;
    }
}
