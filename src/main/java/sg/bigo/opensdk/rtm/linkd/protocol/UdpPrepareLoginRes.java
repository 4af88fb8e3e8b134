/*
 * Reply holding a router id and a byte key: a 4-byte int, then a codec-encoded array, read back in
 * the same order. It has no sequence field, so seq() is 0 and setSeq is ignored. The key is stored
 * as received, and its length is not checked.
 */
package sg.bigo.opensdk.rtm.linkd.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.proto.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * The server's answer to UdpLoginReq: the UDP router id and the key that decrypts what the server sends over UDP.
 */
public final class UdpPrepareLoginRes implements ProtoMessage {
    public static final int URI = 3225;
    public int routerId;
    public byte[] keyBytes;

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
        // Four bytes for routerId plus the codec size of keyBytes.
        return 4 + ProtoCodec.calcMarshallSize(this.keyBytes);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(this.routerId);
        ProtoCodec.marshall(bb, this.keyBytes);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            this.routerId = bb.getInt();
            // An underflow while reading the key leaves routerId already updated.
            this.keyBytes = ProtoCodec.unmarshallBytes(bb);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "UdpPrepareLoginRes{" + "routerId=" + this.routerId + ", " + "keyBytes=" + java.util.Arrays.toString(this.keyBytes) + "}";
    }
}
