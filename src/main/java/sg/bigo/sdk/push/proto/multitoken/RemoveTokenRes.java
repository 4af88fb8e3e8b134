/*
 * Reply message laid out as appId, seqId, uid and a 4-byte resCode, 20 bytes in all. Its body
 * matches RemoveMultiTokenRes field for field, so only uri() separates the two.
 */
package sg.bigo.sdk.push.proto.multitoken;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * Answer to RemoveTokenReq; resCode 0 means removed.
 */
public final class RemoveTokenRes implements IProtocol {
    public int appId;
    public int seqId;
    public long uid;
    public int resCode;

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
        // Must equal the bytes marshall writes: 4 + 4 + 8 + 4 = 20.
        return 4 + 4 + 8 + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(this.appId);
        buffer.putInt(this.seqId);
        buffer.putLong(this.uid);
        buffer.putInt(this.resCode);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            this.appId = buffer.getInt();
            this.seqId = buffer.getInt();
            this.uid = buffer.getLong();
            this.resCode = buffer.getInt();
        } catch (java.nio.BufferUnderflowException e) {
            // The underflow becomes the protocol's checked error, and fields read so far stay
            // updated.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int uri() {
        return 1180;
    }

    @Override
    public String toString() {
        return "appId=" + appId + ", seqId=" + seqId + ", uid=" + uid + ", resCode=" + resCode;
    }
}
