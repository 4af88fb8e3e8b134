/*
 * Decodes the third-party login reply into LinkdResponseBase fields plus account, shortId,
 * userData and nextStep. The layout follows the PIN-code reply with two differences: account
 * replaces phone after resCode, and userData sits between authCookie and nextStep. Running short
 * becomes InvalidProtocolData, and a trailing errInfo is read only if bytes remain. toString()
 * places its own fields before the base description.
 */
package live.sg.bigo.sdk.network.yymeet.linkd2;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import live.sg.bigo.sdk.network.crypt.proto.LinkdInfo;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class ThirdPartyLoginRes extends LinkdResponseBase {
    public String account;
    public long shortId;
    public String userData;
    public int nextStep;

    @Override
    public final int uri() {
        return 664;
    }

    @Override
    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        AppMethodBeat.i(15335);
        try {
            this.seqId = byteBuffer.getInt();
            this.appId = byteBuffer.getInt();
            this.resCode = byteBuffer.getInt();
            // account is a short string here, where the PIN-code reply has an 8-byte phone at this
            // point.
            this.account = ProtoHelper.unMarshallShortString(byteBuffer);
            this.uid = byteBuffer.getLong();
            this.shortId = byteBuffer.getLong();
            this.cookie = ProtoHelper.unMarshallByteArray(byteBuffer);
            this.timestamp = byteBuffer.getInt();
            this.clientIp = byteBuffer.getInt();
            ProtoHelper.unMarshall(byteBuffer, this.linkds, LinkdInfo.class);
            ProtoHelper.unMarshall(byteBuffer, this.udpLinkds, LinkdInfo.class);
            this.defaultLbsVersion = byteBuffer.getShort();
            ProtoHelper.unMarshall(byteBuffer, this.defaultLbs, Integer.class, Short.class);
            this.backupLbsVersion = byteBuffer.getShort();
            ProtoHelper.unMarshall(byteBuffer, this.backupLbs, Integer.class, Short.class);
            this.hardcodeProxy.unmarshall(byteBuffer);
            this.proxyInfo.unmarshall(byteBuffer);
            this.authCookie = ProtoHelper.unMarshallByteArray(byteBuffer);
            // userData must be read before nextStep; swapping them would misparse every later
            // byte.
            this.userData = ProtoHelper.unMarshallShortString(byteBuffer);
            this.nextStep = byteBuffer.getInt();
            // Any bytes left after nextStep are read as errInfo. If none remain, errInfo is left
            // unchanged.
            if (byteBuffer.remaining() > 0) {
                this.errInfo = ProtoHelper.unMarshallShortString(byteBuffer);
            }
            AppMethodBeat.o(15335);
        } catch (BufferUnderflowException e) {
            // Wrapping keeps the declared failure type for callers. Fields read before the
            // underflow keep their new values.
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(15335);
            throw invalidProtocolData;
        }
    }

    @Override
    public final String toString() {
        AppMethodBeat.i(15336);
        String str = "BCS_ThirdPartyLoginLbsRes account=" + this.account + ", shortId=" + this.shortId + ", userData=" + this.userData + ", nextStep=" + this.nextStep + ", " + super.toString();
        AppMethodBeat.o(15336);
        return str;
    }
}
