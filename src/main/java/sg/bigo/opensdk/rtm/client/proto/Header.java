/*
 * Fixed-layout protocol header of 29 bytes, whose nine fields marshall writes and unmarshall reads
 * in one shared order. The two methods must stay in step field by field, and size must equal their
 * byte total.
 */
package sg.bigo.opensdk.rtm.client.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoMessage;

public final class Header implements ProtoMessage {
    public static int PROTO_ID = 21153;

    public long sessionId;
    public int seq;
    public byte version = 3;
    public byte reserved = 0;
    public long timestamp;
    public byte flags;
    public int length;
    public byte kind;
    public byte extra = 0;


    /**
     * Writes at the caller's buffer position, so the buffer needs at least size() bytes remaining
     * or a put fails with BufferOverflowException.
     */
    @Override
    public final ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putLong(sessionId);
        buffer.putInt(seq);
        buffer.put(version);
        buffer.put(reserved);
        buffer.putLong(timestamp);
        buffer.put(flags);
        buffer.putInt(length);
        buffer.put(kind);
        buffer.put(extra);
        return buffer;
    }

    @Override
    public final void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        // A buffer shorter than 29 bytes fails partway; fields read before the underflow keep
        // their new values.
        try {
            sessionId = buffer.getLong();
            seq = buffer.getInt();
            version = buffer.get();
            reserved = buffer.get();
            timestamp = buffer.getLong();
            flags = buffer.get();
            length = buffer.getInt();
            kind = buffer.get();
            extra = buffer.get();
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
     * 8 sessionId + 4 seq + 1 version + 1 reserved + 8 timestamp + 1 flags + 4 length + 1 kind + 1
     * extra = 29.
     */
    @Override
    public final int size() {
        return 29;
    }
}
