/*
 * First login request to the linkd, mixing fixed and variable fields. The order is seqId, appId,
 * clientVersion, clientType, uid, cookie, deviceId, netType, bgFlag, userId, token; marshall,
 * unmarshall and size all follow it, so the three must change together. Unlike LoginReq it carries
 * a sequence id, which setSeq writes and marshall puts first on the wire.
 */
package sg.bigo.opensdk.rtm.linkd.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.proto.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * First TCP login step to the linkd: who logs in (uid, cookie from the LBS, user id and token), from what client and network.
 */
public final class PrepareLoginReq implements ProtoMessage {
    public static final int URI = 513433;
    public int seqId;
    public int appId;
    public int clientVersion;
    public short clientType;
    public long uid;
    public byte[] cookie;
    public String deviceId;
    public int netType;
    public short bgFlag;
    public String userId;
    public String token;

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
        // Fixed parts: 4 + 4 + 4 + 2 + 8 = 22 bytes before the cookie, and 4 + 2 = 6 after
        // deviceId, 28 in all. The cookie, deviceId, userId and token add their codec sizes on
        // top.
        return 4 + 4 + 4 + 2 + 8 + ProtoCodec.calcMarshallSize(this.cookie) + ProtoCodec.calcMarshallSize(this.deviceId) + 4 + 2 + ProtoCodec.calcMarshallSize(this.userId) + ProtoCodec.calcMarshallSize(this.token);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(this.seqId);
        bb.putInt(this.appId);
        bb.putInt(this.clientVersion);
        // clientType and bgFlag go out as shorts, two bytes each, in the buffer's byte order.
        bb.putShort(this.clientType);
        bb.putLong(this.uid);
        ProtoCodec.marshall(bb, this.cookie);
        ProtoCodec.marshall(bb, this.deviceId);
        bb.putInt(this.netType);
        bb.putShort(this.bgFlag);
        ProtoCodec.marshall(bb, this.userId);
        ProtoCodec.marshall(bb, this.token);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            this.seqId = bb.getInt();
            this.appId = bb.getInt();
            this.clientVersion = bb.getInt();
            this.clientType = bb.getShort();
            this.uid = bb.getLong();
            // From here on, fields are variable length, so every later offset depends on the
            // cookie and deviceId lengths the codec reads. An underflow anywhere after this leaves
            // the earlier fields already set.
            this.cookie = ProtoCodec.unmarshallBytes(bb);
            this.deviceId = ProtoCodec.unmarshallString(bb);
            this.netType = bb.getInt();
            this.bgFlag = bb.getShort();
            this.userId = ProtoCodec.unmarshallString(bb);
            this.token = ProtoCodec.unmarshallString(bb);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PrepareLoginReq{" + "seqId=" + this.seqId + ", " + "appId=" + this.appId + ", " + "clientVersion=" + this.clientVersion + ", " + "clientType=" + this.clientType + ", " + "uid=" + this.uid + ", " + "cookie=" + java.util.Arrays.toString(this.cookie) + ", " + "deviceId=" + this.deviceId + ", " + "netType=" + this.netType + ", " + "bgFlag=" + this.bgFlag + ", " + "userId=" + this.userId + ", " + "token=" + this.token + "}";
    }
}
