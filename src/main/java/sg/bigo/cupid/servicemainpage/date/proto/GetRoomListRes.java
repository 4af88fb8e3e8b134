package sg.bigo.cupid.servicemainpage.date.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.cupid.servicemainpageapi.datelist.RoomInfo;
import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * One page of the date room list and the offset to ask the next page from.
 */
public final class GetRoomListRes implements IProtocol {
    public static final int URI = 1103853;

    public int seqId;
    public int resCode;
    public long offset;
    public List<RoomInfo> rooms = new ArrayList<>();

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
        return 4 + 4 + 8 + ProtoHelper.calcMarshallSize(rooms);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(resCode);
        out.putLong(offset);
        ProtoHelper.marshall(out, rooms, RoomInfo.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            resCode = in.getInt();
            offset = in.getLong();
            ProtoHelper.unMarshall(in, rooms, RoomInfo.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "GetRoomListRes{seqId=" + seqId + ", resCode=" + resCode + ", offset=" + offset + ", rooms=" + rooms + "}";
    }
}
