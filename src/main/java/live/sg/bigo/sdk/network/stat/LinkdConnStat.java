/*
 * Holds the statistics for one ended connection and converts them to and from a ByteBuffer in a
 * fixed field order, as an IProtocol message with uri 1435. size() must count exactly the bytes
 * marshall writes, and unmarshall must read the same fields in the same order, so any field change
 * touches all three. The sequence number is always 0, and setSeq ignores its argument.
 * updateCloseReason lets a later event change closeReason after the record has been filled in.
 */
package live.sg.bigo.sdk.network.stat;

import java.nio.ByteBuffer;

import live.sg.bigo.svcapi.util.IpUtil;
import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class LinkdConnStat implements IProtocol {

    public long uid;
    public byte sys = 0;
    public byte sysSdk;
    public short ver;
    public String countryCode;
    public short simMNC;
    public short connId;
    public byte netType;
    public byte useProtxy;
    /**
     * Stored and sent as one signed byte, so unsigned values 128 to 255 show up as negative
     * numbers in this field.
     */
    public byte avgRtt;
    public byte closeReason;
    public int trafficOut;
    public int packageCountOut;
    public int trafficIn;
    public int packageCountIn;
    public short timeTotal;
    public short timeForeground;
    public short timeBackground;
    public short timeScreenOff;
    public short timeDoze;
    public short interval;
    public int appid;
    public int closeCode;
    public String closeInfo;
    public short timeInactive;
    /**
     * Sent as one byte, 1 for true and 0 for false. unmarshall treats only 1 as true, so any other
     * byte reads back as false.
     */
    public boolean lightIdle;
    public int linkdIp;
    public byte exchangeKeyType;
    public short timePushPing;
    public int tsFgLoginFail;

    public LinkdConnStat() {
    }

    @Override
    public int size() {
        // The 70 is the sum of the fixed-width fields: one long (8), eight bytes counting
        // lightIdle (8), eleven shorts (22) and eight ints (32). The two strings add their own
        // encoded lengths.
        return 70 + ProtoHelper.calcMarshallSize(countryCode) + ProtoHelper.calcMarshallSize(closeInfo);
    }

    @Override
    public int uri() {
        return 1435;
    }

    @Override
    public int seq() {
        // Every record reports sequence 0, because setSeq discards its value.
        return 0;
    }

    @Override
    public void setSeq(int seq) {
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        // This write order is the wire layout. Each field after countryCode starts at an offset
        // that depends on that string's encoded length.
        byteBuffer.putLong(this.uid);
        byteBuffer.put(this.sys);
        byteBuffer.put(this.sysSdk);
        byteBuffer.putShort(this.ver);
        ProtoHelper.marshall(byteBuffer, this.countryCode);
        byteBuffer.putShort(this.simMNC);
        byteBuffer.putShort(this.connId);
        byteBuffer.put(this.netType);
        byteBuffer.put(this.useProtxy);
        byteBuffer.put(this.avgRtt);
        byteBuffer.put(this.closeReason);
        byteBuffer.putInt(this.trafficOut);
        byteBuffer.putInt(this.packageCountOut);
        byteBuffer.putInt(this.trafficIn);
        byteBuffer.putInt(this.packageCountIn);
        byteBuffer.putShort(this.timeTotal);
        byteBuffer.putShort(this.timeForeground);
        byteBuffer.putShort(this.timeBackground);
        byteBuffer.putShort(this.timeScreenOff);
        byteBuffer.putShort(this.timeDoze);
        byteBuffer.putShort(this.interval);
        byteBuffer.putInt(this.appid);
        byteBuffer.putInt(this.closeCode);
        ProtoHelper.marshall(byteBuffer, this.closeInfo);
        byteBuffer.putShort(this.timeInactive);
        byteBuffer.put(this.lightIdle ? (byte)1 : 0);
        byteBuffer.putInt(this.linkdIp);
        byteBuffer.put(this.exchangeKeyType);
        byteBuffer.putShort(this.timePushPing);
        byteBuffer.putInt(this.tsFgLoginFail);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        this.uid = byteBuffer.getLong();
        this.sys = byteBuffer.get();
        this.sysSdk = byteBuffer.get();
        this.ver = byteBuffer.getShort();
        this.countryCode = ProtoHelper.unMarshallShortString(byteBuffer);
        this.simMNC = byteBuffer.getShort();
        this.connId = byteBuffer.getShort();
        this.netType = byteBuffer.get();
        this.useProtxy = byteBuffer.get();
        this.avgRtt = byteBuffer.get();
        this.closeReason = byteBuffer.get();
        this.trafficOut = byteBuffer.getInt();
        this.packageCountOut = byteBuffer.getInt();
        this.trafficIn = byteBuffer.getInt();
        this.packageCountIn = byteBuffer.getInt();
        this.timeTotal = byteBuffer.getShort();
        this.timeForeground = byteBuffer.getShort();
        this.timeBackground = byteBuffer.getShort();
        this.timeScreenOff = byteBuffer.getShort();
        this.timeDoze = byteBuffer.getShort();
        this.interval = byteBuffer.getShort();
        this.appid = byteBuffer.getInt();
        this.closeCode = byteBuffer.getInt();
        this.closeInfo = ProtoHelper.unMarshallShortString(byteBuffer);
        this.timeInactive = byteBuffer.getShort();
        this.lightIdle = byteBuffer.get() == 1;
        this.linkdIp = byteBuffer.getInt();
        this.exchangeKeyType = byteBuffer.get();
        this.timePushPing = byteBuffer.getShort();
        this.tsFgLoginFail = byteBuffer.getInt();
    }

    @Override
    public String toString() {
        // linkdIp is printed in address form through IpUtil rather than as the raw int.
        String ip = IpUtil.intToIp(this.linkdIp);
        StringBuilder sb = new StringBuilder();
        sb.append("LinkdConnStat{uid=");
        sb.append(this.uid);
        sb.append(", sys=");
        sb.append(this.sys);
        sb.append(", sysSdk=");
        sb.append(this.sysSdk);
        sb.append(", ver=");
        sb.append(this.ver);
        sb.append(", countryCode=");
        sb.append(this.countryCode);
        sb.append(", simMNC=");
        sb.append(this.simMNC);
        sb.append(", connId=");
        sb.append(this.connId);
        sb.append(", netType=");
        sb.append(this.netType);
        sb.append(", useProtxy=");
        sb.append(this.useProtxy);
        sb.append(", avgRtt=");
        sb.append(this.avgRtt);
        sb.append(", closeReason=");
        sb.append(this.closeReason);
        sb.append(", trafficOut=");
        sb.append(this.trafficOut);
        sb.append(", packageCountOut=");
        sb.append(this.packageCountOut);
        sb.append(", trafficIn=");
        sb.append(this.trafficIn);
        sb.append(", packageCountIn=");
        sb.append(this.packageCountIn);
        sb.append(", timeTotal=");
        sb.append(this.timeTotal);
        sb.append(", timeForeground=");
        sb.append(this.timeForeground);
        sb.append(", timeBackground=");
        sb.append(this.timeBackground);
        sb.append(", timeScreenOff=");
        sb.append(this.timeScreenOff);
        sb.append(", timeDoze=");
        sb.append(this.timeDoze);
        sb.append(", interval=");
        sb.append(this.interval);
        sb.append(", appid=");
        sb.append(this.appid);
        sb.append(", closeCode=");
        sb.append(this.closeCode);
        sb.append(", closeInfo=");
        sb.append(this.closeInfo);
        sb.append(", timeInactive=");
        sb.append(this.timeInactive);
        sb.append(", lightIdle=");
        sb.append(this.lightIdle);
        sb.append(", linkdIp=");
        sb.append(ip);
        sb.append(", exchangeKeyType=");
        sb.append(this.exchangeKeyType);
        sb.append(", timePushPing=");
        sb.append(this.timePushPing);
        sb.append(", tsFgLoginFail=");
        sb.append(this.tsFgLoginFail);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Changes the reason only when timeOut (milliseconds since the disconnect) is at most 300000
     * and the current reason is 0, 11 or 12. If no new connection followed, the reason becomes 10.
     * If one followed and isAppUpgrade is true, it becomes 9. Otherwise it is left alone. Example:
     * reason 12, timeOut 4,000 and connected false gives 10. The same call with timeOut 400,000
     * changes nothing.
     */
    public void updateCloseReason(boolean connected, long timeOut, boolean isAppUpgrade) {
        // only reclassify when the follow-up came within five minutes
        if (timeOut > 300000L) {
            return;
        }
        byte reason = this.closeReason;
        if (reason == 0 || reason == 12 || reason == 11) {
            if (!connected) {
                this.closeReason = 10;
                return;
            }
            if (isAppUpgrade) {
                this.closeReason = 9;
            }
        }
    }
}
