/*
 * Fixed eight-byte keep-alive made of a sequence id and a flags word, in that order. Unlike most
 * messages here it carries its own seq: setSeq writes the id that seq() returns and marshall puts
 * on the wire, so an echo can be matched to its request.
 */
package sg.bigo.opensdk.rtm.linkd.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import sg.bigo.opensdk.proto.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * TCP keep-alive, echoed by the server with the same seqId; bit 0 of flags is set while the screen is off.
 */
public final class KeepAlivePacket implements ProtoMessage {
    public static final int URI = 921;
    public int seqId;
    /**
     * Sent as a full int. The class does not mask it, so any bits the caller sets go out as they
     * are.
     */
    public int flags;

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
        return 4 + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(this.seqId);
        bb.putInt(this.flags);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            this.seqId = bb.getInt();
            this.flags = bb.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "KeepAlivePacket{" + "seqId=" + this.seqId + ", " + "flags=" + this.flags + "}";
    }
}
