/*
 * Request message of three fixed-width fields, appId, seqId and uid, 16 bytes long. It has the
 * same layout as RemoveMultiTokenReq but reports a different uri. It has no Builder, so callers
 * set the public fields directly.
 */
package sg.bigo.sdk.push.proto.multitoken;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * Removes the push token stored for the uid.
 */
public final class RemoveTokenReq implements IProtocol {
    public int appId;
    public int seqId;
    public long uid;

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
        return 4 + 4 + 8;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(this.appId);
        buffer.putInt(this.seqId);
        buffer.putLong(this.uid);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            this.appId = buffer.getInt();
            this.seqId = buffer.getInt();
            this.uid = buffer.getLong();
        } catch (java.nio.BufferUnderflowException e) {
            // A body shorter than 16 bytes ends up here.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int uri() {
        // Fixed message id that tells this request apart from RemoveMultiTokenReq, whose body is
        // byte for byte the same.
        return 924;
    }

    @Override
    public String toString() {
        return "appId=" + appId + ", seqId=" + seqId + ", uid=" + uid;
    }
}
