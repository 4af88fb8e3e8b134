/*
 * Encodes a third-party login request on top of CookieRequestBase. marshall() writes inherited
 * values (seqId, appStr, deviceId, clientVersion, netInfo, clientType, linkStep, redundancy)
 * interleaved with this class's appCipher, code, type, accountName, token, id, loginPattern,
 * clientSubType and abnormalOperation. size() adds this class's share to super.size(). toString()
 * logs code and token only by length.
 */
package live.sg.bigo.sdk.network.yymeet.linkd2;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.ProtoHelper;

public final class ThirdPartyLoginReq extends CookieRequestBase {
    public int type;
    public long abnormalOperation;
    public int loginPattern;
    public String code;
    public String accountName;
    public byte[] token;
    public String appCipher;
    public String id;
    public int clientSubType;

    @Override
    public final int uri() {
        return 408;
    }

    @Override
    public final int size() {
        AppMethodBeat.i(15332);
        // Added to the base size: appCipher, code, accountName, token and id by their encoded
        // sizes, plus 20 fixed bytes (type 4 + loginPattern 4 + clientSubType 4 +
        // abnormalOperation 8).
        int size = ((((((((super.size() + ProtoHelper.calcMarshallSize(this.appCipher)) + ProtoHelper.calcMarshallSize(this.code)) + 4) + ProtoHelper.calcMarshallSize(this.accountName)) + ProtoHelper.calcMarshallSize(this.token)) + ProtoHelper.calcMarshallSize(this.id)) + 4) + 4) + 8;
        AppMethodBeat.o(15332);
        return size;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(15333);
        // The wire order differs from declaration order. type sits between code and accountName,
        // and token and id follow redundancy, so the layout must be kept exactly.
        byteBuffer.putInt(this.seqId);
        ProtoHelper.marshall(byteBuffer, this.appStr);
        ProtoHelper.marshall(byteBuffer, this.appCipher);
        ProtoHelper.marshall(byteBuffer, this.code);
        byteBuffer.putInt(this.type);
        ProtoHelper.marshall(byteBuffer, this.accountName);
        ProtoHelper.marshall(byteBuffer, this.deviceId);
        byteBuffer.putInt(this.clientVersion);
        this.netInfo.marshall(byteBuffer);
        byteBuffer.put(this.clientType);
        byteBuffer.putInt(this.linkStep);
        ProtoHelper.marshall(byteBuffer, this.redundancy);
        ProtoHelper.marshall(byteBuffer, this.token);
        ProtoHelper.marshall(byteBuffer, this.id);
        byteBuffer.putInt(this.loginPattern);
        byteBuffer.putInt(this.clientSubType);
        byteBuffer.putLong(this.abnormalOperation);
        AppMethodBeat.o(15333);
        return byteBuffer;
    }

    @Override
    public final String toString() {
        AppMethodBeat.i(15334);
        // code and token appear only as lengths, which keeps their contents out of the log; a null
        // id prints "null".
        String str = "BCS_ThirdPartyLoginLbs type=" + this.type + ", appCipher=" + this.appCipher + ", code=" + (this.code == null ? "null" : Integer.valueOf(this.code.length())) + ", token=" + (this.token == null ? "null" : Integer.valueOf(this.token.length)) + ", id=" + (this.id == null ? "null" : this.id) + ", loginPattern=" + this.loginPattern + ", clientSubType=" + this.clientSubType + ", abnormalOperation=" + this.abnormalOperation + ", " + super.toString();
        AppMethodBeat.o(15334);
        return str;
    }
}
