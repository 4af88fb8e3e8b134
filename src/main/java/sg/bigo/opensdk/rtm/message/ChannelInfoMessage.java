/*
 * Encodes and decodes a channel record as binary in a fixed order: seqId, channelId, channelName,
 * then createTime, memberCount and updateTime, then the member name list. size gives the byte
 * count that marshall writes, and unmarshall reads the fields back in the same order into this
 * object. A buffer that runs short is turned into InvalidProtocolData. getUri returns the static
 * uri, 2193.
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

public final class ChannelInfoMessage implements ProtoMessage {
    public static int uri = 2193;
    public String channelId;

    public String channelName;

    public long createTime;

    public List<String> members;

    public long memberCount;

    public int seqId;

    public long updateTime;

    public ChannelInfoMessage() {
        AppMethodBeat.i(28517);
        // The list is passed to unmarshallList and nothing is assigned back from that call, so
        // decoding relies on this list already existing.
        this.members = new ArrayList<>();
        AppMethodBeat.o(28517);
    }

    @Override

    public final int size() {
        AppMethodBeat.i(28518);
        // The base is both string sizes plus 4 bytes for seqId.
        int baseSize = ProtoCodec.calcStringSize(this.channelId) + 4 + ProtoCodec.calcStringSize(this.channelName);
        // The double steps add 8 three times, for createTime, memberCount and updateTime, and cast
        // back to int each time. The result equals the plain integer sum: with string sizes c and
        // n and list size m, it is c + n + 4 + 24 + m.
        double d = (double) baseSize;
        Double.isNaN(d);
        double d2 = (double) ((int) (d + 8.0));
        Double.isNaN(d2);
        double d3 = (double) ((int) (d2 + 8.0));
        Double.isNaN(d3);
        int size = ((int) (d3 + 8.0)) + ProtoCodec.calcListSize(this.members);
        AppMethodBeat.o(28518);
        return size;
    }

    @Override

    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(28519);
        byteBuffer.putInt(this.seqId);
        ProtoCodec.marshallString(byteBuffer, this.channelId);
        ProtoCodec.marshallString(byteBuffer, this.channelName);
        // The long fields go in the order createTime, memberCount, updateTime, which differs from
        // ChannelListMessage; unmarshall reads this same order, and both ends of the wire must
        // agree on it.
        byteBuffer.putLong(this.createTime);
        byteBuffer.putLong(this.memberCount);
        byteBuffer.putLong(this.updateTime);
        ProtoCodec.marshallList(byteBuffer, this.members, String.class);
        AppMethodBeat.o(28519);
        return byteBuffer;
    }

    @Override

    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        AppMethodBeat.i(28520);
        try {
            this.seqId = byteBuffer.getInt();
            this.channelId = ProtoCodec.unmarshallString(byteBuffer);
            this.channelName = ProtoCodec.unmarshallString(byteBuffer);
            this.createTime = byteBuffer.getLong();
            this.memberCount = byteBuffer.getLong();
            this.updateTime = byteBuffer.getLong();
            ProtoCodec.unmarshallList(byteBuffer, this.members, String.class);
            AppMethodBeat.o(28520);
        } catch (BufferUnderflowException e) {
            // Fields and members read before the underflow keep their new values when this is
            // thrown.
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(28520);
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
