/*
 * Ack message keyed by push seq: a header of appId, seqId and uid, then the acks map. marshall
 * leaves the map encoding to ProtoHelper, while unmarshall decodes it by hand as an int count
 * followed, per entry, by a long seq, an int recvTime and a byte ackType.
 */
package sg.bigo.sdk.push.proto.multitoken;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.sdk.push.proto.SinglePushAck;
import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * Acknowledges stored pushes by their seq; each ack is the receive time and origin.
 */
public final class PushMessageAck implements IProtocol {
    public int appId;
    public int seqId;
    public long uid;
    public Map<Long, SinglePushAck> acks = new HashMap<>();

    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public int size() {
        // 16 bytes for appId, seqId and uid, plus ProtoHelper's size for the acks map.
        return 4 + 4 + 8 + ProtoHelper.calcMarshallSize(this.acks);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(this.appId);
        buffer.putInt(this.seqId);
        buffer.putLong(this.uid);
        ProtoHelper.marshall(buffer, this.acks, SinglePushAck.class);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            this.appId = buffer.getInt();
            this.seqId = buffer.getInt();
            this.uid = buffer.getLong();
            // A fresh map replaces the old one, so decoding never merges with earlier acks; on
            // underflow, the map holds the entries read so far.
            this.acks = new HashMap<>();
            int count = buffer.getInt();
            for (int i = 0; i < count; i++) {
                long seq = buffer.getLong();
                SinglePushAck ack = new SinglePushAck();
                ack.recvTime = buffer.getInt();
                ack.ackType = buffer.get();
                // A repeated seq overwrites the earlier entry, so the map can end up with fewer
                // entries than count.
                this.acks.put(seq, ack);
            }
        } catch (java.nio.BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int uri() {
        return 2460;
    }

    @Override
    public String toString() {
        return "appId=" + appId + ", uid=" + uid + ", acks=" + acks;
    }
}
