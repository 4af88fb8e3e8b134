/*
 * Decodes the LBS answer to the account login. Its layout is that of LbsCookieResponse with one
 * extra long, shortId, between loginTs and defaultLbsIps. Reading this message's bytes with the
 * other class would misplace every field after loginTs by 8 bytes. seqId leads the message and
 * serves as seq().
 */
package sg.bigo.opensdk.rtm.linkd.lbs.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.proto.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * The LBS token login result, as LbsCookieResponse with the user's short id.
 */
public final class LbsTokenResponse implements ProtoMessage {
    public static final int URI = 514817;
    public int seqId;
    public int resCode;
    public List<ChannelInfo> linkdAddrs = new ArrayList<>();
    public List<ChannelInfo> backupLinkdAddrs = new ArrayList<>();
    public int appId;
    public long uid;
    public byte[] cookie;
    public int loginTs;
    public long shortId;
    public short defaultLbsIps;
    public LinkedHashMap<Integer,Short> defaultLbsPorts = new LinkedHashMap<>();
    public short backupLbsIps;
    public LinkedHashMap<Integer,Short> backupLbsPorts = new LinkedHashMap<>();
    public int networkType;
    public LbsProxyList proxy = new LbsProxyList();
    public LbsProxyConfig backupProxy = new LbsProxyConfig();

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
        // These are the same terms as LbsCookieResponse.size() with 8 more for shortId. The fixed
        // parts come to 32 + 8 + 2 + 6 = 48 bytes: the scalar fields, then the short inside proxy
        // and the 6 of backupProxy.
        return 4 + 4 + ProtoCodec.calcMarshallSize(this.linkdAddrs) + ProtoCodec.calcMarshallSize(this.backupLinkdAddrs) + 4 + 8 + ProtoCodec.calcMarshallSize(this.cookie) + 4 + 8 + 2 + ProtoCodec.calcMarshallSize(this.defaultLbsPorts) + 2 + ProtoCodec.calcMarshallSize(this.backupLbsPorts) + 4 + this.proxy.size() + this.backupProxy.size();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(this.seqId);
        bb.putInt(this.resCode);
        ProtoCodec.marshall(bb, this.linkdAddrs, ChannelInfo.class);
        ProtoCodec.marshall(bb, this.backupLinkdAddrs, ChannelInfo.class);
        bb.putInt(this.appId);
        bb.putLong(this.uid);
        ProtoCodec.marshall(bb, this.cookie);
        bb.putInt(this.loginTs);
        // shortId goes right after loginTs. Moving it would shift the byte offsets of every LBS
        // and proxy block that follows.
        bb.putLong(this.shortId);
        bb.putShort(this.defaultLbsIps);
        ProtoCodec.marshall(bb, this.defaultLbsPorts, Short.class);
        bb.putShort(this.backupLbsIps);
        ProtoCodec.marshall(bb, this.backupLbsPorts, Short.class);
        bb.putInt(this.networkType);
        this.proxy.marshall(bb);
        this.backupProxy.marshall(bb);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            this.seqId = bb.getInt();
            this.resCode = bb.getInt();
            // The primary list is read first and the backup list second, matching marshall. Both
            // fill the lists created with the object.
            ProtoCodec.unmarshall(bb, this.linkdAddrs, ChannelInfo.class);
            ProtoCodec.unmarshall(bb, this.backupLinkdAddrs, ChannelInfo.class);
            this.appId = bb.getInt();
            this.uid = bb.getLong();
            this.cookie = ProtoCodec.unmarshallBytes(bb);
            this.loginTs = bb.getInt();
            this.shortId = bb.getLong();
            this.defaultLbsIps = bb.getShort();
            ProtoCodec.unmarshall(bb, this.defaultLbsPorts, Integer.class, Short.class);
            this.backupLbsIps = bb.getShort();
            ProtoCodec.unmarshall(bb, this.backupLbsPorts, Integer.class, Short.class);
            this.networkType = bb.getInt();
            this.proxy.unmarshall(bb);
            this.backupProxy.unmarshall(bb);
        } catch (BufferUnderflowException e) {
            // A short buffer becomes InvalidProtocolData, but fields already read, such as seqId
            // and resCode, keep their new values, so the object can be left half filled.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // The cookie is printed byte by byte through Arrays.toString. The lists, maps and proxy
        // objects print through their own toString.
        return "LbsTokenResponse{" + "seqId=" + this.seqId + ", " + "resCode=" + this.resCode + ", " + "linkdAddrs=" + this.linkdAddrs + ", " + "backupLinkdAddrs=" + this.backupLinkdAddrs + ", " + "appId=" + this.appId + ", " + "uid=" + this.uid + ", " + "cookie=" + java.util.Arrays.toString(this.cookie) + ", " + "loginTs=" + this.loginTs + ", " + "shortId=" + this.shortId + ", " + "defaultLbsIps=" + this.defaultLbsIps + ", " + "defaultLbsPorts=" + this.defaultLbsPorts + ", " + "backupLbsIps=" + this.backupLbsIps + ", " + "backupLbsPorts=" + this.backupLbsPorts + ", " + "networkType=" + this.networkType + ", " + "proxy=" + this.proxy + ", " + "backupProxy=" + this.backupProxy + "}";
    }
}
