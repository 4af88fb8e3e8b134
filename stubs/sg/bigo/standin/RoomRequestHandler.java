/*
 * Stand-in for the app's servers (stubs/): the room service. It keeps the mic settings (the prices
 * of taking a mic) that the operators set, and answers a user's request for them.
 */
package sg.bigo.standin;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.cupid.serviceroom.micopt.miclink.GetUserMicConfInfoReq;
import sg.bigo.cupid.serviceroom.micopt.miclink.GetUserMicConfInfoRes;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class RoomRequestHandler implements ServerSession.RequestHandler {
    private final Map<String, String> micConf = new HashMap<>();

    /** Sets one mic setting, as the operators do ("login_money", "mic_money"). */
    public synchronized void setMicConf(String key, String value) {
        micConf.put(key, value);
    }

    @Override
    public synchronized boolean handle(ServerSession from, ByteBuffer packet) {
        int uri = ProtoHelper.peekUri(packet);
        ProtoHelper.skipHeader(packet);
        try {
            if (uri == GetUserMicConfInfoReq.URI) {
                GetUserMicConfInfoReq req = new GetUserMicConfInfoReq();
                req.unmarshall(packet);
                GetUserMicConfInfoRes res = new GetUserMicConfInfoRes();
                res.setSeqId(req.getSeqId());
                res.setResCode(0);
                res.getConfInfo().putAll(micConf);
                from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
                return true;
            }
        } catch (InvalidProtocolData e) {
            return true;
        }
        return false;
    }
}
