/*
 * Encodes and decodes a token request made of a sequence id, a user id and three strings: appid,
 * cert and channelName. marshall and unmarshall use the same order. size() adds 12 fixed bytes to
 * the three encoded strings so the caller can size the buffer.
 */
package sg.bigo.opensdk.lbs.proto;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.proto.ProtoMessage;

public final class TokenReq
    implements ProtoMessage
{
    public int seqId;
    public long uid;
    public String appid;
    public String cert;
    public String channelName;
    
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
        AppMethodBeat.i(28329);
        // seqId 4 and uid 8 give the 12 fixed bytes; each string adds whatever ProtoCodec.sizeOf
        // reports for it.
        int size = 0 + 4 + 8 + ProtoCodec.sizeOf(appid) + ProtoCodec.sizeOf(cert)
            + ProtoCodec.sizeOf(channelName);
        AppMethodBeat.o(28329);
        return size;
    }

    @Override
    public String toString()
    {
        AppMethodBeat.i(28330);
        String str = "PCS_Token{" +
                     "seqId=" + seqId +
                     ",uid=" + uid +
                     ",appid=" + appid +
                     ",cert=" + cert +
                     ",channelName=" + channelName +
                     "}";
        AppMethodBeat.o(28330);
        return str;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb)
    {
        AppMethodBeat.i(28331);
        bb.putInt(seqId);
        bb.putLong(uid);
        // The three strings must stay in appid, cert, channelName order, since unmarshall reads
        // them by position with no tags.
        ProtoCodec.writeString(bb, appid);
        ProtoCodec.writeString(bb, cert);
        ProtoCodec.writeString(bb, channelName);
        AppMethodBeat.o(28331);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb)
        throws InvalidProtocolData
    {
        AppMethodBeat.i(28332);
        try {
            seqId = bb.getInt();
            uid = bb.getLong();
            appid = ProtoCodec.readString(bb);
            cert = ProtoCodec.readString(bb);
            channelName = ProtoCodec.readString(bb);
        } catch (BufferUnderflowException e) {
            // A BufferUnderflowException raised while decoding ends it with InvalidProtocolData,
            // and earlier fields keep their new values.
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(28332);
            throw invalidProtocolData;
        }
        AppMethodBeat.o(28332);
    }

    @Override
    public int uri()
    {
        return 0x728F;
    }
}
