/*
 * Acknowledgement record that encodes itself into a ByteBuffer and decodes back. The wire layout
 * is seqId as a 4-byte int, then topic, sender and extra as ProtoCodec strings, then an 8-byte
 * timestamp. marshall and unmarshall must keep this order, while size only sums the widths. A
 * buffer that is too short surfaces as InvalidProtocolData.
 */
package sg.bigo.opensdk.rtm.message;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.proto.ProtoMessage;

public final class AckMessage implements ProtoMessage {
    public static int typeUri = 4497;

    public int seqId;
    public String topic;
    public String sender;
    public String extra;
    public long timestamp = 0;

    @Override
    public final int size() {
        // The fixed parts are 4 for seqId and 8 for timestamp; e.g. if ProtoCodec sizes the three
        // strings at 6, 8 and 2, the total is 4+6+8+2+8 = 28.
        AppMethodBeat.i(28505);
        int size = 0;
        size += ProtoCodec.sizeOf(topic);
        size += 4;
        size += ProtoCodec.sizeOf(sender);
        size += ProtoCodec.sizeOf(extra);
        size += 8;
        final int intsize = size;
        AppMethodBeat.o(28505);
        return intsize;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer outData) {
        AppMethodBeat.i(28506);
        outData.putInt(seqId);
        ProtoCodec.writeString(outData, topic);
        ProtoCodec.writeString(outData, sender);
        ProtoCodec.writeString(outData, extra);
        outData.putLong(timestamp);
        AppMethodBeat.o(28506);
        return outData;
    }

    @Override
    public final void unmarshall(ByteBuffer inData) throws InvalidProtocolData {
        AppMethodBeat.i(28507);
        try {
            seqId = inData.getInt();
            topic = ProtoCodec.readString(inData);
            sender = ProtoCodec.readString(inData);
            extra = ProtoCodec.readString(inData);
            timestamp = inData.getLong();
        } catch (BufferUnderflowException ex) {
            InvalidProtocolData ex1 = new InvalidProtocolData(ex);
            AppMethodBeat.o(28507);
            throw ex1;
        }
        AppMethodBeat.o(28507);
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
