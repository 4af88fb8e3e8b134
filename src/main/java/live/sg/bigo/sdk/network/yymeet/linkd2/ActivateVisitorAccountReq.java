/*
 * Builds the outgoing visitor-account activation request. Callers fill the public fields, then
 * size() gives the encoded length and marshall() writes seqId, signature, deviceId, the LBS and
 * proxy values, clientIp and three trailing strings into a ByteBuffer in one fixed order. seq()
 * and setSeq() share seqId, which is also the first value written, so a sequence number set by the
 * sender reaches the wire.
 */
package live.sg.bigo.sdk.network.yymeet.linkd2;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;

import live.sg.bigo.svcapi.util.IpUtil;
import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class ActivateVisitorAccountReq implements IProtocol {
    public String countryCode;
    public short reqType;
    public int seqId;
    public String mcc;
    public String mnc;
    public int proxyTimestamp;
    public short proxySwitch;
    public short backupLbsVersion;
    public String signature;
    public String deviceId;
    public short defaultLbsVersion;
    public int clientIp;

    @Override
    public final int uri() {
        return 1100801;
    }

    @Override
    public final int size() {
        AppMethodBeat.i(15337);
        // The constant 20 is the fixed-width part of marshall: seqId 4 + reqType 2 +
        // defaultLbsVersion 2 + backupLbsVersion 2 + clientIp 4 + proxySwitch 2 + proxyTimestamp
        // 4. The five strings add their own encoded sizes. Any change to marshall must be mirrored
        // here, or a buffer sized from this value overflows or is left with unused bytes.
        int calcMarshallSize = ((((20 + ProtoHelper.calcMarshallSize(this.signature)) + ProtoHelper.calcMarshallSize(this.deviceId)) + ProtoHelper.calcMarshallSize(this.mcc)) + ProtoHelper.calcMarshallSize(this.mnc)) + ProtoHelper.calcMarshallSize(this.countryCode);
        AppMethodBeat.o(15337);
        return calcMarshallSize;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(15338);
        // The receiver parses by position, so this write order is the wire format and must not be
        // rearranged. It differs from the order in which the fields are declared.
        byteBuffer.putInt(this.seqId);
        ProtoHelper.marshall(byteBuffer, this.signature);
        ProtoHelper.marshall(byteBuffer, this.deviceId);
        byteBuffer.putShort(this.reqType);
        byteBuffer.putShort(this.defaultLbsVersion);
        byteBuffer.putShort(this.backupLbsVersion);
        byteBuffer.putInt(this.clientIp);
        byteBuffer.putShort(this.proxySwitch);
        byteBuffer.putInt(this.proxyTimestamp);
        ProtoHelper.marshall(byteBuffer, this.mcc);
        ProtoHelper.marshall(byteBuffer, this.mnc);
        ProtoHelper.marshall(byteBuffer, this.countryCode);
        AppMethodBeat.o(15338);
        return byteBuffer;
    }

    @Override
    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
    }

    @Override
    public final int seq() {
        return this.seqId;
    }

    @Override
    public final void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public final String toString() {
        AppMethodBeat.i(15339);
        // seqId is masked to an unsigned value, so -1 prints as 4294967295. clientIp is shown as
        // text through IpUtil.
        String str = "PCS_ActivateVisitorAccount seqId=" + (((long) this.seqId) & 4294967295L) + ", signature=" + this.signature + ", deviceId=" + this.deviceId + ", reqType=" + this.reqType + ", defaultLbsVersion=" + this.defaultLbsVersion + ", backupLbsVersion=" + this.backupLbsVersion + ", clientIp=" + IpUtil.intToIpString(this.clientIp) + ", proxySwitch=" + this.proxySwitch + ", proxyTimestamp=" + this.proxyTimestamp + ", mcc=" + this.mcc + ", mnc=" + this.mnc + ", countryCode=" + this.countryCode;
        AppMethodBeat.o(15339);
        return str;
    }
}
