/*
 * Topic update record: seqId int, then topic, sender and extra strings, then a timestamp long,
 * then a payload string, encoded and decoded in that order. Its layout matches the payload message
 * field for field, and only typeUri, and so getUri, tells the two apart.
 */
package sg.bigo.opensdk.rtm.message;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.proto.ProtoMessage;

public final class TopicUpdate implements ProtoMessage {
    public static int typeUri = 913;
    public int seqId;
    public String topic;
    public String sender;
    public String extra;
    public long timestamp = 0;
    public String payload;

    @Override
    public final int size() {
        AppMethodBeat.i(28489);
        // 4 for seqId and 8 for timestamp plus four ProtoCodec string sizes; e.g. topic 5, sender
        // 3, extra 2 and payload 12 give 4+5+3+2+8+12 = 34.
        int size = 0;
        size += ProtoCodec.sizeOf(topic);
        size += 4;
        size += ProtoCodec.sizeOf(sender);
        size += ProtoCodec.sizeOf(extra);
        size += 8;
        size += ProtoCodec.sizeOf(payload);
        final int intsize = size;
        AppMethodBeat.o(28489);
        return intsize;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer outData) {
        AppMethodBeat.i(28490);
        outData.putInt(seqId);
        ProtoCodec.writeString(outData, topic);
        ProtoCodec.writeString(outData, sender);
        ProtoCodec.writeString(outData, extra);
        outData.putLong(timestamp);
        ProtoCodec.writeString(outData, payload);
        AppMethodBeat.o(28490);
        return outData;
    }

    @Override
    public final void unmarshall(ByteBuffer inData) throws InvalidProtocolData {
        AppMethodBeat.i(28491);
        try {
            seqId = inData.getInt();
            topic = ProtoCodec.readString(inData);
            sender = ProtoCodec.readString(inData);
            extra = ProtoCodec.readString(inData);
            timestamp = inData.getLong();
            payload = ProtoCodec.readString(inData);
        } catch (BufferUnderflowException ex) {
            // Running out of bytes, even in the payload, is reported as InvalidProtocolData after
            // the trace exit, with the earlier fields already replaced.
            InvalidProtocolData ex1 = new InvalidProtocolData(ex);
            AppMethodBeat.o(28491);
            throw ex1;
        }
        AppMethodBeat.o(28491);
    }

    // ### Proto Code Begin
    @Override
    public final int getUri() {
        return typeUri;
    }

    @Override
    public final int getSeqId() {
        return seqId;
    }

    @Override
    public final void setSeqId(int seqId) {
        this.seqId = seqId;
    }
}
