package live.sg.bigo.sdk.network.proto.packet;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * TCP keep-alive (uri 665) and its echo (uri 921): the sequence id and flags (bit 0: screen off) come back unchanged.
 */
public class KeepAlivePkt implements Marshallable {
    public int seqId;
    public int flags;

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(seqId);
        bb.putInt(flags);
        return bb;
    }

    @Override
    public int size() {
        return 4 + 4;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            seqId = bb.getInt();
            flags = bb.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
