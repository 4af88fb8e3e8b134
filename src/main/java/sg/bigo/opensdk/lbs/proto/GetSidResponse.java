/*
 * Encodes and decodes the LBS's answer as a fixed 16-byte body: seqId, resCode, sid. resCode is
 * inherited from RoomResponse and is written between seqId and sid, and unmarshall reads the three
 * back in that order.
 */
package sg.bigo.opensdk.lbs.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.opensdk.lbs.proto.room.RoomResponse;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/** The LBS's answer to GetSidRequest: the channel's sid, or an error code. */
public final class GetSidResponse extends RoomResponse {
    public static final int URI = 30863;
    public int seqId;
    public long sid;

    /**
     * Declared because the two-argument constructor would otherwise remove the implicit one, and
     * LinkdConnection builds response objects reflectively through
     * getDeclaredConstructor().newInstance().
     */
    public GetSidResponse() {
    }

    public GetSidResponse(int resCode, long sid) {
        this.resCode = resCode;
        this.sid = sid;
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public int size() {
        // 4 for seqId, 4 for resCode and 8 for sid; no field has a variable length.
        return 16;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(seqId);
        bb.putInt(resCode);
        bb.putLong(sid);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            seqId = bb.getInt();
            resCode = bb.getInt();
            sid = bb.getLong();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "GetSidResponse{seqId=" + seqId + ", resCode=" + resCode + ", sid=" + sid + "}";
    }
}
