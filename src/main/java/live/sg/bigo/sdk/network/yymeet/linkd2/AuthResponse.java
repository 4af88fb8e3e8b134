/*
 * Parses the server's reply to authentication. unmarshall reads a fixed prefix, then up to two
 * trailing fields that are read only while bytes remain. size and marshall are rejected because
 * the client never sends this type.
 */
package live.sg.bigo.sdk.network.yymeet.linkd2;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class AuthResponse implements IProtocol {
    public int seqId;
    public int resCode;
    public long uid;
    public byte[] cookie;
    public int nextStep;
    public byte[] authCookie;
    public long phone;

    @Override
    public final int uri() {
        return 6296;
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
        // seqId is read first, mirroring the leading int written by AuthRequest.
        seqId = in.getInt();
        resCode = in.getInt();
        uid = in.getLong();
        cookie = ProtoHelper.unMarshallByteArray(in);
        nextStep = in.getInt();
        // The trailing fields are optional. A reply that ends right after nextStep leaves
        // authCookie null and phone 0.
        if (in.remaining() > 0) {
            authCookie = ProtoHelper.unMarshallByteArray(in);
        }
        // This is checked apart from the first test, so authCookie can be present while phone is
        // absent.
        if (in.remaining() > 0) {
            phone = in.getLong();
        }
    }

    @Override
    public final String toString() {
        return "seqId=" + seqId +
                ", resCode=" + resCode +
                ", uid=" + uid +
                ", cookie=" + (cookie == null ? "null" : cookie.length) +
                ", nextStep=" + nextStep +
                ", authCookie=" + (authCookie == null ? "null" : authCookie.length) +
                ", phone=" + phone;
    }
}
