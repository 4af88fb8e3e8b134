/*
 * Decodes the PIN-code login reply into fields mostly inherited from LinkdResponseBase, adding
 * shortId, phone and nextStep. unmarshall() reads a fixed sequence of ints, longs, byte arrays,
 * two LinkdInfo lists, two versioned maps and two nested objects that parse themselves, then an
 * optional trailing errInfo. Running short is reported as InvalidProtocolData. toString() places
 * its own three fields before the base description.
 */
package live.sg.bigo.sdk.network.yymeet.linkd2;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import live.sg.bigo.sdk.network.crypt.proto.LinkdInfo;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class PinCodeLoginRes extends LinkdResponseBase {
    public long shortId;
    public long phone;
    public int nextStep;

    @Override
    public final int uri() {
        return 3736;
    }

    @Override
    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        AppMethodBeat.i(15330);
        try {
            this.seqId = byteBuffer.getInt();
            this.appId = byteBuffer.getInt();
            this.resCode = byteBuffer.getInt();
            this.phone = byteBuffer.getLong();
            // uid and shortId are 8-byte longs in this message, unlike the 4-byte uid in the
            // visitor-account reply.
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
            // hardcodeProxy and proxyInfo consume their own bytes from the shared buffer, so they
            // must stay at this point in the sequence.
            this.hardcodeProxy.unmarshall(byteBuffer);
            this.proxyInfo.unmarshall(byteBuffer);
            this.authCookie = ProtoHelper.unMarshallByteArray(byteBuffer);
            this.nextStep = byteBuffer.getInt();
            // errInfo is optional. A payload that ends right after nextStep decodes without error
            // and leaves errInfo at its previous value.
            if (byteBuffer.remaining() > 0) {
                this.errInfo = ProtoHelper.unMarshallShortString(byteBuffer);
            }
            AppMethodBeat.o(15330);
        } catch (BufferUnderflowException e) {
            // Underflow anywhere above becomes InvalidProtocolData, and the exit trace marker is
            // emitted first. Fields already read keep their new values.
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(15330);
            throw invalidProtocolData;
        }
    }

    @Override
    public final String toString() {
        AppMethodBeat.i(15331);
        String str = "BCS_PINCodeLoginLbsRes shortId=" + this.shortId + ", phone=" + this.phone + ", nextStep=" + this.nextStep + ", " + super.toString();
        AppMethodBeat.o(15331);
        return str;
    }
}
