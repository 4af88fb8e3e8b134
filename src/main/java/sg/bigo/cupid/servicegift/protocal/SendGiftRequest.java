/*
 * Gift-sending request whose wire layout follows the struct in the comment below: seqId, fromUid,
 * the list of receiver uids, roomId, five ints and a string map. size, marshall and unmarshall
 * walk the fields in that same order, and toString prints them under the struct's field names for
 * logging.
 */
package sg.bigo.cupid.servicegift.protocal;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/*
struct PCS_AllSendGiftReq /* uri:271596 *\/
{
    int seq_id;
    long from_uid;
    vector<long> to_uid_vec;
    long room_id;
    int gift_id;
    int gift_count;
    int version;
    int send_room_type;
    int send_type;
    map<string, string> others;
}
*/
public final class SendGiftRequest implements IProtocol {
    public int seqId;
    public long fromUid;
    public List<Long> toUidList = new ArrayList<>();
    public long roomId;
    public int giftId;
    public int giftCount;
    public int version;
    public int sendRoomType;
    public int sendType;
    public Map<String, String> others = new HashMap<>();

    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int size() {
        // 12 covers seqId and fromUid, 8 covers roomId and the five 4s cover the int fields, so
        // the fixed part is 40 bytes. The uid list and the others map add whatever ProtoHelper
        // reports. Adding or reordering a field means changing this sum, marshall and unmarshall
        // together.
        return 12 + ProtoHelper.calcMarshallSize(toUidList) + 8 + 4 + 4 + 4 + 4 + 4 + ProtoHelper.calcMarshallSize(others);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(seqId);
        buf.putLong(fromUid);
        // Receiver uids are encoded as a list of longs between fromUid and roomId, so their count
        // shifts the offset of every later field.
        ProtoHelper.marshall(buf, toUidList, Long.class);
        buf.putLong(roomId);
        buf.putInt(giftId);
        buf.putInt(giftCount);
        buf.putInt(version);
        buf.putInt(sendRoomType);
        buf.putInt(sendType);
        ProtoHelper.marshall(buf, others, String.class);
        return buf;
    }

    @Override
    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        try {
            seqId = buf.getInt();
            fromUid = buf.getLong();
            ProtoHelper.unMarshall(buf, toUidList, Long.class);
            roomId = buf.getLong();
            giftId = buf.getInt();
            giftCount = buf.getInt();
            version = buf.getInt();
            sendRoomType = buf.getInt();
            sendType = buf.getInt();
            // Any BufferUnderflowException raised during decoding, including inside the list or
            // map, is rethrown as InvalidProtocolData.
            ProtoHelper.unMarshall(buf, others, String.class, String.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("PCS_AllSendGiftReq{");
        sb.append("seq_id=").append(seqId);
        sb.append(", from_uid=").append(fromUid);
        sb.append(", to_uid_vec=").append(toUidList);
        sb.append(", room_id=").append(roomId);
        sb.append(", gift_id=").append(giftId);
        sb.append(", gift_count=").append(giftCount);
        sb.append(", version=").append(version);
        sb.append(", send_room_type=").append(sendRoomType);
        sb.append(", send_type=").append(sendType);
        sb.append(", others=").append(others);
        sb.append("}");

        return sb.toString();
    }

    public static int URI = 271596;
}
