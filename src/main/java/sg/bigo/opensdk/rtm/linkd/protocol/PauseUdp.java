/*
 * Header-only message with an empty body: size() is 0 and marshall writes nothing. unmarshall
 * reads nothing and leaves the buffer position where it was. It has no sequence number, so setSeq
 * is ignored.
 */
package sg.bigo.opensdk.rtm.linkd.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import sg.bigo.opensdk.proto.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * Tells the server to stop using the UDP link.
 */
public final class PauseUdp implements ProtoMessage {
    public static final int URI = 5529;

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
        return 0;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        // Nothing is read, so no underflow happens and any extra body bytes stay unread.
        try {
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PauseUdp{" + "" + "}";
    }
}
