/*
 * Request message for a single token whose public fields the caller sets directly. size, marshall
 * and unmarshall must agree on one byte layout.
 */
package sg.bigo.sdk.push.proto.multitoken;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * Uploads one push token of the uid: appId, seqId, uid, tokenType, then the token bytes.
 */
public final class UpdateTokenReq implements IProtocol {
    public int appId;
    public int seqId;
    public long uid;
    public short tokenType;
    public byte[] token;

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
        // 18 fixed bytes plus 2 and the token length; a 32-byte token gives 18 + 34 = 52, and a
        // null token counts as 2.
        return 4 + 4 + 8 + 2 + ProtoHelper.calcMarshallSize(this.token);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(this.appId);
        buffer.putInt(this.seqId);
        buffer.putLong(this.uid);
        buffer.putShort(this.tokenType);
        ProtoHelper.marshall(buffer, this.token);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            this.appId = buffer.getInt();
            this.seqId = buffer.getInt();
            this.uid = buffer.getLong();
            this.tokenType = buffer.getShort();
            // The length prefix is read as unsigned, 0 to 65535. A null token written earlier
            // comes back as an empty array, and a length past the bytes left throws
            // InvalidProtocolData.
            this.token = ProtoHelper.unMarshallByteArray(buffer);
        } catch (java.nio.BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int uri() {
        return 412;
    }

    @Override
    public String toString() {
        // The token bytes are left out of the text.
        return "appId=" + appId + ", seqId=" + seqId + ", uid=" + uid + ", tokenType=" + tokenType;
    }
}
