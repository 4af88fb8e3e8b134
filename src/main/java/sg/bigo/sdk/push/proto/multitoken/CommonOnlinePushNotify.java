/*
 * Online push message that unmarshall decodes and marshall can encode again, both in the order
 * appId, seqId, uid, protoVersion, notifyType, notifySeq, content. Its size is a fixed 25-byte
 * header plus the marshalled length of content, and seqId acts as the protocol sequence.
 */
package sg.bigo.sdk.push.proto.multitoken;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * A push the server sends while the user is online. protoVersion 0 carries a JSON payload, 1 a sign message; any other is the old format.
 */
public final class CommonOnlinePushNotify implements IProtocol {
    public int appId;
    public int seqId;
    public long uid;
    public byte protoVersion;
    public int notifyType;
    public int notifySeq;
    public byte[] content;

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
        // 4+4+8 for appId, seqId and uid, 1 for the protoVersion byte and 4+4 for notifyType and
        // notifySeq make 25 bytes, followed by ProtoHelper's size for content.
        return 4 + 4 + 8 + 1 + 4 + 4 + ProtoHelper.calcMarshallSize(this.content);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(this.appId);
        buffer.putInt(this.seqId);
        buffer.putLong(this.uid);
        buffer.put(this.protoVersion);
        buffer.putInt(this.notifyType);
        buffer.putInt(this.notifySeq);
        ProtoHelper.marshall(buffer, this.content);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            this.appId = buffer.getInt();
            this.seqId = buffer.getInt();
            this.uid = buffer.getLong();
            // protoVersion is a single byte read between uid and notifyType; reading it as an int
            // would shift every later field by three bytes.
            this.protoVersion = buffer.get();
            this.notifyType = buffer.getInt();
            this.notifySeq = buffer.getInt();
            this.content = ProtoHelper.unMarshallByteArray(buffer);
        } catch (java.nio.BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int uri() {
        return 1436;
    }

    @Override
    public String toString() {
        // Logs the length of content rather than its bytes, and prints 0 when content is null.
        return "uid=" + uid + ", protoVersion=" + protoVersion + ", notifyType=" + notifyType + ", notifySeq=" + notifySeq + ", content=" + (content == null ? 0 : content.length) + " bytes";
    }
}
