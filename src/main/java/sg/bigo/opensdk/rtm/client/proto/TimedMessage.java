/*
 * Timestamped message record that serializes seven fixed fields, then a byte payload and a string
 * through ProtoCodec, and orders instances by timestamp. ListPacket carries it as list elements,
 * so marshall, unmarshall and size must agree byte for byte.
 */
package sg.bigo.opensdk.rtm.client.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.svcapi.proto.Marshallable;

public class TimedMessage implements Comparable, Marshallable {
    public long appId;
    public long uid;
    public long roomId;
    public byte type;
    public long sendTime;
    public long timestamp;
    public byte flag;
    public byte[] payload;
    public String extra;

    @Override
    public int compareTo(Object another) {
        TimedMessage anotherMessage = (TimedMessage) another;
        if (anotherMessage == null) {
            return -1;
        }
        // Orders ascending by timestamp alone: timestamps 5 and 9 give -1, and equal timestamps
        // give 0 whatever the other fields hold.
        return timestamp == anotherMessage.timestamp ?
                0 : timestamp > anotherMessage.timestamp ? 1 : -1;
    }

    @Override
    public int size() {
        // 42 = 8 appId + 8 uid + 8 roomId + 1 type + 8 sendTime + 8 timestamp + 1 flag.
        return ProtoCodec.bytesSize(payload) + 42 + ProtoCodec.stringSize(extra);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putLong(appId);
        buffer.putLong(uid);
        buffer.putLong(roomId);
        buffer.put(type);
        buffer.putLong(sendTime);
        buffer.putLong(timestamp);
        buffer.put(flag);
        ProtoCodec.writeBytes(buffer, payload);
        ProtoCodec.writeString(buffer, extra);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            appId = buffer.getLong();
            uid = buffer.getLong();
            roomId = buffer.getLong();
            type = buffer.get();
            sendTime = buffer.getLong();
            timestamp = buffer.getLong();
            flag = buffer.get();
            payload = ProtoCodec.readBytes(buffer);
            extra = ProtoCodec.readString(buffer);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
