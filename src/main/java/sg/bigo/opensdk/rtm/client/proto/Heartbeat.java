/*
 * Heartbeat message of six fixed-width fields, which marshall writes and unmarshall reads back in
 * the same order. Its encoded length never varies, so size returns a literal.
 */
package sg.bigo.opensdk.rtm.client.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoMessage;

public final class Heartbeat implements ProtoMessage {
    public static int PROTO_ID = 21921;

    public int code;
    public long sessionId;
    public int seq;
    public byte type;
    public byte status;
    public long timestamp;

    @Override
    public final ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(code);
        buffer.putLong(sessionId);
        buffer.putInt(seq);
        buffer.put(type);
        buffer.put(status);
        buffer.putLong(timestamp);
        return buffer;
    }

    @Override
    public final void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        // A buffer shorter than 26 bytes fails partway, and fields read before the failure keep
        // their new values.
        try {
            code = buffer.getInt();
            sessionId = buffer.getLong();
            seq = buffer.getInt();
            type = buffer.get();
            status = buffer.get();
            timestamp = buffer.getLong();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public final int protoId() {
        return PROTO_ID;
    }

    @Override
    public final int seq() {
        return seq;
    }

    @Override
    public final void setSeq(int seq) {
        this.seq = seq;
    }

    /**
     * 4 code + 8 sessionId + 4 seq + 1 type + 1 status + 8 timestamp = 26.
     */
    @Override
    public final int size() {
        return 26;
    }
}
