/*
 * Encodes and decodes the callee's answer: its session id, the peer session id, a nonce string and
 * the contracted flag as one byte. Like the other call messages it has no sequence number, so
 * seq() stays 0.
 */
package sg.bigo.opensdk.rtm.call.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.proto.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * The callee's answer to PStartCall.
 */
public final class PStartCallRes implements ProtoMessage {
    public static final int URI = 13512;
    public int sessionId;
    public int peerSessionId;
    public String nonce;
    public boolean contracted;

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        return 0;
    }

    @Override
    public void setSeq(int seq) {
    }

    @Override
    public int size() {
        // 8 bytes for the two session ids, the encoded nonce, and 1 byte for the flag.
        return 4 + 4 + ProtoCodec.calcMarshallSize(this.nonce) + 1;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(this.sessionId);
        bb.putInt(this.peerSessionId);
        ProtoCodec.marshall(bb, this.nonce);
        // The flag goes out as 1 or 0. On reading, any nonzero byte counts as true, so a peer that
        // sends 2 still yields contracted = true.
        bb.put((byte) (this.contracted ? 1 : 0));
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            this.sessionId = bb.getInt();
            this.peerSessionId = bb.getInt();
            this.nonce = ProtoCodec.unmarshallString(bb);
            this.contracted = bb.get() != 0;
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PStartCallRes{" + "sessionId=" + this.sessionId + ", " + "peerSessionId=" + this.peerSessionId + ", " + "nonce=" + this.nonce + ", " + "contracted=" + this.contracted + "}";
    }
}
