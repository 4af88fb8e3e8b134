/*
 * Reads and writes the outer UDP wrapper: the 8-byte uid, then the encrypted bytes behind a 32-bit
 * length prefix, in the same order both ways.
 */
package live.sg.bigo.sdk.network.crypt.packet;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * What goes on the UDP wire: whose packet it is and the encrypted UdpRouterPacket.
 */
public class EncryptedUdpRouter implements Marshallable {
    public long uid;
    public byte[] data;

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putLong(uid);
        ProtoHelper.marshall32(bb, data);
        return bb;
    }

    @Override
    public int size() {
        // The uid takes 8 bytes, the length prefix 4, then the body. Null data counts as empty, so
        // 10 bytes of data give 22 and null gives 12.
        return 8 + 4 + (data == null ? 0 : data.length);
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            uid = bb.getLong();
            data = ProtoHelper.unMarshall32ByteArray(bb);
        } catch (BufferUnderflowException e) {
            // Too few bytes for the uid or the prefix surface as InvalidProtocolData.
            throw new InvalidProtocolData(e);
        }
    }
}
