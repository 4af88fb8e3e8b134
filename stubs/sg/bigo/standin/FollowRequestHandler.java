/*
 * Stand-in for the app's servers (stubs/): the matchmakers' follow service. It keeps who follows
 * whom and when, up to the number of follows the operators allow a user (403 past it), and answers:
 * the follow relation between the asker and each asked user (1: the asker follows them, 2: they
 * follow the asker, 3: both), pages (PAGE_SIZE, newest first, older than the asked time) of the
 * users the asker follows or who follow the asker with the time the next page starts before, and
 * the asker's counts. A new follower lights the followed user's red dot, which their lists clear
 * when asked to.
 */
package sg.bigo.standin;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import sg.bigo.cupid.servicematchmakerfollow.protocol.PCS_AddFollowReq;
import sg.bigo.cupid.servicematchmakerfollow.protocol.PCS_AddFollowRsp;
import sg.bigo.cupid.servicematchmakerfollow.protocol.PCS_CheckFollowFansRelationReq;
import sg.bigo.cupid.servicematchmakerfollow.protocol.PCS_CheckFollowFansRelationRsp;
import sg.bigo.cupid.servicematchmakerfollow.protocol.PCS_DeleteFollowReq;
import sg.bigo.cupid.servicematchmakerfollow.protocol.PCS_DeleteFollowRsp;
import sg.bigo.cupid.servicematchmakerfollow.protocol.PCS_GetFollowFansCountReq;
import sg.bigo.cupid.servicematchmakerfollow.protocol.PCS_GetFollowFansCountRsp;
import sg.bigo.cupid.servicematchmakerfollow.protocol.PCS_GetFollowListReq;
import sg.bigo.cupid.servicematchmakerfollow.protocol.PCS_GetFollowListRsp;
import sg.bigo.cupid.servicematchmakerfollow.protocol.PCS_GetFollowMeListReq;
import sg.bigo.cupid.servicematchmakerfollow.protocol.PCS_GetFollowMeListRsp;
import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class FollowRequestHandler implements ServerSession.RequestHandler {
    public static final int PAGE_SIZE = 20;

    /** One follow: who, whom, and when (a time that grows with each follow). */
    private static final class Follow {
        final long from;
        final long to;
        final long time;

        Follow(long from, long to, long time) {
            this.from = from;
            this.to = to;
            this.time = time;
        }
    }

    private final List<Follow> follows = new ArrayList<>();
    private final Set<Long> redDots = new HashSet<>();
    private int maxFollows = Integer.MAX_VALUE;
    private long clock;

    /** How many users one user may follow. */
    public synchronized void setMaxFollows(int max) {
        maxFollows = max;
    }

    /** Whether one user follows another. */
    public synchronized boolean follows(long from, long to) {
        return find(from, to) != null;
    }

    private Follow find(long from, long to) {
        for (Follow follow : follows) {
            if (follow.from == from && follow.to == to) {
                return follow;
            }
        }
        return null;
    }

    private int count(long uid, boolean following) {
        int n = 0;
        for (Follow follow : follows) {
            if ((following ? follow.from : follow.to) == uid) {
                n++;
            }
        }
        return n;
    }

    /** A page of the users uid follows (or who follow uid), older than before (0: newest); last[0] gets the next page's time. */
    private List<Long> page(long uid, boolean following, long before, long[] last) {
        List<Long> uids = new ArrayList<>();
        for (int i = follows.size() - 1; i >= 0 && uids.size() < PAGE_SIZE; i--) {
            Follow follow = follows.get(i);
            if ((following ? follow.from : follow.to) == uid && (before == 0 || follow.time < before)) {
                uids.add(following ? follow.to : follow.from);
                last[0] = follow.time;
            }
        }
        return uids;
    }

    @Override
    public synchronized boolean handle(ServerSession from, ByteBuffer packet) {
        int uri = ProtoHelper.peekUri(packet);
        ProtoHelper.skipHeader(packet);
        long me = from.uid();
        IProtocol res;
        try {
            if (uri == PCS_CheckFollowFansRelationReq.URI) {
                PCS_CheckFollowFansRelationReq req = new PCS_CheckFollowFansRelationReq();
                req.unmarshall(packet);
                PCS_CheckFollowFansRelationRsp rsp = new PCS_CheckFollowFansRelationRsp();
                rsp.setSeqId(req.getSeqId());
                for (Long uid : req.getUids()) {
                    rsp.getRelations().put(uid, (find(me, uid) != null ? 1 : 0) | (find(uid, me) != null ? 2 : 0));
                }
                res = rsp;
            } else if (uri == PCS_GetFollowListReq.URI || uri == PCS_GetFollowMeListReq.URI) {
                boolean following = uri == PCS_GetFollowListReq.URI;
                long[] last = new long[1];
                if (following) {
                    PCS_GetFollowListReq req = new PCS_GetFollowListReq();
                    req.unmarshall(packet);
                    PCS_GetFollowListRsp rsp = new PCS_GetFollowListRsp();
                    rsp.setSeqId(req.getSeqId());
                    rsp.setUidList(page(me, true, req.getTimestamp(), last));
                    rsp.setTimestamp(last[0]);
                    if (req.getDeleteRedDot() == 1) {
                        redDots.remove(me);
                    }
                    res = rsp;
                } else {
                    PCS_GetFollowMeListReq req = new PCS_GetFollowMeListReq();
                    req.unmarshall(packet);
                    PCS_GetFollowMeListRsp rsp = new PCS_GetFollowMeListRsp();
                    rsp.setSeqId(req.getSeqId());
                    rsp.setUidList(page(me, false, req.getTimestamp(), last));
                    rsp.setTimestamp(last[0]);
                    if (req.getDeleteRedDot() == 1) {
                        redDots.remove(me);
                    }
                    res = rsp;
                }
            } else if (uri == PCS_GetFollowFansCountReq.URI) {
                PCS_GetFollowFansCountReq req = new PCS_GetFollowFansCountReq();
                req.unmarshall(packet);
                PCS_GetFollowFansCountRsp rsp = new PCS_GetFollowFansCountRsp();
                rsp.setSeqId(req.getSeqId());
                rsp.setFollowNum(count(me, true));
                rsp.setFollowMeNum(count(me, false));
                rsp.setRedDotFlag(req.getFindRedDot() == 1 && redDots.contains(me) ? 1 : 0);
                res = rsp;
            } else if (uri == PCS_AddFollowReq.URI) {
                PCS_AddFollowReq req = new PCS_AddFollowReq();
                req.unmarshall(packet);
                PCS_AddFollowRsp rsp = new PCS_AddFollowRsp();
                rsp.setSeqId(req.getSeqId());
                if (find(me, req.getUid()) == null) {
                    if (count(me, true) >= maxFollows) {
                        rsp.setResCode(403);
                    } else {
                        follows.add(new Follow(me, req.getUid(), ++clock));
                        redDots.add(req.getUid());
                    }
                }
                res = rsp;
            } else if (uri == PCS_DeleteFollowReq.URI) {
                PCS_DeleteFollowReq req = new PCS_DeleteFollowReq();
                req.unmarshall(packet);
                PCS_DeleteFollowRsp rsp = new PCS_DeleteFollowRsp();
                rsp.setSeqId(req.getSeqId());
                follows.remove(find(me, req.getUid()));
                res = rsp;
            } else {
                return false;
            }
        } catch (Exception e) {
            // a packet that does not read as its protocol (the Kotlin protocols throw InvalidProtocolData undeclared)
            return false;
        }
        from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
        return true;
    }
}
