/*
 * Fixed-size ack message: seqId serves as the protocol sequence through seq and setSeq, while
 * notifyType and notifySeq name the push being acknowledged. marshall and unmarshall walk the
 * seven fields in one order, so size is a constant.
 */
package sg.bigo.sdk.push.proto.multitoken;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * Acknowledges one online push, naming it by the notify type and sequence it came with.
 */
public final class CommonOnlinePushAck implements IProtocol {
    public int appId;
    public int seqId;
    public long uid;
    public int notifyType;
    public int notifySeq;
    public long seq;
    public int recvTime;

    @Override
    public int seq() {
        // seqId is the protocol sequence; it is separate from the 64-bit seq field that travels
        // later in the body.
        return this.seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public int size() {
        // Two ints, a long, two ints, a long and an int: 4+4+8+4+4+8+4 = 36 bytes, whatever the
        // field values.
        return 4 + 4 + 8 + 4 + 4 + 8 + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(this.appId);
        buffer.putInt(this.seqId);
        buffer.putLong(this.uid);
        buffer.putInt(this.notifyType);
        buffer.putInt(this.notifySeq);
        buffer.putLong(this.seq);
        buffer.putInt(this.recvTime);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            this.appId = buffer.getInt();
            this.seqId = buffer.getInt();
            this.uid = buffer.getLong();
            this.notifyType = buffer.getInt();
            this.notifySeq = buffer.getInt();
            this.seq = buffer.getLong();
            this.recvTime = buffer.getInt();
        } catch (java.nio.BufferUnderflowException e) {
            // Underflow on a short buffer is rethrown as InvalidProtocolData, and fields already
            // read stay set.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int uri() {
        return 1692;
    }

    @Override
    public String toString() {
        return "uid=" + uid + ", notifyType=" + notifyType + ", notifySeq=" + notifySeq + ", seq=" + seq + ", recvTime=" + recvTime;
    }
}
