/*
 * Request message with a seqId, sid, uid, blockTime and two uid sets, blockUidList and
 * blackUidList, and no token. marshall writes the fixed fields and then the two sets, and
 * unmarshall reads them in the same order. size() adds the fixed part to each set's encoded
 * length.
 */
package sg.bigo.opensdk.lbs.proto.room;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.proto.ProtoMessage;

public final class SetPublicRoom implements ProtoMessage {

    public int seqId;
    public long sid;
    public long uid;
    public int blockTime;

    public Set<Long> blockUidList = new HashSet<>();

    public Set<Long> blackUidList = new HashSet<>();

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
        // 24 fixed bytes: seqId 4 + sid 8 + uid 8 + blockTime 4. With no string field, only the
        // sets change the total.
        return 24 + ProtoCodec.collectionSize(blockUidList) + ProtoCodec.collectionSize(blackUidList);
    }

    @Override
    public String toString() {
        return "PCS_setPublicRoom{"+
                "seqId=" + seqId +
                ",sid=" + sid +
                ",uid=" + uid +
                ",blockTime=" + blockTime +
                ",blockUidList=" + blockUidList +
                ",blackUidList=" + blackUidList+
                "}";
    }

    /**
     * blockUidList must stay ahead of blackUidList here and in unmarshall, or the two sets swap
     * when decoded.
     */
    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putLong(sid);
        out.putLong(uid);
        out.putInt(blockTime);
        ProtoCodec.marshallCollection(out, blockUidList, Long.class);
        ProtoCodec.marshallCollection(out, blackUidList, Long.class);
        return out;
    }

    /**
     * Underflow partway through leaves earlier fields updated and is reported as
     * InvalidProtocolData.
     */
    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try{
            seqId = in.getInt();
            sid = in.getLong();
            uid = in.getLong();
            blockTime = in.getInt();
            ProtoCodec.unmarshallCollection(in, blockUidList, Long.class);
            ProtoCodec.unmarshallCollection(in, blackUidList, Long.class);
        }catch(BufferUnderflowException e){
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int getUri() {
        return 59535;
    }
}
