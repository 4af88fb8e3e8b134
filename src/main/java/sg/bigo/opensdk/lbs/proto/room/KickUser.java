/*
 * Request message with a seqId, owner, sid, blockTime, a kickAll flag, a versioned token and a set
 * of uids, encoded to and decoded from a ByteBuffer. marshall writes the fields in a fixed order
 * and unmarshall reads them back in that same order, so the two must change together. size()
 * reports the number of bytes marshall writes.
 */
package sg.bigo.opensdk.lbs.proto.room;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.proto.ProtoMessage;

public final class KickUser implements ProtoMessage {

    public int seqId;

    public long owner;

    public long sid;

    public int blockTime;

    public int kickAll;

    public int tokenVer;
    public String token;

    public Set<Long> kickUids = new HashSet<>();;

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
        // 32 is the fixed part: seqId 4 + owner 8 + sid 8 + blockTime 4 + kickAll 4 + tokenVer 4.
        // The token and the uid set add their encoded lengths.
        return 32 + ProtoCodec.stringSize(token) + ProtoCodec.collectionSize(kickUids);
    }

    @Override
    public String toString() {
        return "PCS_KickUser{"+
                "seqId=" + seqId +
                ",owner=" + owner +
                ",sid=" + sid +
                ",blockTime=" + blockTime +
                ",kickAll=" + kickAll +
                ",tokenVer=" + tokenVer +
                ",token=" + token +
                ",kickUids=" + kickUids +
                "}";
    }

    /**
     * out needs at least size() bytes remaining, otherwise ByteBuffer throws
     * BufferOverflowException. The uids are written in HashSet iteration order, which is not
     * fixed.
     */
    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putLong(owner);
        out.putLong(sid);
        out.putInt(blockTime);
        out.putInt(kickAll);
        out.putInt(tokenVer);
        ProtoCodec.marshallString(out, token);
        ProtoCodec.marshallCollection(out, kickUids, Long.class);
        return out;
    }

    /**
     * A short buffer makes a get throw BufferUnderflowException, which is rethrown as
     * InvalidProtocolData. Fields read before the failure keep their new values.
     */
    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            owner = in.getLong();
            sid = in.getLong();
            blockTime = in.getInt();
            kickAll = in.getInt();
            tokenVer = in.getInt();
            token = ProtoCodec.unmarshallString(in);
            ProtoCodec.unmarshallCollection(in, kickUids, Long.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int getUri() {
        return 60047;
    }
}
