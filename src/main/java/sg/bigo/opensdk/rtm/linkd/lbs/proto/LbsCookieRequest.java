/*
 * Builds the LBS login request that carries a saved cookie, along with the uid, the user and
 * device ids, a StatSwitch block, the client type, a protocol version byte and a token. The fields
 * are positional: marshall writes them in declaration order, unmarshall reads them back in that
 * order, and size sums their widths, so a change to one of the three must be made in all.
 * connectionState, the first int on the wire, serves as the request's seq.
 */
package sg.bigo.opensdk.rtm.linkd.lbs.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.proto.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * LBS login with the saved cookie: asks for the linkd addresses of this user.
 */
public final class LbsCookieRequest implements ProtoMessage {
    public static final int URI = 514049;
    public int connectionState;
    public String appId;
    public long uid;
    public String userId;
    public byte[] cookie;
    public String deviceId;
    public int cid;
    public StatSwitch proxyConfig = new StatSwitch();
    public int clientType;
    public byte protocolVersion;
    public String token;

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        // Returns connectionState itself, so a seq stamped through setSeq goes out as the leading
        // int.
        return connectionState;
    }

    @Override
    public void setSeq(int seq) {
        this.connectionState = seq;
    }

    @Override
    public int size() {
        // Fixed widths are 4 for connectionState, 8 for uid, 4 for cid, 4 for clientType and 1 for
        // protocolVersion, 21 bytes in all. The strings, the cookie and proxyConfig add their own
        // encoded sizes, in marshall order.
        return 4 + ProtoCodec.calcMarshallSize(this.appId) + 8 + ProtoCodec.calcMarshallSize(this.userId) + ProtoCodec.calcMarshallSize(this.cookie) + ProtoCodec.calcMarshallSize(this.deviceId) + 4 + this.proxyConfig.size() + 4 + 1 + ProtoCodec.calcMarshallSize(this.token);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(this.connectionState);
        ProtoCodec.marshall(bb, this.appId);
        bb.putLong(this.uid);
        ProtoCodec.marshall(bb, this.userId);
        ProtoCodec.marshall(bb, this.cookie);
        ProtoCodec.marshall(bb, this.deviceId);
        bb.putInt(this.cid);
        this.proxyConfig.marshall(bb);
        bb.putInt(this.clientType);
        bb.put(this.protocolVersion);
        ProtoCodec.marshall(bb, this.token);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            this.connectionState = bb.getInt();
            this.appId = ProtoCodec.unmarshallString(bb);
            this.uid = bb.getLong();
            this.userId = ProtoCodec.unmarshallString(bb);
            this.cookie = ProtoCodec.unmarshallBytes(bb);
            this.deviceId = ProtoCodec.unmarshallString(bb);
            this.cid = bb.getInt();
            this.proxyConfig.unmarshall(bb);
            this.clientType = bb.getInt();
            this.protocolVersion = bb.get();
            this.token = ProtoCodec.unmarshallString(bb);
        } catch (BufferUnderflowException e) {
            // Only a short buffer is turned into InvalidProtocolData here, and fields read before
            // the shortfall keep their new values. An InvalidProtocolData thrown by proxyConfig
            // passes straight through.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "LbsCookieRequest{" + "connectionState=" + this.connectionState + ", " + "appId=" + this.appId + ", " + "uid=" + this.uid + ", " + "userId=" + this.userId + ", " + "cookie=" + java.util.Arrays.toString(this.cookie) + ", " + "deviceId=" + this.deviceId + ", " + "cid=" + this.cid + ", " + "proxyConfig=" + this.proxyConfig + ", " + "clientType=" + this.clientType + ", " + "protocolVersion=" + this.protocolVersion + ", " + "token=" + this.token + "}";
    }
}
