/*
 * Holds a token reply with sequence id, version, application id, channel name and the token
 * string. Although it extends RoomResponse, its byte layout contains only its own fields. marshall
 * and unmarshall both use the order seqId, version, appid, channelName, token. size() reports 8
 * fixed bytes plus the three encoded strings.
 */
package sg.bigo.opensdk.lbs.proto;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.opensdk.lbs.proto.room.RoomResponse;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.util.Logger;

public final class TokenRes extends RoomResponse
{
    public int seqId;
    public int version;
    public String appid;
    public String channelName;
    public String token;

    @Override
    public int getSeqId()
    {
        return seqId;
    }

    @Override
    public void setSeqId(int seq)
    {
        this.seqId = seq;
    }

    @Override
    public int size()
    {
        AppMethodBeat.i(28338);
        // seqId and version are 4 bytes each; the rest depends on the lengths of the three
        // strings.
        int size = 0 + 4 + 4 + ProtoCodec.sizeOf(appid) + ProtoCodec.sizeOf(channelName) + ProtoCodec.sizeOf(token);
        AppMethodBeat.o(28338);
        return size;
    }

    @Override
    public String toString()
    {
        AppMethodBeat.i(28339);
        String str = "PCS_TokenRes{" +
               "seqId=" + seqId +
               ",version=" + version +
               ",appid=" + appid +
               ",channelName=" + channelName +
               ",token=" + token +
               "}";
        AppMethodBeat.o(28339);
        return str;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb)
    {
        AppMethodBeat.i(28340);
        bb.putInt(seqId);
        bb.putInt(version);
        ProtoCodec.writeString(bb, appid);
        ProtoCodec.writeString(bb, channelName);
        // The token is written last, so a decoder reads it only after appid and channelName have
        // been consumed.
        ProtoCodec.writeString(bb, token);
        AppMethodBeat.o(28340);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb)
        throws InvalidProtocolData
    {
        AppMethodBeat.i(28341);
        try {
            seqId = bb.getInt();
            version = bb.getInt();
            appid = ProtoCodec.readString(bb);
            channelName = ProtoCodec.readString(bb);
            token = ProtoCodec.readString(bb);
        } catch (BufferUnderflowException e) {
            // Unlike the request side, a decoding failure here is logged before being wrapped in
            // InvalidProtocolData.
            Logger.error("unmarshall", e.toString());
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(28341);
            throw invalidProtocolData;
        }
        AppMethodBeat.o(28341);
    }

    @Override
    public int uri()
    {
        return 0x738F;
    }
}
