/*
 * Request message with a seqId, owner, sid, a versioned token and two uid sets, one of entries to
 * add and one to delete, encoded to a ByteBuffer. marshall writes the fixed fields, then the
 * token, then addBlackList before delBlackList. unmarshall reads in that exact order, and size()
 * predicts the bytes written.
 */
package sg.bigo.opensdk.lbs.proto.room;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.proto.ProtoMessage;

public final class UpdateRoomBlackList implements ProtoMessage {

    public int seqId;
    public long owner;
    public long sid;
    public int tokenVer;
    public String token;
    /**
     * Sets keep each uid only once, and their wire order follows HashSet iteration, so it is not
     * fixed.
     */
    public Set<Long> addBlackList = new HashSet<>();
    public Set<Long> delBlackList = new HashSet<>();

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
        // 24 fixed bytes: seqId 4 + owner 8 + sid 8 + tokenVer 4, followed by the token and both
        // sets at their encoded sizes.
        return 24 + ProtoCodec.stringSize(token) + ProtoCodec.collectionSize(addBlackList) +
                ProtoCodec.collectionSize(delBlackList);
    }

    @Override
    public String toString() {
        return "PCS_UpdateRoomBlackList{"+
                "seqId=" + seqId +
                ",owner=" + owner +
                ",sid=" + sid +
                ",tokenVer=" + tokenVer +
                ",token=" + token +
                ",addBlackList=" + addBlackList +
                ",delBlackList=" + delBlackList +
                "}";
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putLong(owner);
        out.putLong(sid);
        out.putInt(tokenVer);
        ProtoCodec.marshallString(out, token);
        ProtoCodec.marshallCollection(out, addBlackList, Long.class);
        ProtoCodec.marshallCollection(out, delBlackList, Long.class);
        return out;
    }

    /**
     * A truncated buffer stops at the failing get and is reported as InvalidProtocolData. Fields
     * read so far stay updated.
     */
    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try{
            seqId = in.getInt();
            owner = in.getLong();
            sid = in.getLong();
            tokenVer = in.getInt();
            token = ProtoCodec.unmarshallString(in);
            ProtoCodec.unmarshallCollection(in, addBlackList, Long.class);
            ProtoCodec.unmarshallCollection(in, delBlackList, Long.class);
        }catch(BufferUnderflowException e){
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int getUri() {
        return 60559;
    }
}
