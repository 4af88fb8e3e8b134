/*
 * Relay record with the same layout as the publish message: seqId int, then topic, sender and
 * extra strings, then timestamp and expireTime longs, then a short flags. Its code constants reuse
 * numbers from 9001 to 9007 under different names than the other message classes, and none of them
 * is read here.
 */
package sg.bigo.opensdk.rtm.message;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.proto.ProtoMessage;

public final class RelayMessage implements ProtoMessage {
    public static int typeUri = 4753;

    // #### Def consts begin
    public static short defaultCode = 0;
    public static short codeSubscribe =
            9001;
    public static short codeRelay =
            9003;
    public static short codePublish =
            9004;
    public static short codeAck = 9006;
    public static short codeError =
            9007;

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
        AppMethodBeat.i(28508);
        // Integer sum of the fixed widths 4+8+8+2 = 22 plus the three string sizes ProtoCodec
        // reports; e.g. sizes 4, 6 and 2 give 34.
        int size = 0;
        size += ProtoCodec.sizeOf(topic);
        size += 4;
        size += ProtoCodec.sizeOf(sender);
        size += ProtoCodec.sizeOf(extra);
        size += 8;
        size += 8;
        size += 2;
        AppMethodBeat.o(28508);
        return size;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer outData) {
        AppMethodBeat.i(28509);
        // The write order seqId, topic, sender, extra, timestamp, expireTime, flags must mirror
        // unmarshall exactly; swapping two fields would misread every byte after them.
        outData.putInt(seqId);
        ProtoCodec.writeString(outData, topic);
        ProtoCodec.writeString(outData, sender);
        ProtoCodec.writeString(outData, extra);
        outData.putLong(timestamp);
        outData.putLong(expireTime);
        outData.putShort(flags);
        AppMethodBeat.o(28509);
        return outData;
    }

    @Override
    public final void unmarshall(ByteBuffer inData) throws InvalidProtocolData {
        AppMethodBeat.i(28510);
        try {
            seqId = inData.getInt();
            topic = ProtoCodec.readString(inData);
            sender = ProtoCodec.readString(inData);
            extra = ProtoCodec.readString(inData);
            timestamp = inData.getLong();
            expireTime = inData.getLong();
            flags = inData.getShort();
        } catch (BufferUnderflowException ex) {
            // Underflow becomes InvalidProtocolData after the trace exit marker, and the fields
            // already read stay overwritten.
            InvalidProtocolData ex1 = new InvalidProtocolData(ex);
            AppMethodBeat.o(28510);
            throw ex1;
        }
        AppMethodBeat.o(28510);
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
