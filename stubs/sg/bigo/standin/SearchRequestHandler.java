/*
 * Stand-in for the app's servers (stubs/): the user search. It keeps the users the operators index
 * and answers a search with those whose name holds the key or whose uid is the key, in the order
 * indexed: how many there are in all and the asked page (limit users from offset).
 */
package sg.bigo.standin;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.cupid.servicesearch.protocol.PCS_SearchCupidRes;
import sg.bigo.cupid.servicesearch.protocol.SearchRequest;
import sg.bigo.cupid.servicesearchapi.CupidInfo;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class SearchRequestHandler implements ServerSession.RequestHandler {
    private final List<CupidInfo> users = new ArrayList<>();

    /** Indexes a user for search. */
    public synchronized void index(long uid, String name, String avatar) {
        CupidInfo info = new CupidInfo();
        info.setUid(uid);
        info.setName(name);
        info.setAvatar(avatar);
        users.add(info);
    }

    @Override
    public synchronized boolean handle(ServerSession from, ByteBuffer packet) {
        if (ProtoHelper.peekUri(packet) != SearchRequest.URI) {
            return false;
        }
        ProtoHelper.skipHeader(packet);
        SearchRequest req = new SearchRequest();
        try {
            req.unmarshall(packet);
        } catch (InvalidProtocolData e) {
            return false;
        }
        List<CupidInfo> found = new ArrayList<>();
        for (CupidInfo user : users) {
            if (user.getName().contains(req.key) || String.valueOf(user.getUid()).equals(req.key)) {
                found.add(user);
            }
        }
        PCS_SearchCupidRes res = new PCS_SearchCupidRes();
        res.seq = req.seq;
        res.total = found.size();
        for (int i = req.offset; i < found.size() && res.list.size() < req.limit; i++) {
            res.list.add(found.get(i));
        }
        from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
        return true;
    }
}
