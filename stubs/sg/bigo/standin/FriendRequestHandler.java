/*
 * Stand-in for the app's servers (stubs/): the friend service. It keeps each user's friends (made
 * friends both ways by the operators, as an accepted request would) and black list, and answers a
 * user's requests from them: a page of their friends or black list (page index from 1, the last page
 * flagged), whether a user is their friend, the black-list relation with a user (3: the asker
 * blocked them, 4: they blocked the asker, 0: none), and moves into and out of the black list (a
 * user moved in stops being a friend both ways). It also keeps the visits to each user's profile
 * and answers a user's page of their latest visitors (newest first, page number from 1).
 */
package sg.bigo.standin;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sg.bigo.cupid.servicefriend.protocol.PCS_CheckIsBlackReq;
import sg.bigo.cupid.servicefriend.protocol.PCS_CheckIsBlackRsp;
import sg.bigo.cupid.servicefriend.protocol.PCS_CheckIsBuddyReq;
import sg.bigo.cupid.servicefriend.protocol.PCS_CheckIsBuddyRsp;
import sg.bigo.cupid.servicefriend.protocol.PCS_GetBlackListReq;
import sg.bigo.cupid.servicefriend.protocol.PCS_GetBlackListRsp;
import sg.bigo.cupid.servicefriend.protocol.PCS_GetBuddyPageReq;
import sg.bigo.cupid.servicefriend.protocol.PCS_GetBuddyPageRsp;
import sg.bigo.cupid.servicefriend.protocol.PCS_UpdateBlackListReq;
import sg.bigo.cupid.servicefriend.protocol.PCS_UpdateBlackListRsp;
import sg.bigo.cupid.servicefriend.protocol.visitor.PCS_AddVisitorReq;
import sg.bigo.cupid.servicefriend.protocol.visitor.PCS_AddVisitorRes;
import sg.bigo.cupid.servicefriend.protocol.visitor.PCS_GetLatestVistorsReq;
import sg.bigo.cupid.servicefriend.protocol.visitor.PCS_GetLatestVistorsRes;
import sg.bigo.cupid.servicefriend.visitor.VisitorInfo;
import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class FriendRequestHandler implements ServerSession.RequestHandler {
    /** The page size of a request that names none. */
    private static final int DEFAULT_PAGE_SIZE = 50;

    private final Map<Long, Set<Long>> friends = new HashMap<>();
    private final Map<Long, Set<Long>> blackLists = new HashMap<>();
    private final Map<Long, List<VisitorInfo>> visitors = new HashMap<>();

    private static Set<Long> of(Map<Long, Set<Long>> map, long uid) {
        Set<Long> set = map.get(uid);
        if (set == null) {
            set = new LinkedHashSet<>();
            map.put(uid, set);
        }
        return set;
    }

    /** Makes two users friends of each other. */
    public synchronized void makeFriends(long a, long b) {
        of(friends, a).add(b);
        of(friends, b).add(a);
    }

    /** The users on a user's black list, in the order they were moved in. */
    public synchronized List<Long> blackList(long uid) {
        return new ArrayList<>(of(blackLists, uid));
    }

    /** A user's friends. */
    public synchronized List<Long> friendsOf(long uid) {
        return new ArrayList<>(of(friends, uid));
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

    /** The page (index from 1) of the list; last[0] tells whether it is the last one. */
    private static List<Long> page(Set<Long> all, int index, int pageSize, boolean[] last) {
        int size = pageSize > 0 ? pageSize : DEFAULT_PAGE_SIZE;
        List<Long> list = new ArrayList<>(all);
        int from = Math.max(0, (index - 1) * size);
        int to = Math.min(list.size(), from + size);
        last[0] = to >= list.size();
        return from < to ? new ArrayList<>(list.subList(from, to)) : new ArrayList<Long>();
    }

    @Override
    public synchronized boolean handle(ServerSession from, ByteBuffer packet) {
        long me = from.uid();
        IProtocol res;
        switch (ProtoHelper.peekUri(packet)) {
            case PCS_GetBuddyPageReq.URI: {
                PCS_GetBuddyPageReq req = read(new PCS_GetBuddyPageReq(), packet);
                if (req == null) {
                    return false;
                }
                PCS_GetBuddyPageRsp rsp = new PCS_GetBuddyPageRsp();
                boolean[] last = new boolean[1];
                rsp.setUids(page(of(friends, me), req.getIndex(), req.getPageSize(), last));
                rsp.setState(last[0] ? 1 : 0);
                rsp.setSeqId(req.getSeqId());
                res = rsp;
                break;
            }
            case PCS_CheckIsBuddyReq.URI: {
                PCS_CheckIsBuddyReq req = read(new PCS_CheckIsBuddyReq(), packet);
                if (req == null) {
                    return false;
                }
                PCS_CheckIsBuddyRsp rsp = new PCS_CheckIsBuddyRsp();
                rsp.setBuddy(of(friends, me).contains(req.getPeerUid()) ? 1 : 0);
                rsp.setSeqId(req.getSeqId());
                res = rsp;
                break;
            }
            case PCS_GetBlackListReq.URI: {
                PCS_GetBlackListReq req = read(new PCS_GetBlackListReq(), packet);
                if (req == null) {
                    return false;
                }
                PCS_GetBlackListRsp rsp = new PCS_GetBlackListRsp();
                boolean[] last = new boolean[1];
                rsp.setUids(page(of(blackLists, me), req.getIndex(), req.getPageSize(), last));
                rsp.setFlag(last[0] ? 1 : 0);
                rsp.setSeqId(req.getSeqId());
                res = rsp;
                break;
            }
            case PCS_CheckIsBlackReq.URI: {
                PCS_CheckIsBlackReq req = read(new PCS_CheckIsBlackReq(), packet);
                if (req == null) {
                    return false;
                }
                PCS_CheckIsBlackRsp rsp = new PCS_CheckIsBlackRsp();
                rsp.setRelation((byte) (of(blackLists, me).contains(req.getUid()) ? 3
                        : of(blackLists, req.getUid()).contains(me) ? 4 : 0));
                rsp.setSeqId(req.getSeqId());
                res = rsp;
                break;
            }
            case PCS_UpdateBlackListReq.URI: {
                PCS_UpdateBlackListReq req = read(new PCS_UpdateBlackListReq(), packet);
                if (req == null) {
                    return false;
                }
                PCS_UpdateBlackListRsp rsp = new PCS_UpdateBlackListRsp();
                if (req.getOp() == PCS_UpdateBlackListReq.Op.OP_ADD) {
                    of(blackLists, me).add(req.getUid());
                    of(friends, me).remove(req.getUid());
                    of(friends, req.getUid()).remove(me);
                } else if (req.getOp() == PCS_UpdateBlackListReq.Op.OP_REMOVE) {
                    of(blackLists, me).remove(req.getUid());
                } else {
                    rsp.setResCode(1);
                }
                rsp.setSeqId(req.getSeqId());
                res = rsp;
                break;
            }
            case PCS_AddVisitorReq.URI: {
                PCS_AddVisitorReq req = read(new PCS_AddVisitorReq(), packet);
                if (req == null) {
                    return false;
                }
                for (Long host : req.getUids()) {
                    VisitorInfo visit = new VisitorInfo();
                    visit.setUid(me);
                    visit.setTime((int) (System.currentTimeMillis() / 1000));
                    if (!visitors.containsKey(host)) {
                        visitors.put(host, new ArrayList<VisitorInfo>());
                    }
                    visitors.get(host).add(0, visit);
                }
                PCS_AddVisitorRes rsp = new PCS_AddVisitorRes();
                rsp.setSeqId(req.getSeqId());
                res = rsp;
                break;
            }
            case PCS_GetLatestVistorsReq.URI: {
                PCS_GetLatestVistorsReq req = read(new PCS_GetLatestVistorsReq(), packet);
                if (req == null) {
                    return false;
                }
                List<VisitorInfo> all = visitors.containsKey(me) ? visitors.get(me) : new ArrayList<VisitorInfo>();
                int size = req.getPageSize() > 0 ? req.getPageSize() : DEFAULT_PAGE_SIZE;
                int start = Math.max(0, (req.getPageNbr() - 1) * size);
                PCS_GetLatestVistorsRes rsp = new PCS_GetLatestVistorsRes();
                rsp.setVisitors(new ArrayList<>(all.subList(Math.min(start, all.size()), Math.min(start + size, all.size()))));
                rsp.setCount(all.size());
                rsp.setSeqId(req.getSeqId());
                res = rsp;
                break;
            }
            default:
                return false;
        }
        from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
        return true;
    }
}
