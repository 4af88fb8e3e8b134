/*
 * Reply to a gift send, laid out as in the struct comment below: a sequence id, a result code,
 * three strings, a combo count, the balance and one result byte. GiftProtocolHelper hands the
 * whole object to onSuccess when resCode is 0 and logs it with toString.
 */
package sg.bigo.cupid.servicegift.protocal;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/*
struct PCS_AllSendGiftRes /* uri:271852 *\/
{
    int seq_id;
    int res_code;
    string token;
    string information;
    string combo_id;
    int combo_count;
    long balance;
    byte friend_result;
}
*/
public final class SendGiftResponse implements IProtocol {
    public int seqId;
    public int resCode;
    public String token;
    public String information;
    public String comboId;
    public int comboCount;
    public long balance;
    public byte friendResult;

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
        // The fixed part is 21 bytes: 8 for seqId and resCode, 4 for comboCount, 8 for balance and
        // 1 for friendResult. Each of the three strings adds its ProtoHelper-encoded size.
        return 8 + ProtoHelper.calcMarshallSize(token) + ProtoHelper.calcMarshallSize(information) + ProtoHelper.calcMarshallSize(comboId) + 4 + 8 + 1;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(seqId);
        buf.putInt(resCode);
        ProtoHelper.marshall(buf, token);
        ProtoHelper.marshall(buf, information);
        ProtoHelper.marshall(buf, comboId);
        buf.putInt(comboCount);
        buf.putLong(balance);
        buf.put(friendResult);
        return buf;
    }

    @Override
    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        try {
            seqId = buf.getInt();
            resCode = buf.getInt();
            // Strings are read with ProtoHelper.unMarshallShortString in the order token,
            // information, comboId. Because their lengths vary, comboCount and the later fields
            // can only be found after all three are read.
            token = ProtoHelper.unMarshallShortString(buf);
            information = ProtoHelper.unMarshallShortString(buf);
            comboId = ProtoHelper.unMarshallShortString(buf);
            comboCount = buf.getInt();
            balance = buf.getLong();
            // friendResult is a single signed byte read last; an underflow here still maps to
            // InvalidProtocolData.
            friendResult = buf.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("PCS_AllSendGiftRes{");
        sb.append("seq_id=").append(seqId);
        sb.append(", res_code=").append(resCode);
        sb.append(", token='").append(token).append('\'');
        sb.append(", information='").append(information).append('\'');
        sb.append(", combo_id='").append(comboId).append('\'');
        sb.append(", combo_count=").append(comboCount);
        sb.append(", balance=").append(balance);
        sb.append(", friend_result=").append(friendResult);
        sb.append("}");

        return sb.toString();
    }

    public static int URI = 271852;

}
