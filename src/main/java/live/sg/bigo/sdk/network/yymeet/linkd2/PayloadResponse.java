/*
 * Decodes the reply envelope in one fixed order with no optional fields. It reads a header of
 * seqId, result code, cookie and nextStep, then rUri and the inner payload bytes. size and
 * marshall are rejected.
 */
package live.sg.bigo.sdk.network.yymeet.linkd2;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class PayloadResponse implements IProtocol {
    public int seqId;
    public int resCode;
    public byte[] cookie;
    public int nextStep;
    public int rUri;
    public byte[] payload;

    @Override
    public final int uri() {
        return 5272;
    }

    @Override
    public final int seq() {
        return seqId;
    }

    @Override
    public final void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public final int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Unlike AuthResponse there is no remaining() check, so every field must be present. A
        // short buffer raises BufferUnderflowException from the getter rather than
        // InvalidProtocolData.
        seqId = in.getInt();
        resCode = in.getInt();
        cookie = ProtoHelper.unMarshallByteArray(in);
        nextStep = in.getInt();
        rUri = in.getInt();
        // payload is kept as raw bytes, and nothing here interprets it using rUri.
        payload = ProtoHelper.unMarshallByteArray(in);
    }

    @Override
    public final String toString() {
        return "seqId=" + seqId +
                ", resCode=" + resCode +
                ", cookie=" + (cookie == null ? "null" : cookie.length) +
                ", nextStep=" + nextStep +
                ", rUri=" + rUri +
                ", payload=" + payload;
    }
}
