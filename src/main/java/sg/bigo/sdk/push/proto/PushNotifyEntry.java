/*
 * Wire form of one offline push entry: marshall writes timestamp, signType and content in that
 * order, and unmarshall reads them back in the same order; PullOfflineMsgRes carries a list of
 * these.
 */
package sg.bigo.sdk.push.proto;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * One offline push: the server timestamp in seconds, the sign type (0 a JSON payload, 1 a sign
 * message) and the content bytes.
 */
public final class PushNotifyEntry implements Marshallable {
    public int timestamp;
    public byte signType;
    public byte[] content;

    @Override
    public int size() {
        // 4 bytes for the int timestamp plus 1 for signType, then ProtoHelper's marshalled size
        // for content; this must match what marshall writes.
        return 4 + 1 + ProtoHelper.calcMarshallSize(this.content);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(this.timestamp);
        buffer.put(this.signType);
        ProtoHelper.marshall(buffer, this.content);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            this.timestamp = buffer.getInt();
            this.signType = buffer.get();
            this.content = ProtoHelper.unMarshallByteArray(buffer);
        } catch (java.nio.BufferUnderflowException e) {
            // A short buffer ends in InvalidProtocolData, and fields read before the underflow
            // keep their new values.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "[timestamp=" + timestamp + ", signType=" + signType + "]";
    }
}
