/*
 * Reads and writes an app id, a uri and a body behind a 32-bit length prefix, in that order for
 * both marshall and unmarshall.
 */
package live.sg.bigo.sdk.network.crypt.packet;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * A packet routed over the UDP link before encryption: the app, the packet's uri and its body.
 */
public class UdpRouterPacket implements Marshallable {
    public int appId;
    public int uri;
    public byte[] payload;

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(appId);
        bb.putInt(uri);
        ProtoHelper.marshall32(bb, payload);
        return bb;
    }

    @Override
    public int size() {
        // appId takes 4 bytes, uri 4 and the length prefix 4, then the body follows. A 5-byte
        // payload gives 17, and a null one gives 12.
        return 8 + 4 + (payload == null ? 0 : payload.length);
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            appId = bb.getInt();
            uri = bb.getInt();
            // If the buffer runs out here, appId and uri are already set when the exception is
            // thrown.
            payload = ProtoHelper.unMarshall32ByteArray(bb);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
