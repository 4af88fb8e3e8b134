/*
 * Subscription record sharing the publish layout: seqId, topic, sender, extra, timestamp,
 * expireTime and a trailing short flags, written and read in that order. Its constants give codes
 * 9001, 9002, 9006 and 9007 besides a default of 0, and the class itself never reads them.
 */
package sg.bigo.opensdk.rtm.message;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.proto.ProtoMessage;

public final class SubscribeMessage implements ProtoMessage {
    public static int typeUri = 1681;

    // #### Def consts begin
    public static short defaultCode = 0;
    public static short codeSubscribe = 9001;
    public static short codeUnsubscribe = 9002;
    public static short codePublish = 9006;
    public static short codeAck = 9007;

    // #### Def consts end
    public int seqId;
    public String topic;
    public String sender;
    public String extra;
    public long timestamp;
    public long expireTime;
    public short flags;

    @Override
    public final int size() {
        AppMethodBeat.i(28498);
        // The double accumulator is truncated to int; all terms are whole, so the result is 22
        // fixed bytes plus the three string sizes, e.g. 22+3+4+1 = 30.
        double size = 0;
        size += ProtoCodec.sizeOf(topic);
        size += 4;
        size += ProtoCodec.sizeOf(sender);
        size += ProtoCodec.sizeOf(extra);
        size += (int) 8.0d;
        size += (int) 8.0d;
        size += 2;
        AppMethodBeat.o(28498);
        return (int) size;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer outData) {
        AppMethodBeat.i(28499);
        // This sequence must stay in step with unmarshall below, since each decoded field starts
        // where the previous one ended.
        outData.putInt(seqId);
        ProtoCodec.writeString(outData, topic);
        ProtoCodec.writeString(outData, sender);
        ProtoCodec.writeString(outData, extra);
        outData.putLong(timestamp);
        outData.putLong(expireTime);
        outData.putShort(flags);
        AppMethodBeat.o(28499);
        return outData;
    }

    @Override
    public final void unmarshall(ByteBuffer inData) throws InvalidProtocolData {
        AppMethodBeat.i(28500);
        try {
            seqId = inData.getInt();
            topic = ProtoCodec.readString(inData);
            sender = ProtoCodec.readString(inData);
            extra = ProtoCodec.readString(inData);
            timestamp = inData.getLong();
            expireTime = inData.getLong();
            flags = inData.getShort();
        } catch (BufferUnderflowException ex) {
            // A short buffer is rethrown as InvalidProtocolData once the trace exit is recorded;
            // fields decoded before it keep their new values.
            InvalidProtocolData ex1 = new InvalidProtocolData(ex);
            AppMethodBeat.o(28500);
            throw ex1;
        }
        AppMethodBeat.o(28500);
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
