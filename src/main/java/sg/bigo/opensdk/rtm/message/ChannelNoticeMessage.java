/*
 * Encodes and decodes a channel notice as binary in a fixed order: seqId, appId, userName,
 * timestamp, status and content. size counts the bytes that marshall writes, and unmarshall reads
 * the fields back in the same order. A short buffer becomes InvalidProtocolData. getUri returns
 * the static uri, 5009.
 */
package sg.bigo.opensdk.rtm.message;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.proto.ProtoMessage;

public final class ChannelNoticeMessage implements ProtoMessage {
    public static int uri = 5009;
    public String appId;

    public String content;
    public int seqId;
    public int status;
    public long timestamp;
    public String userName;

    @Override

    public final int size() {
        AppMethodBeat.i(28521);
        // seqId adds 4 bytes, timestamp adds 8 and status adds 4, so with string sizes a, u and c
        // the total is a + u + c + 16.
        int baseSize = ProtoCodec.calcStringSize(this.appId) + 4 + ProtoCodec.calcStringSize(this.userName);
        double d = (double) baseSize;
        Double.isNaN(d);
        double d2 = (double) ((int) (d + 8.0));
        Double.isNaN(d2);
        int size = ((int) (d2 + 4.0)) + ProtoCodec.calcStringSize(this.content);
        AppMethodBeat.o(28521);
        return size;
    }

    @Override

    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(28522);
        byteBuffer.putInt(this.seqId);
        ProtoCodec.marshallString(byteBuffer, this.appId);
        ProtoCodec.marshallString(byteBuffer, this.userName);
        byteBuffer.putLong(this.timestamp);
        // status is written as a 4-byte int, placed between timestamp and content.
        byteBuffer.putInt(this.status);
        ProtoCodec.marshallString(byteBuffer, this.content);
        AppMethodBeat.o(28522);
        return byteBuffer;
    }

    @Override

    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        AppMethodBeat.i(28523);
        try {
            this.seqId = byteBuffer.getInt();
            this.appId = ProtoCodec.unmarshallString(byteBuffer);
            this.userName = ProtoCodec.unmarshallString(byteBuffer);
            this.timestamp = byteBuffer.getLong();
            this.status = byteBuffer.getInt();
            this.content = ProtoCodec.unmarshallString(byteBuffer);
            AppMethodBeat.o(28523);
        } catch (BufferUnderflowException e) {
            // Fields read before the underflow keep their new values.
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(28523);
            throw invalidProtocolData;
        }
    }

    @Override

    public final int getUri() {
        return uri;
    }

    @Override // sg.bigo.opensdk.proto.ProtoMessage

    public final int getSeqId() {
        return this.seqId;
    }

    @Override // sg.bigo.opensdk.proto.ProtoMessage

    public final void setSeqId(int i) {
        this.seqId = i;
    }
}
