package sg.bigo.cupid.servicemainpage.date.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * Asks for one page of the date room list of a type: count rooms from offset, leaving out the rooms
 * of the ignored owners; uri carries the app's id.
 */
public final class GetRoomListReq implements IProtocol {
    public static final int URI = 1103597;

    public int seqId;
    public int uri;
    public int count;
    public int type;
    public long offset;
    public List<Long> ignoreUids = new ArrayList<>();

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        seqId = seq;
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int size() {
        return 4 + 4 + 4 + 4 + 8 + ProtoHelper.calcMarshallSize(ignoreUids);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(uri);
        out.putInt(count);
        out.putInt(type);
        out.putLong(offset);
        ProtoHelper.marshall(out, ignoreUids, Long.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            uri = in.getInt();
            count = in.getInt();
            type = in.getInt();
            offset = in.getLong();
            ProtoHelper.unMarshall(in, ignoreUids, Long.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "GetRoomListReq{seqId=" + seqId + ", uri=" + uri + ", count=" + count + ", type=" + type + ", offset=" + offset + ", ignoreUids=" + ignoreUids + "}";
    }
}
