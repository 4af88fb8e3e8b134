/*
 * Decodes the reply to the cookie request into the fields inherited from LinkdResponseBase. It
 * reads them strictly in wire order and turns a short buffer into InvalidProtocolData.
 */
package live.sg.bigo.sdk.network.yymeet.linkd2;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import live.sg.bigo.sdk.network.crypt.proto.LinkdInfo;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class CookieGetLinkdResponse extends LinkdResponseBase {

    @Override
    public final int uri() {
        return 1176;
    }

    @Override
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            appId = in.getInt();
            resCode = in.getInt();
            uid = in.getLong();
            cookie = ProtoHelper.unMarshallByteArray(in);
            timestamp = in.getInt();
            clientIp = in.getInt();
            // The LinkdInfo lists and the maps below are filled through ProtoHelper into the
            // collections the base class already created.
            ProtoHelper.unMarshall(in, linkds, LinkdInfo.class);
            ProtoHelper.unMarshall(in, udpLinkds, LinkdInfo.class);

            // Each map is preceded by its own short version number.
            defaultLbsVersion = in.getShort();
            ProtoHelper.unMarshall(in, defaultLbs, Integer.class, Short.class);
            backupLbsVersion = in.getShort();
            ProtoHelper.unMarshall(in, backupLbs, Integer.class, Short.class);

            hardcodeProxy.unmarshall(in);
            proxyInfo.unmarshall(in);
            authCookie = ProtoHelper.unMarshallByteArray(in);
            // errInfo is the only optional tail; when the buffer ends first, it stays null.
            if (in.remaining() > 0) {
                errInfo = ProtoHelper.unMarshallShortString(in);
            }
        } catch (BufferUnderflowException e) {
            // Underflow from any read here becomes the checked protocol error; the nested decoders
            // wrap their own underflow the same way.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public final String toString() {
        return "BCS_CookieGetLinkdRes " + super.toString();
    }
}
