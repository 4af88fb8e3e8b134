/*
 * Builds the LBS login request that names the user by account id instead of a cookie. After
 * connectionState come the account, app id, uri and device strings, the cid int, a StatSwitch
 * block, the client type and a protocol version byte. The fields are positional, so marshall,
 * unmarshall and size must list them in one order. Unlike LbsCookieRequest, it has no uid, cookie
 * or token.
 */
package sg.bigo.opensdk.rtm.linkd.lbs.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.proto.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * LBS login with an account and its token: asks for the linkd addresses of this user.
 */
public final class LbsTokenRequest implements ProtoMessage {
    public static final int URI = 514561;
    public int connectionState;
    public String accountId;
    public String appId;
    /**
     * This is a plain string sent on the wire. It is separate from uri(), which returns the URI
     * constant.
     */
    public String uri;
    public String deviceId;
    public int cid;
    public StatSwitch proxyConfig = new StatSwitch();
    public int clientType;
    public byte protocolVersion;

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        // seq() and setSeq() read and write connectionState, so a stamped seq goes out as the
        // first int.
        return connectionState;
    }

    @Override
    public void setSeq(int seq) {
        this.connectionState = seq;
    }

    @Override
    public int size() {
        // Fixed widths are 4 for connectionState, 4 for cid, 4 for clientType and 1 for
        // protocolVersion, 13 bytes, plus the four strings and proxyConfig.size().
        return 4 + ProtoCodec.calcMarshallSize(this.accountId) + ProtoCodec.calcMarshallSize(this.appId) + ProtoCodec.calcMarshallSize(this.uri) + ProtoCodec.calcMarshallSize(this.deviceId) + 4 + this.proxyConfig.size() + 4 + 1;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(this.connectionState);
        ProtoCodec.marshall(bb, this.accountId);
        ProtoCodec.marshall(bb, this.appId);
        ProtoCodec.marshall(bb, this.uri);
        ProtoCodec.marshall(bb, this.deviceId);
        bb.putInt(this.cid);
        this.proxyConfig.marshall(bb);
        bb.putInt(this.clientType);
        bb.put(this.protocolVersion);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            this.connectionState = bb.getInt();
            this.accountId = ProtoCodec.unmarshallString(bb);
            this.appId = ProtoCodec.unmarshallString(bb);
            this.uri = ProtoCodec.unmarshallString(bb);
            this.deviceId = ProtoCodec.unmarshallString(bb);
            this.cid = bb.getInt();
            this.proxyConfig.unmarshall(bb);
            this.clientType = bb.getInt();
            this.protocolVersion = bb.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "LbsTokenRequest{" + "connectionState=" + this.connectionState + ", " + "accountId=" + this.accountId + ", " + "appId=" + this.appId + ", " + "uri=" + this.uri + ", " + "deviceId=" + this.deviceId + ", " + "cid=" + this.cid + ", " + "proxyConfig=" + this.proxyConfig + ", " + "clientType=" + this.clientType + ", " + "protocolVersion=" + this.protocolVersion + "}";
    }
}
