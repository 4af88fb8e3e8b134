/*
 * Stand-in for the app's servers (stubs/): the short-video service's gold coins. It keeps each
 * user's gold coins as the operators set them (all earned so far, earned today) and answers a
 * user's request with their own; a user it has no coins for gets zero.
 */
package sg.bigo.standin;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.cupid.servicelikeelite.goldcoin.proto.GoldCoinRequest;
import sg.bigo.cupid.servicelikeelite.goldcoin.proto.GoldCoinResponse;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class LikeEliteRequestHandler implements ServerSession.RequestHandler {
    private final Map<Long, long[]> goldCoins = new HashMap<>();

    /** Sets a user's gold coins: all earned so far and earned today. */
    public synchronized void setGoldCoins(long uid, long total, long today) {
        goldCoins.put(uid, new long[] {total, today});
    }

    @Override
    public synchronized boolean handle(ServerSession from, ByteBuffer packet) {
        int uri = ProtoHelper.peekUri(packet);
        if (uri != GoldCoinRequest.URI) {
            return false;
        }
        ProtoHelper.skipHeader(packet);
        GoldCoinRequest req = new GoldCoinRequest();
        try {
            req.unmarshall(packet);
        } catch (InvalidProtocolData e) {
            return false;
        }
        GoldCoinResponse res = new GoldCoinResponse();
        res.seqId = req.seqId;
        long[] coins = goldCoins.get(from.uid());
        if (coins != null) {
            res.coinCount = coins[0];
            res.diamondCount = coins[1];
        }
        from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
        return true;
    }
}
