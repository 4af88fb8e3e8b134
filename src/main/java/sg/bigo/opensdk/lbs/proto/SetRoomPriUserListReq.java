/*
 * Carries a list of user ids to set for a room, addressed by session id and channel name on behalf
 * of one user, in the shared ProtoMessage form. Fields are written and read in the order seqId,
 * sid, channelName, uid, uidList. size() must sum the same parts so the buffer fits. The
 * constructor creates the id list, which readList fills and writeList encodes as Long elements.
 */
package sg.bigo.opensdk.lbs.proto;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.proto.ProtoMessage;

public final class SetRoomPriUserListReq
    implements ProtoMessage
{
    public int seqId;
    public long sid;
    public String channelName;
    public long uid;
    public List<Long> uidList;

    public SetRoomPriUserListReq()
    {
        AppMethodBeat.i(28320);
        this.uidList = new ArrayList<Long>();
        AppMethodBeat.o(28320);
    }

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
        AppMethodBeat.i(28321);
        // 20 fixed bytes for seqId, sid and uid, plus the encoded channel name and id list. The
        // terms are added in a different order from the wire order, which does not change the
        // total.
        int size = 0 + 4 + 8 + 8 + ProtoCodec.sizeOf(channelName) + ProtoCodec.sizeOf(uidList);
        AppMethodBeat.o(28321);
        return size;
    }

    @Override
    public String toString()
    {
        AppMethodBeat.i(28322);
        String ret ="PCS_SetRoomPriUserListReq{" +
                    "seqId=" + this.seqId +
                    ",sid=" + this.sid +
                    ",channelName=" + this.channelName +
                    ",uid=" + this.uid +
                    ",uidList=" + this.uidList +
                    "}";
        AppMethodBeat.o(28322);
        return ret;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb)
    {
        AppMethodBeat.i(28323);
        bb.putInt(seqId);
        bb.putLong(sid);
        // The channel name sits between sid and uid on the wire, so unmarshall must read it in
        // that same slot.
        ProtoCodec.writeString(bb, channelName);
        bb.putLong(uid);
        ProtoCodec.writeList(bb, uidList, Long.class);
        AppMethodBeat.o(28323);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb)
        throws InvalidProtocolData
    {
        AppMethodBeat.i(28324);
        try {
            seqId = bb.getInt();
            sid = bb.getLong();
            channelName = ProtoCodec.readString(bb);
            uid = bb.getLong();
            ProtoCodec.readList(bb, uidList, Long.class);
        } catch (BufferUnderflowException e) {
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(28324);
            throw invalidProtocolData;
        }
        AppMethodBeat.o(28324);
    }

    @Override
    public int uri()
    {
        return 0x7D58F;
    }
}
