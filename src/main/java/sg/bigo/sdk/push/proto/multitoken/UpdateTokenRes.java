/*
 * Reply message of appId, seqId, uid and a one-byte opRes, 17 bytes in all, written and read in
 * that order.
 */
package sg.bigo.sdk.push.proto.multitoken;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * Answer to UpdateTokenReq; opRes 0 means the token is stored.
 */
public final class UpdateTokenRes implements IProtocol {
    public int appId;
    public int seqId;
    public long uid;
    public byte opRes;

    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public int size() {
        // opRes takes a single byte, unlike the 4-byte resCode of the remove replies.
        return 4 + 4 + 8 + 1;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(this.appId);
        buffer.putInt(this.seqId);
        buffer.putLong(this.uid);
        buffer.put(this.opRes);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            this.appId = buffer.getInt();
            this.seqId = buffer.getInt();
            this.uid = buffer.getLong();
            // get() returns a signed byte, so a value above 127 sent by the peer reads back as
            // negative.
            this.opRes = buffer.get();
        } catch (java.nio.BufferUnderflowException e) {
            // A body of fewer than 17 bytes lands here, and fields read so far stay updated.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int uri() {
        return 668;
    }

    @Override
    public String toString() {
        return "appId=" + appId + ", seqId=" + seqId + ", uid=" + uid + ", opRes=" + opRes;
    }
}
