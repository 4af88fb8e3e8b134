/*
 * Common decoded form of link-server responses, filled by a subclass's unmarshall. It holds the
 * reply header, two LinkdInfo lists (linkds and udpLinkds), two versioned maps, a hardcoded proxy
 * map and proxy switch data. The nested HardcodeProxyInfo and ProxyInfo2 each decode their own
 * segment and wrap underflow as InvalidProtocolData. size, marshall and setSeq all throw, so these
 * objects are only ever decoded, never encoded. toString renders the whole state for logging.
 */
package live.sg.bigo.sdk.network.yymeet.linkd2;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import live.sg.bigo.sdk.network.crypt.proto.LinkdInfo;
import live.sg.bigo.svcapi.util.IpUtil;
import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

public abstract class LinkdResponseBase implements IProtocol {
    public int seqId;
    public int appId;
    public int resCode;
    public long uid;
    public byte[] cookie;
    public int timestamp;
    public int clientIp;
    /**
     * Created empty, so a subclass can pass the lists straight to ProtoHelper.unMarshall and
     * toString can loop over them without null checks.
     */
    public List<LinkdInfo> linkds = new ArrayList<>();
    public List<LinkdInfo> udpLinkds = new ArrayList<>();
    public short defaultLbsVersion;
    /**
     * LinkedHashMap keeps entries in insertion order, so toString lists them in the order they
     * were decoded.
     */
    public LinkedHashMap<Integer, Short> defaultLbs = new LinkedHashMap<>();
    public short backupLbsVersion;
    public LinkedHashMap<Integer, Short> backupLbs = new LinkedHashMap<>();
    /**
     * Final nested decoders; a subclass calls their unmarshall in place rather than replacing
     * them.
     */
    public final HardcodeProxyInfo hardcodeProxy = new HardcodeProxyInfo();
    public final ProxyInfo2 proxyInfo = new ProxyInfo2();
    public byte[] authCookie;
    public String errInfo;

    public static final class HardcodeProxyInfo implements Marshallable {
        public short hardcodeProxyVersion;
        public LinkedHashMap<Integer, Short> hardcodeProxyIP = new LinkedHashMap<>();

        @Override
        public final int size() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final ByteBuffer marshall(ByteBuffer out) {
            throw new UnsupportedOperationException();
        }

        @Override
        public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
            try {
                // The version short comes before the map, the same layout as the two versioned
                // maps in the outer reply.
                hardcodeProxyVersion = in.getShort();
                ProtoHelper.unMarshall(in, hardcodeProxyIP, Integer.class, Short.class);
            } catch (BufferUnderflowException e) {
                throw new InvalidProtocolData(e);
            }
        }

        @Override
        public final String toString() {
            return "hardcodeProxyVersion=" + hardcodeProxyVersion + ", hardcodeProxyIP=" + hardcodeProxyIP;
        }
    }

    public static final class ProxyInfo2 implements Marshallable {
        public short proxySwitch;
        public int proxyTimestamp;

        @Override
        public final int size() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final ByteBuffer marshall(ByteBuffer out) {
            throw new UnsupportedOperationException();
        }

        @Override
        public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
            try {
                // Six bytes in all: a short, then an int.
                proxySwitch = in.getShort();
                proxyTimestamp = in.getInt();
            } catch (BufferUnderflowException e) {
                throw new InvalidProtocolData(e);
            }
        }

        @Override
        public final String toString() {
            return "proxySwitch=" + proxySwitch + ", proxyTimestamp=" + proxyTimestamp;
        }
    }

    @Override
    public int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The string starts with ", " and is appended after a subclass label, as in
        // CookieGetLinkdResponse; seqId is shown as unsigned.
        sb.append(", seqId=").append(0xFFFFFFFFL & seqId)
                .append(", appId=").append(appId)
                .append(", resCode=").append(resCode)
                .append(", uid=").append(uid)
                .append(", cookie=").append(cookie == null ? "null" : cookie.length)
                .append(", timestamp=").append(timestamp)
                .append(", clientIp=").append(clientIp)
                .append(", linkds={");
        // count records whether anything was written, so the trailing comma is removed only for
        // non-empty lists. Two entries give {a,b}, and none gives {}.
        int count = 0;
        for (LinkdInfo linkd : linkds) {
            sb.append(linkd.toString()).append(",");
            ++count;
        }
        if (count > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append("}");
        sb.append(", udpLinkds={");
        count = 0;
        for (LinkdInfo uLinkd : udpLinkds) {
            sb.append(uLinkd.toString()).append(",");
            ++count;
        }
        if (count > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append("}");
        sb.append(", defaultLbsVersion=").append(defaultLbsVersion);
        sb.append(", defaultLbs=[");
        for (Map.Entry<Integer, Short> entry : defaultLbs.entrySet()) {
            // Keys go through IpUtil.intToIp and values print raw. Each entry ends with ';', which
            // is not trimmed, and an empty map prints [].
            sb.append(IpUtil.intToIp(entry.getKey()));
            sb.append(":");
            sb.append(entry.getValue());
            sb.append(";");
        }
        sb.append("]");
        sb.append(", backupLbsVersion=").append(backupLbsVersion);
        sb.append(", backupLbs=[");
        for (Map.Entry<Integer, Short> entry : backupLbs.entrySet()) {
            sb.append(IpUtil.intToIp(entry.getKey()));
            sb.append(":");
            sb.append(entry.getValue());
            sb.append(";");
        }
        sb.append("]");
        // The nested objects supply their own text; errInfo prints null when the optional tail was
        // absent.
        sb.append(", ").append(hardcodeProxy.toString())
                .append(",").append(proxyInfo.toString())
                .append(", errInfo=").append(errInfo);

        return sb.toString();
    }
}
