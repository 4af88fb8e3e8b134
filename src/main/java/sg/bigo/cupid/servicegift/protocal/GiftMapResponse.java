/*
 * Reply to a GiftIdListRequest, made of a sequence id, a result code and a map from gift id to
 * GiftInfo. On resCode 0, GiftProtocolHelper merges giftInfos into the combined result of all
 * batches.
 */
package sg.bigo.cupid.servicegift.protocal;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.cupid.servicegiftapi.c.GiftInfo;
import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class GiftMapResponse implements IProtocol {

    public int seqId;
    public int resCode;
    public Map<Integer, GiftInfo> giftInfos = new HashMap<>();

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
        // Eight bytes for the two ints plus the encoded map size, kept in step with marshall.
        return 8 + ProtoHelper.calcMarshallSize(giftInfos);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(seqId);
        buf.putInt(resCode);
        ProtoHelper.marshall(buf, giftInfos, GiftInfo.class);
        return buf;
    }

    @Override
    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        try {
            seqId = buf.getInt();
            resCode = buf.getInt();
            // Decoding passes both the key class (Integer ids) and the value class (GiftInfo) so
            // that map entries can be rebuilt.
            ProtoHelper.unMarshall(buf, giftInfos, Integer.class, GiftInfo.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public static int URI = 283373;
}
