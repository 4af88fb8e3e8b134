/*
 * Message carrying a string payload after a common header: seqId int, then topic, sender and extra
 * strings, then a timestamp long, and the payload string last. Because the payload follows the
 * fixed-width timestamp, a reader must consume the header in exactly this order to reach it.
 */
package sg.bigo.opensdk.rtm.message;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.proto.ProtoMessage;

public final class PayloadMessage implements ProtoMessage {
    public static int typeUri = 1425;

    public int seqId;
    public String topic;
    public String sender;
    public String extra;
    public long timestamp = 0;
    public String payload;

    @Override
    public final int size() {
        AppMethodBeat.i(28495);
        // Summed in a double and truncated on return; every term is a whole number, so e.g. string
        // sizes 4, 6, 2 and a payload of 10 give 4+4+6+2+8+10 = 34 exactly.
        double size = 0;
        size += ProtoCodec.sizeOf(topic);
        size += 4;
        size += ProtoCodec.sizeOf(sender);
        size += ProtoCodec.sizeOf(extra);
        size += (int) 8.0d;
        size += ProtoCodec.sizeOf(payload);
        final int intsize = (int) size;
        AppMethodBeat.o(28495);
        return intsize;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer outData) {
        AppMethodBeat.i(28496);
        outData.putInt(seqId);
        ProtoCodec.writeString(outData, topic);
        ProtoCodec.writeString(outData, sender);
        ProtoCodec.writeString(outData, extra);
        outData.putLong(timestamp);
        ProtoCodec.writeString(outData, payload);
        AppMethodBeat.o(28496);
        return outData;
    }

    @Override
    public final void unmarshall(ByteBuffer inData) throws InvalidProtocolData {
        AppMethodBeat.i(28497);
        try {
            seqId = inData.getInt();
            topic = ProtoCodec.readString(inData);
            sender = ProtoCodec.readString(inData);
            extra = ProtoCodec.readString(inData);
            timestamp = inData.getLong();
            payload = ProtoCodec.readString(inData);
        } catch (BufferUnderflowException ex) {
            InvalidProtocolData ex1 = new InvalidProtocolData(ex);
            AppMethodBeat.o(28497);
            throw ex1;
        }
        AppMethodBeat.o(28497);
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
