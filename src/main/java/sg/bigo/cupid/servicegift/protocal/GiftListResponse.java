/*
 * Reply to the tag-list query, made of a sequence id, a result code and a list of GiftTag entries.
 * GiftProtocolHelper treats resCode 0 as success and passes giftList straight to its caller.
 */
package sg.bigo.cupid.servicegift.protocal;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.cupid.servicegiftapi.c.GiftTag;
import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class GiftListResponse implements IProtocol {

    public int seqId;
    public int resCode;
    public List<GiftTag> giftList = new ArrayList<>();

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
        // Eight fixed bytes for seqId and resCode, then the encoded list size from ProtoHelper.
        return 8 + ProtoHelper.calcMarshallSize(giftList);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(seqId);
        buf.putInt(resCode);
        ProtoHelper.marshall(buf, giftList, GiftTag.class);
        return buf;
    }

    @Override
    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        // Reads into the existing giftList instance. Any BufferUnderflowException raised while
        // reading, including one raised by ProtoHelper, is rethrown as InvalidProtocolData.
        try {
            seqId = buf.getInt();
            resCode = buf.getInt();
            ProtoHelper.unMarshall(buf, giftList, GiftTag.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public static int URI = 282861;
}
