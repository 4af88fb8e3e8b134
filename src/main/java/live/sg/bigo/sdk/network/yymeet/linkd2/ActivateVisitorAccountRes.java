/*
 * Decodes the server's reply to the visitor-account activation. unmarshall() reads the result
 * code, sequence, app id, device id, timestamp, client IP, uid, cookie, the linkd list, three
 * versioned maps, and the proxy switch and timestamp, all from a ByteBuffer in one fixed order.
 * The constructor creates the list and maps first, because unmarshall fills those existing
 * collections instead of assigning new ones, and toString() walks them. A buffer that runs out
 * mid-read surfaces as InvalidProtocolData. seq() and setSeq() expose the decoded seqId.
 */
package live.sg.bigo.sdk.network.yymeet.linkd2;

import com.tencent.matrix.trace.core.AppMethodBeat;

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
import sg.bigo.svcapi.proto.ProtoHelper;

public final class ActivateVisitorAccountRes implements IProtocol {
    public int resCode;
    public int seqId;
    public int appId;
    public String deviceId;
    public int timestamp;
    public int clientIp;
    public int uid;
    public byte[] cookie;
    public List<LinkdInfo> linkds;
    public short defaultLbsVersion;
    /**
     * Keys are decoded as Integer and printed by toString as IP text. LinkedHashMap keeps decode
     * order, so the printout follows the payload order; backupLbs and hardcodeProxyIP work the
     * same way.
     */
    public LinkedHashMap<Integer, Short> defaultLbs;
    public short backupLbsVersion;
    public LinkedHashMap<Integer, Short> backupLbs;
    public short hardcodeProxyVersion;
    public LinkedHashMap<Integer, Short> hardcodeProxyIP;
    public short proxySwitch;
    public int proxyTimestamp;

    /**
     * The four collections must exist before use: unmarshall hands them to ProtoHelper to be
     * filled, and toString iterates them with no null checks.
     */
    public ActivateVisitorAccountRes() {
        AppMethodBeat.i(15340);
        this.linkds = new ArrayList<>();
        this.defaultLbs = new LinkedHashMap<>();
        this.backupLbs = new LinkedHashMap<>();
        this.hardcodeProxyIP = new LinkedHashMap<>();
        AppMethodBeat.o(15340);
    }

    @Override
    public final int uri() {
        return 1101057;
    }

    @Override
    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        AppMethodBeat.i(15341);
        try {
            // Each get advances the buffer position, so this sequence is the wire layout. In this
            // message resCode comes before seqId.
            this.resCode = byteBuffer.getInt();
            this.seqId = byteBuffer.getInt();
            this.appId = byteBuffer.getInt();
            this.deviceId = ProtoHelper.unMarshallShortString(byteBuffer);
            this.timestamp = byteBuffer.getInt();
            this.clientIp = byteBuffer.getInt();
            this.uid = byteBuffer.getInt();
            this.cookie = ProtoHelper.unMarshallByteArray(byteBuffer);
            // Decoded LinkdInfo entries go into the list created by the constructor, not into a
            // new list.
            ProtoHelper.unMarshall(byteBuffer, this.linkds, LinkdInfo.class);
            this.defaultLbsVersion = byteBuffer.getShort();
            ProtoHelper.unMarshall(byteBuffer, this.defaultLbs, Integer.class, Short.class);
            this.backupLbsVersion = byteBuffer.getShort();
            ProtoHelper.unMarshall(byteBuffer, this.backupLbs, Integer.class, Short.class);
            this.hardcodeProxyVersion = byteBuffer.getShort();
            ProtoHelper.unMarshall(byteBuffer, this.hardcodeProxyIP, Integer.class, Short.class);
            this.proxySwitch = byteBuffer.getShort();
            this.proxyTimestamp = byteBuffer.getInt();
            AppMethodBeat.o(15341);
        } catch (BufferUnderflowException e) {
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(15341);
            throw invalidProtocolData;
        }
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        return null;
    }

    @Override
    public final int size() {
        return 0;
    }

    @Override
    public final String toString() {
        AppMethodBeat.i(15342);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("PCS_ActivateVisitorAccountRes resCode=");
        stringBuilder.append(this.resCode);
        stringBuilder.append(", seqId=");
        stringBuilder.append(this.seqId);
        stringBuilder.append(", appId=");
        stringBuilder.append(this.appId);
        stringBuilder.append(", deviceId=");
        stringBuilder.append(this.deviceId);
        stringBuilder.append(", timestamp=");
        stringBuilder.append(this.timestamp);
        stringBuilder.append(", clientIp=");
        stringBuilder.append(IpUtil.intToIpString(this.clientIp));
        stringBuilder.append(", uid=");
        // uid is printed unsigned; for example, -2 becomes 4294967294.
        stringBuilder.append(((long) this.uid) & 4294967295L);
        stringBuilder.append(", cookie=");
        // Only the cookie's length is logged, not its bytes; a null cookie prints "null".
        stringBuilder.append(this.cookie == null ? "null" : Integer.valueOf(this.cookie.length));
        stringBuilder.append(", linkds=");
        // Each LinkdInfo is appended after ", linkd=". An empty list leaves ", linkds=" with
        // nothing after it.
        for (LinkdInfo linkdInfo : this.linkds) {
            stringBuilder.append(", linkd=");
            stringBuilder.append(linkdInfo.toString());
        }
        stringBuilder.append(", defaultLbsVersion=");
        stringBuilder.append(this.defaultLbsVersion);
        stringBuilder.append(", defaultLbs=[");
        // Each entry prints as IP text, a colon, the raw short value and a semicolon inside the
        // brackets.
        for (Map.Entry<Integer, Short> entry : this.defaultLbs.entrySet()) {
            stringBuilder.append(IpUtil.intToIpString(entry.getKey().intValue()));
            stringBuilder.append(":");
            stringBuilder.append(entry.getValue());
            stringBuilder.append(";");
        }
        stringBuilder.append("]");
        stringBuilder.append(", backupLbsVersion=");
        stringBuilder.append(this.backupLbsVersion);
        stringBuilder.append(", backupLbs=[");
        for (Map.Entry<Integer, Short> entry : this.backupLbs.entrySet()) {
            stringBuilder.append(IpUtil.intToIpString(entry.getKey().intValue()));
            stringBuilder.append(":");
            stringBuilder.append(entry.getValue());
            stringBuilder.append(";");
        }
        stringBuilder.append("]");
        stringBuilder.append(", hardcodeProxyVersion=");
        stringBuilder.append(this.hardcodeProxyVersion);
        stringBuilder.append(", hardcodeProxyIP=[");
        for (Map.Entry<Integer, Short> entry : this.hardcodeProxyIP.entrySet()) {
            stringBuilder.append(IpUtil.intToIpString(entry.getKey().intValue()));
            stringBuilder.append(":");
            stringBuilder.append(entry.getValue());
            stringBuilder.append(";");
        }
        stringBuilder.append("]");
        stringBuilder.append(", proxySwitch=");
        stringBuilder.append(this.proxySwitch);
        stringBuilder.append(", proxyTimestamp=");
        stringBuilder.append(this.proxyTimestamp);
        String result = stringBuilder.toString();
        AppMethodBeat.o(15342);
        return result;
    }

    @Override
    public final int seq() {
        return this.seqId;
    }

    @Override
    public final void setSeq(int seq) {
        this.seqId = seq;
    }
}
