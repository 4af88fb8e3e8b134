/*
 * Single-field message carrying key bytes through ProtoCodec; size() is just the codec size of
 * that array. The class does not check the key length, so an array of any size is written and any
 * length is accepted on read. It has no sequence number, so setSeq is ignored.
 */
package sg.bigo.opensdk.rtm.linkd.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.proto.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * Starts the UDP link: the client's random 128-bit key.
 */
public final class UdpLoginReq implements ProtoMessage {
    public static final int URI = 2969;
    public byte[] randomKey;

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
        return ProtoCodec.calcMarshallSize(this.randomKey);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        ProtoCodec.marshall(bb, this.randomKey);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            // An underflow while reading leaves randomKey as it was.
            this.randomKey = ProtoCodec.unmarshallBytes(bb);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "UdpLoginReq{" + "randomKey=" + java.util.Arrays.toString(this.randomKey) + "}";
    }
}
