/*
 * Publish request record with a header of seqId, topic, sender, extra, timestamp and expireTime,
 * followed by a 2-byte flags field. marshall writes and unmarshall reads these fields in one fixed
 * order, while size adds up their widths. The short constants give a default of 0 and code values
 * from 9001 to 9007, and none of them is read inside this class.
 */
package sg.bigo.opensdk.rtm.message;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.proto.ProtoMessage;

public final class PublishMessage implements ProtoMessage {
    public static int typeUri = 1169;

    // #### Def consts begin
    public static short defaultCode = 0;
    /**
     * The code numbers are not shared by meaning across message classes; e.g. 9004 is codeAck here
     * but codePublish in RelayMessage, and 9006 is codeError here but codePublish in
     * SubscribeMessage.
     */
    public static short codeSubscribe = 9001;
    public static short codeUnsubscribe = 9002;
    public static short codePublish =
            9003;
    public static short codeAck = 9004;
    public static short codeError = 9006;
    public static short codeHeartbeat = 9007;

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
        AppMethodBeat.i(28492);
        // Widths are 4 for seqId, 8 for timestamp, 8 for expireTime and 2 for flags, so the fixed
        // part is 22 plus the three ProtoCodec string sizes; e.g. sizes 3, 5 and 2 give 32.
        double size = 0;
        size += ProtoCodec.sizeOf(topic);
        size += 4;
        size += ProtoCodec.sizeOf(sender);
        size += ProtoCodec.sizeOf(extra);
        size += (int) 8.0d;
        size += (int) 8.0d;
        size += 2;
        AppMethodBeat.o(28492);
        return (int) size;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer outData) {
        AppMethodBeat.i(28493);
        outData.putInt(seqId);
        ProtoCodec.writeString(outData, topic);
        ProtoCodec.writeString(outData, sender);
        ProtoCodec.writeString(outData, extra);
        outData.putLong(timestamp);
        outData.putLong(expireTime);
        // flags is the final field, so a reader that stops after expireTime would miss only these
        // two bytes.
        outData.putShort(flags);
        AppMethodBeat.o(28493);
        return outData;
    }

    @Override
    public final void unmarshall(ByteBuffer inData) throws InvalidProtocolData {
        AppMethodBeat.i(28494);
        try {
            seqId = inData.getInt();
            topic = ProtoCodec.readString(inData);
            sender = ProtoCodec.readString(inData);
            extra = ProtoCodec.readString(inData);
            timestamp = inData.getLong();
            expireTime = inData.getLong();
            flags = inData.getShort();
        } catch (BufferUnderflowException ex) {
            InvalidProtocolData ex1 = new InvalidProtocolData(ex);
            AppMethodBeat.o(28494);
            throw ex1;
        }
        AppMethodBeat.o(28494);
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
