/*
 * Stand-in for the app's servers (stubs/): the push server's client info. It keeps the last client
 * info each user reports (the device, its network and its location: where the server sends a
 * user's pushes from and what the nearby lists read) and acknowledges it.
 */
package sg.bigo.standin;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.cupid.servicepush.clientinfo.PushClientInfoAck;
import sg.bigo.cupid.servicepush.clientinfo.PushClientInfoReq;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class ClientInfoRequestHandler implements ServerSession.RequestHandler {
    private final Map<Long, PushClientInfoReq> reported = new HashMap<>();

    /** The last client info a user reported, or null. */
    public synchronized PushClientInfoReq clientInfo(long uid) {
        return reported.get(uid);
    }

    @Override
    public synchronized boolean handle(ServerSession from, ByteBuffer packet) {
        if (ProtoHelper.peekUri(packet) != new PushClientInfoReq().uri()) {
            return false;
        }
        ProtoHelper.skipHeader(packet);
        PushClientInfoReq req = new PushClientInfoReq();
        try {
            req.unmarshall(packet);
        } catch (Exception e) {
            return false;
        }
        reported.put(from.uid(), req);
        PushClientInfoAck ack = new PushClientInfoAck();
        ack.seqId = req.seqId;
        ack.resCode = 0;
        from.send(ProtoHelper.protoToByteBuffer(ack.uri(), ack));
        return true;
    }
}
