/*
 * Login message with a mixed layout: uid (8 bytes) and appId (4), then cookie, deviceId and userId
 * through ProtoCodec, and a trailing 4-byte flag. marshall and unmarshall walk the fields in
 * exactly that order. There is no sequence field, so seq() is always 0 and setSeq does nothing.
 */
package sg.bigo.opensdk.rtm.linkd.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.proto.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * The UDP login, sent over TCP.
 */
public final class LoginReq implements ProtoMessage {
    public static final int URI = 4249;
    public long uid;
    public int appId;
    public byte[] cookie;
    public String deviceId;
    public String userId;
    public int flag;

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        return 0;
    }

    @Override
    public void setSeq(int seq) {
    }

    @Override
    public int size() {
        // The fixed parts add up to 16 bytes: 8 + 4 before the codec fields and 4 for the flag
        // after them. The rest depends on cookie, deviceId and userId.
        return 8 + 4 + ProtoCodec.calcMarshallSize(this.cookie) + ProtoCodec.calcMarshallSize(this.deviceId) + ProtoCodec.calcMarshallSize(this.userId) + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putLong(this.uid);
        bb.putInt(this.appId);
        ProtoCodec.marshall(bb, this.cookie);
        ProtoCodec.marshall(bb, this.deviceId);
        ProtoCodec.marshall(bb, this.userId);
        bb.putInt(this.flag);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            this.uid = bb.getLong();
            this.appId = bb.getInt();
            this.cookie = ProtoCodec.unmarshallBytes(bb);
            this.deviceId = ProtoCodec.unmarshallString(bb);
            this.userId = ProtoCodec.unmarshallString(bb);
            // The flag sits after three variable-length fields, so its offset depends on their
            // decoded lengths. If the body ends before it, getInt underflows and
            // InvalidProtocolData is thrown with the earlier fields already set.
            this.flag = bb.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "LoginReq{" + "uid=" + this.uid + ", " + "appId=" + this.appId + ", " + "cookie=" + java.util.Arrays.toString(this.cookie) + ", " + "deviceId=" + this.deviceId + ", " + "userId=" + this.userId + ", " + "flag=" + this.flag + "}";
    }
}
