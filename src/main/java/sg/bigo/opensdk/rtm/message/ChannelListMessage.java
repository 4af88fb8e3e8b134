/*
 * Encodes and decodes one channel entry as binary in a fixed order: seqId, channelId, channelName,
 * then createTime, updateTime and memberCount, then the member name list. size reports the bytes
 * that marshall writes, and unmarshall reads the fields back in the same order. A buffer underflow
 * surfaces as InvalidProtocolData. getUri returns the static uri, 1937.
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

public final class ChannelListMessage implements ProtoMessage {
    public static int uri = 1937;
    public String channelId;

    public String channelName;

    public long createTime;

    public List<String> members;

    public long memberCount;

    public int seqId;

    public long updateTime;

    public ChannelListMessage() {
        AppMethodBeat.i(28524);
        // unmarshall hands this list to unmarshallList and assigns nothing back, so it must exist
        // before decoding.
        this.members = new ArrayList<>();
        AppMethodBeat.o(28524);
    }

    @Override

    public final int size() {
        AppMethodBeat.i(28525);
        // The starting sum counts both strings plus 4 bytes for seqId.
        int baseSize = ProtoCodec.calcStringSize(this.channelId) + 4 + ProtoCodec.calcStringSize(this.channelName);
        // Each double step adds 8 for one long field and truncates back to int. For string sizes c
        // and n and list size m, the result is c + n + 4 + 24 + m.
        double d = (double) baseSize;
        Double.isNaN(d);
        double d2 = (double) ((int) (d + 8.0));
        Double.isNaN(d2);
        double d3 = (double) ((int) (d2 + 8.0));
        Double.isNaN(d3);
        int size = ((int) (d3 + 8.0)) + ProtoCodec.calcListSize(this.members);
        AppMethodBeat.o(28525);
        return size;
    }

    @Override

    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(28526);
        byteBuffer.putInt(this.seqId);
        ProtoCodec.marshallString(byteBuffer, this.channelId);
        ProtoCodec.marshallString(byteBuffer, this.channelName);
        // The long fields go in the order createTime, updateTime, memberCount, which differs from
        // ChannelInfoMessage; the reads in unmarshall follow this same order.
        byteBuffer.putLong(this.createTime);
        byteBuffer.putLong(this.updateTime);
        byteBuffer.putLong(this.memberCount);
        ProtoCodec.marshallList(byteBuffer, this.members, String.class);
        AppMethodBeat.o(28526);
        return byteBuffer;
    }

    @Override

    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        AppMethodBeat.i(28527);
        try {
            this.seqId = byteBuffer.getInt();
            this.channelId = ProtoCodec.unmarshallString(byteBuffer);
            this.channelName = ProtoCodec.unmarshallString(byteBuffer);
            this.createTime = byteBuffer.getLong();
            this.updateTime = byteBuffer.getLong();
            this.memberCount = byteBuffer.getLong();
            ProtoCodec.unmarshallList(byteBuffer, this.members, String.class);
            AppMethodBeat.o(28527);
        } catch (BufferUnderflowException e) {
            // Values read before the underflow, including any members already added, stay in this
            // object.
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(28527);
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
