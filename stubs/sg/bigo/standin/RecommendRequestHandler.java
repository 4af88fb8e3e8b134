/*
 * Stand-in for the app's servers (stubs/): the recommend service. It keeps the users the operators
 * recommend (online now or lately), the likes between users and who are friends, and answers: the
 * users to recommend to the asker (online ones first, the asker left out), their online status, the
 * like state between the asker and users (0 none, 1 the asker likes them, 2 they like the asker, 3
 * both), which of users are the asker's friends, and a like, which stands until the asker likes
 * again, which takes it back (answered 3).
 */
package sg.bigo.standin;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import sg.bigo.cupid.servicerecommend.protocol.FriendStatusRequest;
import sg.bigo.cupid.servicerecommend.protocol.FriendStatusResponse;
import sg.bigo.cupid.servicerecommend.protocol.LikeRequest;
import sg.bigo.cupid.servicerecommend.protocol.LikeResponse;
import sg.bigo.cupid.servicerecommend.protocol.OnlineStatusRequest;
import sg.bigo.cupid.servicerecommend.protocol.PCS_GetUserOnlineStatusRsp;
import sg.bigo.cupid.servicerecommend.protocol.RecommendItemsRequest;
import sg.bigo.cupid.servicerecommend.protocol.RecommendItemsResponse;
import sg.bigo.cupid.servicerecommend.protocol.RecommendLikeStatusRequest;
import sg.bigo.cupid.servicerecommend.protocol.RecommendLikeStatusResponse;
import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class RecommendRequestHandler implements ServerSession.RequestHandler {
    /** Online status codes: 1 online now, 2 online lately. */
    public static final byte ONLINE = 1;
    public static final byte RECENT = 2;

    private final Map<Long, Byte> recommended = new LinkedHashMap<>();
    private final Set<String> likes = new HashSet<>();
    private final Set<String> friends = new HashSet<>();

    /** Recommends a user, online now (ONLINE) or lately (RECENT). */
    public synchronized void recommend(long uid, byte onlineStatus) {
        recommended.put(uid, onlineStatus);
    }

    /** Two users become friends. */
    public synchronized void befriend(long a, long b) {
        friends.add(a + ":" + b);
        friends.add(b + ":" + a);
    }

    /** Whether one user likes another. */
    public synchronized boolean likes(long from, long to) {
        return likes.contains(from + ":" + to);
    }

    private int likeState(long me, long other) {
        return (likes(me, other) ? 1 : 0) + (likes(other, me) ? 2 : 0);
    }

    @Override
    public synchronized boolean handle(ServerSession from, ByteBuffer packet) {
        long me = from.uid();
        IProtocol res;
        int uri = ProtoHelper.peekUri(packet);
        if (uri == RecommendItemsRequest.URI) {
            RecommendItemsRequest req = read(new RecommendItemsRequest(), packet);
            if (req == null) {
                return false;
            }
            RecommendItemsResponse rsp = new RecommendItemsResponse();
            rsp.setSeqId(req.getSeqId());
            for (Map.Entry<Long, Byte> user : recommended.entrySet()) {
                if (user.getKey() == me) {
                    continue;
                }
                (user.getValue() == ONLINE ? rsp.getOnlineUids() : rsp.getRecentUids()).add(user.getKey());
            }
            res = rsp;
        } else if (uri == OnlineStatusRequest.URI) {
            OnlineStatusRequest req = read(new OnlineStatusRequest(), packet);
            if (req == null) {
                return false;
            }
            PCS_GetUserOnlineStatusRsp rsp = new PCS_GetUserOnlineStatusRsp();
            rsp.setSeqId(req.getSeqId());
            for (long uid : req.getUidList()) {
                Byte status = recommended.get(uid);
                rsp.getStatusMap().put(uid, status == null ? 0 : status);
            }
            res = rsp;
        } else if (uri == RecommendLikeStatusRequest.URI) {
            RecommendLikeStatusRequest req = read(new RecommendLikeStatusRequest(), packet);
            if (req == null) {
                return false;
            }
            RecommendLikeStatusResponse rsp = new RecommendLikeStatusResponse();
            rsp.setSeqId(req.getSeqId());
            for (long uid : req.getUidList()) {
                rsp.getLikeStatusMap().put(uid, likeState(me, uid));
            }
            res = rsp;
        } else if (uri == FriendStatusRequest.URI) {
            FriendStatusRequest req = read(new FriendStatusRequest(), packet);
            if (req == null) {
                return false;
            }
            FriendStatusResponse rsp = new FriendStatusResponse();
            rsp.setSeqId(req.getSeqId());
            for (long uid : req.getUids()) {
                rsp.getStatusMap().put(uid, friends.contains(me + ":" + uid) ? (byte) 1 : (byte) 0);
            }
            res = rsp;
        } else if (uri == LikeRequest.URI) {
            LikeRequest req = read(new LikeRequest(), packet);
            if (req == null) {
                return false;
            }
            LikeResponse rsp = new LikeResponse();
            rsp.setSeqId(req.getSeqId());
            String like = me + ":" + req.getUid();
            if (likes.remove(like)) {
                rsp.setResCode(3);
            } else {
                likes.add(like);
            }
            rsp.setStatus(likeState(me, req.getUid()));
            res = rsp;
        } else {
            return false;
        }
        from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
        return true;
    }

    private static <T extends IProtocol> T read(T req, ByteBuffer packet) {
        ProtoHelper.skipHeader(packet);
        try {
            req.unmarshall(packet);
            return req;
        } catch (InvalidProtocolData e) {
            return null;
        }
    }
}
