/*
 * Packet carrying a list of TimedMessage entries between a fixed 15-byte prefix and a 4-byte
 * checksum trailer. ProtoCodec encodes the list, and size adds the codec's list size to the fixed
 * parts, so all three methods agree only while the field order matches.
 */
package sg.bigo.opensdk.rtm.client.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.proto.ProtoMessage;

public final class ListPacket implements ProtoMessage {
    public static int PROTO_ID = 21409;

    public long sessionId;
    public int seq;
    public byte version;
    public short code;
    public List<TimedMessage> items = new ArrayList<>();
    public int checksum;

    @Override
    public final int size() {
        // 15 = 8 sessionId + 4 seq + 1 version + 2 code; the extra 4 is the checksum.
        return ProtoCodec.listSize(items) + 15 + 4;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putLong(sessionId);
        buffer.putInt(seq);
        buffer.put(version);
        buffer.putShort(code);
        ProtoCodec.writeList(buffer, items, TimedMessage.class);
        // The checksum is written exactly as stored; nothing in this class computes or checks it.
        buffer.putInt(checksum);
        return buffer;
    }

    @Override
    public final void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            sessionId = buffer.getLong();
            seq = buffer.getInt();
            version = buffer.get();
            code = buffer.getShort();
            // Reads list entries into the existing items list, then reads the checksum that
            // follows them.
            ProtoCodec.readList(buffer, items, TimedMessage.class);
            checksum = buffer.getInt();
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
}
