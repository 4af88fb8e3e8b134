/*
 * A Marshallable that carries no payload: it reports size zero, writes nothing when marshalling
 * and reads nothing when unmarshalling.
 */
package sg.bigo.opensdk.rtm.linkd.proto;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

/* Packet without a body. */
public final class EmptyPacket implements Marshallable {
    public static int TYPE_ID = 1047;

    @Override
    public final int size() {
        return 0;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        // Returned without writing, so the buffer's position is unchanged.
        return byteBuffer;
    }

    @Override
    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
    }
}
