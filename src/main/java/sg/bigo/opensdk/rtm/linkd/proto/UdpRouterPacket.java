/*
 * Inner record of the UDP link: two ints and a byte payload, written as routerId, uri, payload,
 * and read back by unmarshall in that same order. The payload is opaque here; nothing in this
 * class decodes it by uri.
 */
package sg.bigo.opensdk.rtm.linkd.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

/**
 * The inner UDP packet: the router id, the uri of the packet it carries and that packet's body.
 */
public final class UdpRouterPacket implements Marshallable {
    public int routerId;
    public int uri;
    public byte[] payload;

    @Override
    public int size() {
        // The two four-byte ints make 8 fixed bytes ahead of the codec-sized payload.
        return 4 + 4 + ProtoCodec.calcMarshallSize(this.payload);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(this.routerId);
        bb.putInt(this.uri);
        ProtoCodec.marshall(bb, this.payload);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        // Fields read before an underflow keep their new values, so the object is left half filled
        // when InvalidProtocolData is thrown.
        try {
            this.routerId = bb.getInt();
            this.uri = bb.getInt();
            this.payload = ProtoCodec.unmarshallBytes(bb);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "UdpRouterPacket{" + "routerId=" + this.routerId + ", " + "uri=" + this.uri + ", " + "payload=" + java.util.Arrays.toString(this.payload) + "}";
    }
}
