/*
 * Encodes and decodes a request for media servers, identified by sequence id, user, session, a
 * short flag and an application id in both numeric and string form. marshall and unmarshall use
 * the same order: seqId, uid, sid, flag, appIdInt, appIdStr. size() adds the fixed part to the
 * encoded string.
 */
package sg.bigo.opensdk.lbs.proto;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.proto.ProtoMessage;

/**
 * 获取媒体服务器
 */
public final class ReGetMediaServer
    implements ProtoMessage
{
    /**
     * 26 bytes: seqId 4, uid 8, sid 8, flag 2 and appIdInt 4; only appIdStr varies in length.
     */
    static int fixedSize = 4 + 8 + 8 + 2 + 4;
    public int seqId;
    public long uid;
    public long sid;
    public short flag;
    public int appIdInt;
    public String appIdStr;
    
    @Override
    public int size()
    {
        AppMethodBeat.i(28311);
        int size = 0 + fixedSize + ProtoCodec.sizeOf(appIdStr);
        AppMethodBeat.o(28311);
        return size;
    }

    @Override
    public int getSeqId() {
        return seqId;
    }

    @Override
    public void setSeqId(int seq) {
        this.seqId = seq;
    }

    @Override
    public String toString()
    {
        AppMethodBeat.i(28314);
        String str = "PCS_SDKReGetMediaServer{" +
            "seqId=" + seqId +
            ", uid=" + uid +
            ", sid=" + sid +
            ", flag=" + flag +
            ", appIdInt=" + appIdInt +
            ", appIdStr='" + appIdStr + '\'' +
            '}';
            AppMethodBeat.o(28314);
            return str;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb)
    {
        AppMethodBeat.i(28312);
        bb.putInt(seqId);
        bb.putLong(uid);
        // uid precedes sid in this message, while ProxyInfoRes writes sid first; each layout must
        // match its own decoder.
        bb.putLong(sid);
        bb.putShort(flag);
        bb.putInt(appIdInt);
        ProtoCodec.writeString(bb, appIdStr);
        AppMethodBeat.o(28312);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb)
        throws InvalidProtocolData
    {
        AppMethodBeat.i(28313);
        try {
            seqId = bb.getInt();
            uid = bb.getLong();
            sid = bb.getLong();
            flag = bb.getShort();
            appIdInt = bb.getInt();
            appIdStr = ProtoCodec.readString(bb);
        } catch (BufferUnderflowException e) {
            // A short buffer surfaces as InvalidProtocolData, and fields decoded before the
            // failure are already overwritten.
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(28313);
            throw invalidProtocolData;
         }
        AppMethodBeat.o(28313);
    }

    @Override
    public int uri()
    {
        return 0x748F;
    }
}
