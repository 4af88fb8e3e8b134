/*
 * Response with seqId, the inherited resCode, sid and uid in a fixed 24-byte layout (4 + 4 + 8 +
 * 8) shared by marshall, unmarshall and size().
 */
package sg.bigo.opensdk.lbs.proto.room;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class SetPublicRoomRes extends RoomResponse {

    public int seqId;
    public long sid;
    public long uid;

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
        return "PCS_setPublicRoomRes{"+
                "seqId=" + seqId +
                ",resCode=" + resCode +
                ",sid=" + sid +
                ",uid=" + uid +
                "}";
    }

    /**
     * out needs 24 bytes remaining. resCode goes second, directly after seqId, matching the order
     * unmarshall reads.
     */
    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(resCode);
        out.putLong(sid);
        out.putLong(uid);
        return out;
    }

    /**
     * Underflow becomes InvalidProtocolData, with the earlier fields already overwritten.
     */
    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try{
            seqId = in.getInt();
            resCode = in.getInt();
            sid = in.getLong();
            uid = in.getLong();
        }catch(BufferUnderflowException e){
            throw new InvalidProtocolData(e);
        }
    }

    /**
     * Type id, distinct from those of the other message classes here.
     */
    @Override
    public int getUri() {
        return 59791;
    }
}
