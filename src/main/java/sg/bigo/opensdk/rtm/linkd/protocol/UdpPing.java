/*
 * Four-byte ping whose whole body is the sequence id. setSeq writes seqId and seq() returns it, so
 * the id given before sending is the one marshall writes and the one read back from an echo.
 */
package sg.bigo.opensdk.rtm.linkd.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import sg.bigo.opensdk.proto.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * UDP keep-alive, echoed by the server with the same seqId.
 */
public final class UdpPing implements ProtoMessage {
    public static final int URI = 3993;
    public int seqId;

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public int size() {
        return 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(this.seqId);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            // With fewer than four bytes, the old seqId is kept and InvalidProtocolData is thrown.
            this.seqId = bb.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "UdpPing{" + "seqId=" + this.seqId + "}";
    }
}
