/*
 * Encodes a PIN-code login request on top of CookieRequestBase. marshall() interleaves the
 * inherited values (seqId, appStr, deviceId, clientVersion, netInfo, clientType, linkStep,
 * redundancy) with this class's phone, pinCode, loginPattern and abnormalOperation in one fixed
 * order. size() adds this class's fixed-width fields to super.size(). Decoding is refused with
 * UnsupportedOperationException.
 */
package live.sg.bigo.sdk.network.yymeet.linkd2;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class PinCodeLoginReq extends CookieRequestBase {
    public long abnormalOperation;
    public long phone;
    public int loginPattern;
    public int pinCode;

    @Override
    public final int uri() {
        return 3480;
    }

    @Override
    public final int size() {
        AppMethodBeat.i(15326);
        // Adds 24 bytes to the base size: phone 8 + pinCode 4 + loginPattern 4 + abnormalOperation
        // 8.
        int size = (((super.size() + 8) + 4) + 4) + 8;
        AppMethodBeat.o(15326);
        return size;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(15327);
        // The layout is positional. phone and pinCode sit between appStr and deviceId, so
        // inherited and own fields cannot be written as separate blocks.
        byteBuffer.putInt(this.seqId);
        ProtoHelper.marshall(byteBuffer, this.appStr);
        byteBuffer.putLong(this.phone);
        byteBuffer.putInt(this.pinCode);
        ProtoHelper.marshall(byteBuffer, this.deviceId);
        byteBuffer.putInt(this.clientVersion);
        // netInfo writes itself into the same buffer at this point, so it must be non-null;
        // toString also calls it.
        this.netInfo.marshall(byteBuffer);
        byteBuffer.put(this.clientType);
        byteBuffer.putInt(this.linkStep);
        ProtoHelper.marshall(byteBuffer, this.redundancy);
        byteBuffer.putInt(this.loginPattern);
        byteBuffer.putLong(this.abnormalOperation);
        AppMethodBeat.o(15327);
        return byteBuffer;
    }

    @Override
    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        AppMethodBeat.i(15328);
        UnsupportedOperationException unsupportedOperationException = new UnsupportedOperationException();
        AppMethodBeat.o(15328);
        throw unsupportedOperationException;
    }

    @Override
    public final String toString() {
        AppMethodBeat.i(15329);
        // seqId is printed unsigned, and redundancy appears only as its length or "null".
        String str = "seqId=" + (((long) this.seqId) & 4294967295L) + ", appStr=" + this.appStr + ", phone=" + this.phone + ", pinCode=" + this.pinCode + ", deviceId=" + this.deviceId + ", clientVersion=" + this.clientVersion + ", " + this.netInfo.toString() + ", clientType=" + this.clientType + ", linkStep=" + this.linkStep + ", redundancy=" + (this.redundancy == null ? "null" : Integer.valueOf(this.redundancy.length)) + ", loginPattern=" + this.loginPattern + ", abnormalOperation=" + this.abnormalOperation;
        AppMethodBeat.o(15329);
        return str;
    }
}
