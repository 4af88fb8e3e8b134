/*
 * Request message with a seqId, sid, uid, a versioned accessToken, an isAppendFlag and two uid
 * sets, one to add and one to delete, serialized to a ByteBuffer. marshall and unmarshall walk the
 * same field order. isAppendFlag sits between the token and the sets rather than with the other
 * ints. size() gives the byte count marshall writes.
 */
package sg.bigo.opensdk.lbs.proto.room;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.proto.ProtoMessage;

public final class SetPrivateRoom implements ProtoMessage {

    public int seqId;
    public long sid;
    public long uid;
    public int accessTokenVer;
    public String accessToken;
    public int isAppendFlag;
    /**
     * As a Set it cannot hold a uid twice, and its wire order follows HashSet iteration.
     */
    public Set<Long> addWhiteUidList = new HashSet<>();
    public Set<Long> delWhiteUidList = new HashSet<>();

    @Override
    public int getSeqId() {
        return seqId;
    }

    @Override
    public void setSeqId(int seqId) {
        this.seqId = seqId;
    }

    @Override
    public int size() {
        // 28 fixed bytes: seqId 4 + sid 8 + uid 8 + accessTokenVer 4 + isAppendFlag 4, plus the
        // encoded token and both sets.
        return 28 + ProtoCodec.stringSize(accessToken) + ProtoCodec.collectionSize(addWhiteUidList) +
                ProtoCodec.collectionSize(delWhiteUidList);
    }

    @Override
    public String toString() {
        return "PCS_setPrivateRoom{"+
                "seqId=" + seqId +
                ",sid=" + sid +
                ",uid=" + uid +
                ",accessTokenVer=" + accessTokenVer +
                ",accessToken=" + accessToken +
                ",isAppendFlag=" + isAppendFlag +
                ",addWhiteUidList=" + addWhiteUidList +
                ",delWhiteUidList=" + delWhiteUidList +
                "}";
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putLong(sid);
        out.putLong(uid);
        out.putInt(accessTokenVer);
        ProtoCodec.marshallString(out, accessToken);
        out.putInt(isAppendFlag);
        ProtoCodec.marshallCollection(out, addWhiteUidList, Long.class);
        ProtoCodec.marshallCollection(out, delWhiteUidList, Long.class);
        return out;
    }

    /**
     * The two sets are read back in the order they were written, the add list first; swapping them
     * would exchange their contents. Underflow becomes InvalidProtocolData.
     */
    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try{
            seqId = in.getInt();
            sid = in.getLong();
            uid = in.getLong();
            accessTokenVer = in.getInt();
            accessToken = ProtoCodec.unmarshallString(in);
            isAppendFlag = in.getInt();
            ProtoCodec.unmarshallCollection(in, addWhiteUidList, Long.class);
            ProtoCodec.unmarshallCollection(in, delWhiteUidList, Long.class);
        }catch(BufferUnderflowException e){
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int getUri() {
        return 59023;
    }
}
