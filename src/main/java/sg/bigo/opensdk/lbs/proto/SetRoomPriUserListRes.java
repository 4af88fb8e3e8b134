/*
 * Holds the reply to a room user-list update: the inherited resCode plus the session, channel
 * name, user and sequence id. marshall writes resCode first and seqId last, and unmarshall reads
 * them back in that exact order. The int constructor builds a reply with its status already set.
 */
package sg.bigo.opensdk.lbs.proto;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.opensdk.lbs.proto.room.RoomResponse;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.util.Logger;

public final class SetRoomPriUserListRes
extends RoomResponse
{
    public long sid;
    public String channelName;
    public long uid;
    public int seqId;
    
    public SetRoomPriUserListRes(){}
    
    public SetRoomPriUserListRes(int statusCode)
    {
        this.resCode = statusCode;
    }

    @Override
    public int getSeqId()
    {
        return seqId;
    }

    @Override
    public void setSeqId(int seq)
    {
        this.seqId =seq;
    }

    @Override
    public int size()
    {
        AppMethodBeat.i(28325);
        // 24 fixed bytes for resCode 4, sid 8, uid 8 and seqId 4, plus the encoded channel name.
        int size = 0 + 4 + 8 + 8 + 4 + ProtoCodec.sizeOf(channelName);
        AppMethodBeat.o(28325);
        return size;
    }

    @Override
    public String toString()
    {
        AppMethodBeat.i(28326);
        String str = "PCS_SetRoomPriUserListRes{" +
                    "resCode=" + resCode +
                    ",sid=" + this.sid +
                    ",channelName=" + this.channelName +
                    ",uid=" + this.uid +
                    ",seqId=" + this.seqId +
                    "}";
        AppMethodBeat.o(28326);
        return str;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb)
    {
        AppMethodBeat.i(28327);
        bb.putInt(resCode);
        bb.putLong(sid);
        ProtoCodec.writeString(bb, channelName);
        bb.putLong(uid);
        bb.putInt(seqId);
        AppMethodBeat.o(28327);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb)
        throws InvalidProtocolData
    {
        AppMethodBeat.i(28328);
        try {
            resCode = bb.getInt();
            sid = bb.getLong();
            channelName = ProtoCodec.readString(bb);
            uid = bb.getLong();
            // The sequence id is the last field, so getSeqId reflects the peer's value only after
            // the whole body has decoded.
            seqId = bb.getInt();
        } catch (BufferUnderflowException e) {
            // The underflow is logged, then wrapped; fields decoded before it keep their new
            // values.
            Logger.error("unmarshall", e.toString());
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(28328);
            throw invalidProtocolData;
        }
        AppMethodBeat.o(28328);
    }

    @Override
    public int uri()
    {
        return 0x7D78F;
    }
}
