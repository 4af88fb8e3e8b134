/*
 * Batch push record: a single seqId, topic, sender, timestamp and expireTime, followed by a list
 * of topics and a list of byte payloads. The wire order is seqId, topic, sender, timestamp,
 * expireTime, topics, payloads, and marshall and unmarshall must match it. PushSubscriber pairs
 * the two lists by index and drops any batch whose lists differ in length.
 */
package sg.bigo.opensdk.rtm.message;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.proto.ProtoMessage;

public final class BatchPushMessage implements ProtoMessage {
    public static int typeUri = 3473;
    public int seqId;
    public String topic;
    public String sender;
    public long timestamp;
    public long expireTime;
    public List<String> topics; // topics, paired by index with payloads
    public List<byte[]> payloads;

    /**
     * unmarshall hands these lists to readList instead of assigning a result, so they must exist
     * before decoding; a fresh instance therefore starts with two empty lists, not nulls.
     */
    public BatchPushMessage() {
        AppMethodBeat.i(28501);
        this.topics = new ArrayList<String>();
        this.payloads = new ArrayList<byte[]>();
        AppMethodBeat.o(28501);
    }

    @Override
    public final int size() {
        AppMethodBeat.i(28502);
        int size = 0;
        size += ProtoCodec.sizeOf(topic);
        size += 4;
        size += ProtoCodec.sizeOf(sender);
        // The two 8-byte terms are timestamp and expireTime and the 4 above is seqId; both lists
        // are sized through ProtoCodec, so their width is whatever ProtoCodec's list encoding
        // takes.
        size += (int) 8;
        size += (int) 8;
        size += ProtoCodec.sizeOf(topics);
        size += ProtoCodec.sizeOf(payloads);
        AppMethodBeat.o(28502);
        return size;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer outData) {
        AppMethodBeat.i(28503);
        outData.putInt(seqId);
        ProtoCodec.writeString(outData, topic);
        ProtoCodec.writeString(outData, sender);
        outData.putLong(timestamp);
        outData.putLong(expireTime);
        ProtoCodec.writeList(outData, topics, String.class);
        ProtoCodec.writeList(outData, payloads, byte[].class);
        AppMethodBeat.o(28503);
        return outData;
    }

    @Override
    public final void unmarshall(ByteBuffer inData) throws InvalidProtocolData {
        AppMethodBeat.i(28504);
        try {
            seqId = inData.getInt();
            topic = ProtoCodec.readString(inData);
            sender = ProtoCodec.readString(inData);
            timestamp = inData.getLong();
            expireTime = inData.getLong();
            ProtoCodec.readList(inData, topics, String.class);
            ProtoCodec.readList(inData, payloads, byte[].class);
        } catch (BufferUnderflowException ex) {
            InvalidProtocolData ex1 = new InvalidProtocolData(ex);
            AppMethodBeat.o(28504);
            throw ex1;
        }
        AppMethodBeat.o(28504);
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
