/*
 * Request carrying a sequence id, a flag and a list of gift ids; GiftProtocolHelper fills it with
 * up to 200 ids per batch and decodes the reply as GiftMapResponse.
 */
package sg.bigo.cupid.servicegift.protocal;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class GiftIdListRequest implements IProtocol {

    public int seqId;
    public int flag;
    public List<Integer> giftIds = new ArrayList<>();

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
        // Eight bytes for seqId and flag, plus whatever ProtoHelper reports for the encoded list,
        // so the size grows with the list length.
        return 8 + ProtoHelper.calcMarshallSize(giftIds);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(seqId);
        buf.putInt(flag);
        ProtoHelper.marshall(buf, giftIds, Integer.class);

        return buf;
    }

    @Override
    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        // Fields are read in exactly the order marshall writes them; a truncated buffer becomes
        // InvalidProtocolData.
        try {
            seqId = buf.getInt();
            flag = buf.getInt();
            ProtoHelper.unMarshall(buf, giftIds, Integer.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public static int URI = 283117;
}
