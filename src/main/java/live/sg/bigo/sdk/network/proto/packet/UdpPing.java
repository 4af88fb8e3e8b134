/*
 * Carries one 4-byte sequence id, so a ping and its echo share the same layout.
 */
package live.sg.bigo.sdk.network.proto.packet;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * UDP keep-alive ping and its echo; the sequence id comes back unchanged.
 */
public class UdpPing implements Marshallable {
    public int seqId;

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(seqId);
        return bb;
    }

    @Override
    public int size() {
        return 4;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            // An empty buffer leaves seqId unchanged and throws InvalidProtocolData.
            seqId = bb.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
