/*
 * Stand-in for the app's servers (stubs/): the web pages' auth-token service. It answers a
 * GetAuthTokenRequest (app id, seq id, the page's url, a signature) with a token made from the
 * asking uid and the url, valid for two hours (result 0); a request without a url is refused (400, no token).
 */
package sg.bigo.standin;

import java.nio.ByteBuffer;

import sg.bigo.cupid.webpage.webtoken.proto.GetAuthTokenRequest;
import sg.bigo.cupid.webpage.webtoken.proto.GetAuthTokenResponse;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class WebTokenRequestHandler implements ServerSession.RequestHandler {
    /** The token the service gives uid for url. */
    public static String tokenFor(long uid, String url) {
        return "token-" + uid + "-" + Integer.toHexString(url.hashCode());
    }

    @Override
    public boolean handle(ServerSession from, ByteBuffer packet) {
        if (ProtoHelper.peekUri(packet) != new GetAuthTokenRequest().uri()) {
            return false;
        }
        ProtoHelper.skipHeader(packet);
        int appId;
        int seqId;
        String url;
        try {
            appId = packet.getInt();
            seqId = packet.getInt();
            url = ProtoHelper.unMarshallShortString(packet);
            ProtoHelper.unMarshallShortString(packet);
        } catch (InvalidProtocolData e) {
            return false;
        }
        String token = url == null || url.isEmpty() ? "" : tokenFor(from.uid(), url);
        // 0 is a token given, as the client's token manager reads it (500 would block the page's host)
        int resCode = token.isEmpty() ? 400 : 0;
        from.send(ProtoHelper.protoToByteBuffer(new GetAuthTokenResponse().uri(), new Marshallable() {
            @Override
            public ByteBuffer marshall(ByteBuffer bb) {
                bb.putInt(appId).putInt(seqId);
                ProtoHelper.marshall(bb, token);
                return bb.putInt(7200).putInt(resCode);
            }

            @Override
            public int size() {
                return 16 + ProtoHelper.calcMarshallSize(token);
            }

            @Override
            public void unmarshall(ByteBuffer bb) {
                throw new UnsupportedOperationException();
            }
        }));
        return true;
    }
}
