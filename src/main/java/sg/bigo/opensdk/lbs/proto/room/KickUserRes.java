/*
 * Fixed-layout response with seqId, the inherited resCode, owner and sid. marshall and unmarshall
 * use the same order, and size() returns the 24 bytes that takes (4 + 4 + 8 + 8).
 */
package sg.bigo.opensdk.lbs.proto.room;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class KickUserRes extends RoomResponse {

    public int seqId;

    public long owner;

    public long sid;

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
        return 24;
    }

    @Override
    public String toString() {
        return "PCS_KickUserRes{"+
                "seqId=" + seqId +
                ",resCode=" + resCode +
                ",owner=" + owner +
                ",sid=" + sid +
                "}";
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(resCode);
        out.putLong(owner);
        out.putLong(sid);
        return out;
    }

    /**
     * resCode comes second on the wire, right after seqId. An underflow partway through leaves the
     * earlier fields set and is rethrown as InvalidProtocolData.
     */
    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            resCode = in.getInt();
            owner = in.getLong();
            sid = in.getLong();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    /**
     * Type id; each message class here returns a different constant.
     */
    @Override
    public int getUri() {
        return 60303;
    }
}
