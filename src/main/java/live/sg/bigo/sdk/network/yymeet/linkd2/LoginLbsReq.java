/*
 * Encodes a login-LBS request. size() and marshall() agree on a layout of seqId, appStr, phone,
 * deviceId, lang, type, platform, clientVersion, bitFlag and clientType. unmarshall() refuses to
 * decode, because the class is only sent. seq() and setSeq() share seqId, the first value written.
 */
package live.sg.bigo.sdk.network.yymeet.linkd2;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class LoginLbsReq implements IProtocol {
    public String appStr;
    public String deviceId;
    public int seqId;
    public byte clientType;
    public int clientVersion;
    public int bitFlag;
    public long phone;
    public short lang;
    public byte type;
    public byte platform;

    @Override
    public final int seq() {
        return this.seqId;
    }

    @Override
    public final void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public final int size() {
        AppMethodBeat.i(15318);
        // The fixed widths add up to 25 bytes: seqId 4 and phone 8 here, then lang 2, type 1,
        // platform 1, clientVersion 4, bitFlag 4 and clientType 1 in the return. The two strings
        // add their own encoded sizes.
        int calcMarshallSize = (ProtoHelper.calcMarshallSize(this.appStr) + 4) + 8;
        int calcMarshallSize2 = calcMarshallSize + ProtoHelper.calcMarshallSize(this.deviceId);
        AppMethodBeat.o(15318);
        return calcMarshallSize2 + 2 + 1 + 1 + 4 + 4 + 1;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(15319);
        // This order is the wire layout. clientType goes last even though it is declared third,
        // and phone is placed between the two strings.
        byteBuffer.putInt(this.seqId);
        ProtoHelper.marshall(byteBuffer, this.appStr);
        byteBuffer.putLong(this.phone);
        ProtoHelper.marshall(byteBuffer, this.deviceId);
        byteBuffer.putShort(this.lang);
        byteBuffer.put(this.type);
        byteBuffer.put(this.platform);
        byteBuffer.putInt(this.clientVersion);
        byteBuffer.putInt(this.bitFlag);
        byteBuffer.put(this.clientType);
        AppMethodBeat.o(15319);
        return byteBuffer;
    }

    @Override
    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        AppMethodBeat.i(15320);
        // Decoding is rejected with UnsupportedOperationException. That exception is unchecked, so
        // it escapes even though only InvalidProtocolData is declared.
        UnsupportedOperationException unsupportedOperationException = new UnsupportedOperationException();
        AppMethodBeat.o(15320);
        throw unsupportedOperationException;
    }

    @Override
    public final String toString() {
        AppMethodBeat.i(15321);
        // Unlike the other requests here, seqId is printed signed.
        String str = "seqId=" + this.seqId + ", appStr=" + this.appStr + ", phone=" + this.phone + ", deviceid=" + this.deviceId + ", lang=" + this.lang + ", type=" + this.type + ", platform=" + this.platform + ", clientVersion=" + this.clientVersion + ", bitFlag=" + this.bitFlag + ", clientType=" + this.clientType;
        AppMethodBeat.o(15321);
        return str;
    }

    @Override
    public final int uri() {
        return 2968;
    }
}
