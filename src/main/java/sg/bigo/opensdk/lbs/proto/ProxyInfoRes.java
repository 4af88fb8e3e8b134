/*
 * Holds a room-service reply carrying two lists of IpInfo endpoints, labelled media and video,
 * together with session, user, request id and a flag. marshall and unmarshall share one byte
 * order: reqId, sid, uid, flag, media list, video list, resCode2. size() must agree with that
 * order so callers can allocate a buffer. The request id doubles as the sequence id exposed by
 * getSeqId and setSeqId. Every exit of a traced method, including the throw path, closes its
 * AppMethodBeat.i with the matching o.
 */
package sg.bigo.opensdk.lbs.proto;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.opensdk.lbs.proto.room.RoomResponse;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.rtm.IpInfo;
import sg.bigo.opensdk.util.Logger;

public final  class ProxyInfoRes extends RoomResponse
{
    public long sid;
    public long uid;
    public int reqId;
    public int flag;
    public List<IpInfo> mediaProxyInfos;
    public List<IpInfo> videoProxyInfos;
    /**
     * Trailing status; keeps the constructor default of 200 when the decoded buffer ends before
     * it.
     */
    public short resCode2;

    public ProxyInfoRes()
    {
        AppMethodBeat.i(28315);
        resCode2 = 200;
        // Both lists are created here because readList fills the existing lists and toString calls
        // size() on them directly.
        mediaProxyInfos = new ArrayList<IpInfo>();
        videoProxyInfos = new ArrayList<IpInfo>();
        AppMethodBeat.o(28315);
    }
    
    @Override
    public int size()
    {
        AppMethodBeat.i(28317);
        // 24 fixed bytes for reqId 4, sid 8, uid 8 and flag 4, then both encoded lists, then 2 for
        // the short resCode2.
        int size = 0 + 4 + 8 + 8 + 4
                 + ProtoCodec.sizeOf(mediaProxyInfos)
                 + ProtoCodec.sizeOf(videoProxyInfos) + 2 ;
        AppMethodBeat.o(28317);
        return size;
    }

    @Override
    public int getSeqId()
    {
        return reqId;
    }

    @Override
    public void setSeqId(int reqId)
    {
        this.reqId = reqId;
    }

    @Override
    public String toString()
    {
        AppMethodBeat.i(28316);
        StringBuilder sb = new StringBuilder();
        sb.append("resCode:").append(resCode2)
        .append(" mReqId:").append(reqId&0xFFFFFFFFL)
        .append(" uid:").append(uid)
        .append(" sid:").append(sid)
        .append(" mMediaProxyInfo size:").append(mediaProxyInfos.size())
        .append(" mVideoProxyInfo size:").append(videoProxyInfos.size())
        .append("\n");
    for (IpInfo ipInfo : mediaProxyInfos) {
        sb.append("[MS]").append(ipInfo.toString()).append("\n");
    }
    for (IpInfo ipInfo : videoProxyInfos) {
        sb.append("[VS]").append(ipInfo.toString()).append("\n");
    }

    String str = sb.toString();
    AppMethodBeat.o(28316);
    return str;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb)
    {
        AppMethodBeat.i(28318);
        bb.putInt(reqId);
        bb.putLong(sid);
        bb.putLong(uid);
        bb.putInt(flag);
        // writeList returns the buffer to keep writing into, so the result is chained through bb2
        // and bb3, and callers should take the returned buffer.
        ByteBuffer bb2 = ProtoCodec.writeList(bb, mediaProxyInfos, IpInfo.class);
        ByteBuffer bb3 = ProtoCodec.writeList(bb2, videoProxyInfos, IpInfo.class);
        bb3.putShort(resCode2);
        AppMethodBeat.o(28318);
        return bb3;
    }

    @Override
    public void unmarshall(ByteBuffer bb)
        throws InvalidProtocolData
    {
        AppMethodBeat.i(28319);
        try {
            reqId = bb.getInt();
            sid = bb.getLong();
            uid = bb.getLong();
            flag = bb.getInt();
            ProtoCodec.readList(bb, mediaProxyInfos, IpInfo.class);
            ProtoCodec.readList(bb, videoProxyInfos, IpInfo.class);
            // The status is optional on the wire, so a sender that stops after the video list is
            // still accepted.
            if (bb.hasRemaining()) {
                resCode2 = bb.getShort();
            }
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            Logger.error("unmarshall", e.toString());
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(28319);
            throw invalidProtocolData;
        }
        AppMethodBeat.o(28319);
    }

    @Override
    public int uri()
    {
        return 0x758F;
    }
}
