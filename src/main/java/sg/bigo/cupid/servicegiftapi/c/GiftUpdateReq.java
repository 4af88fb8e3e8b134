/*
 * Protocol message with URI 284141 describing one gift send: sender and receiver ids, gift type,
 * count, room, timestamp, combo count, display and money types, a message, per-id name and
 * description maps, and the full GiftInfo. It is encoded positionally, so the three codec methods
 * must stay in step.
 */
package sg.bigo.cupid.servicegiftapi.c;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class GiftUpdateReq implements IProtocol {
    public static int URI = 284141;
    public int seqNo;
    public long senderUid;
    public long receiverUid;
    public int giftType;
    public int count;
    public long roomId;
    public long timestamp;
    public int comboCount;
    public int showType;
    public int moneyType;
    public String message;
    public Map<Long, String> nameMap = new HashMap<>();
    public Map<Long, String> descMap = new HashMap<>();
    public GiftInfo giftInfo = new GiftInfo();


    @Override
    public int seq() {
        return seqNo;
    }

    @Override
    public void setSeq(int newSeq) {
        this.seqNo = newSeq;
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int size() {
        // Fixed part is 56 bytes: seqNo, giftType, count, comboCount, showType, moneyType as ints
        // (24) and senderUid, receiverUid, roomId, timestamp as longs (32); message, both maps and
        // giftInfo.size() add variable lengths.
        return 4 + 8 + 8 + 4 + 4 + 8 + 8 + 4 + 4 + 4 + ProtoHelper.calcMarshallSize(message) + ProtoHelper.calcMarshallSize(nameMap) + ProtoHelper.calcMarshallSize(descMap) + giftInfo.size();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqNo);
        out.putLong(senderUid);
        out.putLong(receiverUid);
        out.putInt(giftType);
        out.putInt(count);
        out.putLong(roomId);
        out.putLong(timestamp);
        out.putInt(comboCount);
        // showType and moneyType travel as 4-byte ints here, while GiftInfo writes its own copies
        // as 2-byte shorts; they are separate fields on the wire.
        out.putInt(showType);
        out.putInt(moneyType);
        ProtoHelper.marshall(out, message);
        ProtoHelper.marshall(out, nameMap, String.class);
        ProtoHelper.marshall(out, descMap, String.class);
        // giftInfo is appended inline last, so unmarshall must decode it last too.
        giftInfo.marshall(out);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqNo = in.getInt();
            senderUid = in.getLong();
            receiverUid = in.getLong();
            giftType = in.getInt();
            count = in.getInt();
            roomId = in.getLong();
            timestamp = in.getLong();
            comboCount = in.getInt();
            showType = in.getInt();
            moneyType = in.getInt();
            message = ProtoHelper.unMarshallShortString(in);
            ProtoHelper.unMarshall(in, nameMap, Long.class, String.class);
            ProtoHelper.unMarshall(in, descMap, Long.class, String.class);
            giftInfo.unmarshall(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
