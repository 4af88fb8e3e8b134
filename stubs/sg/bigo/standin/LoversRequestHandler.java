/*
 * Stand-in for the app's servers (stubs/): the room's couples ("lovers"), over the rooms that
 * LiveRoomRequestHandler keeps. It tells a user's lover (0 for none); the owner of a room binds two
 * of its seated users who have no lover yet (3: the sender owns no room both sit in, 2: one of them
 * has a lover already); the owner of a room with the user seated, or the user, parts a user from
 * their lover (2: no lover).
 */
package sg.bigo.standin;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.cupid.serviceroom.loversbinding.proto.BindCoupleReq;
import sg.bigo.cupid.serviceroom.loversbinding.proto.BindCoupleRsp;
import sg.bigo.cupid.serviceroom.loversbinding.proto.GetCoupleReq;
import sg.bigo.cupid.serviceroom.loversbinding.proto.GetCoupleRsp;
import sg.bigo.cupid.serviceroom.loversbinding.proto.UnbindCoupleReq;
import sg.bigo.cupid.serviceroom.loversbinding.proto.UnbindCoupleRsp;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class LoversRequestHandler implements ServerSession.RequestHandler {
    private final LiveRoomRequestHandler rooms;
    /** Each bound user's lover, both ways. */
    private final Map<Long, Long> lovers = new HashMap<>();

    public LoversRequestHandler(LiveRoomRequestHandler rooms) {
        this.rooms = rooms;
    }

    /** The user's lover, 0 for none. */
    public synchronized long loverOf(long uid) {
        Long lover = lovers.get(uid);
        return lover == null ? 0 : lover;
    }

    /** Whether the sender owns a room where the users sit on seats. */
    private boolean ownsRoomOf(long owner, long... uids) {
        synchronized (rooms) {
            for (LiveRoomRequestHandler.Room room : rooms.rooms.values()) {
                boolean all = room.owner == owner;
                for (long uid : uids) {
                    all = all && room.mics.containsValue(uid);
                }
                if (all) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public synchronized boolean handle(ServerSession from, ByteBuffer packet) {
        int uri = ProtoHelper.peekUri(packet);
        ProtoHelper.skipHeader(packet);
        try {
            if (uri == GetCoupleReq.URI) {
                GetCoupleReq req = new GetCoupleReq();
                req.unmarshall(packet);
                GetCoupleRsp res = new GetCoupleRsp();
                res.setSeqId(req.getSeqId());
                res.setLoverUid(loverOf(req.getUid()));
                from.send(ProtoHelper.protoToByteBuffer(GetCoupleRsp.URI, res));
                return true;
            } else if (uri == BindCoupleReq.URI) {
                BindCoupleReq req = new BindCoupleReq();
                req.unmarshall(packet);
                BindCoupleRsp res = new BindCoupleRsp();
                res.setSeqId(req.getSeqId());
                if (req.getUid() == req.getLoverUid() || !ownsRoomOf(from.uid(), req.getUid(), req.getLoverUid())) {
                    res.setResCode(3);
                } else if (lovers.containsKey(req.getUid()) || lovers.containsKey(req.getLoverUid())) {
                    res.setResCode(2);
                } else {
                    lovers.put(req.getUid(), req.getLoverUid());
                    lovers.put(req.getLoverUid(), req.getUid());
                }
                from.send(ProtoHelper.protoToByteBuffer(BindCoupleRsp.URI, res));
                return true;
            } else if (uri == UnbindCoupleReq.URI) {
                UnbindCoupleReq req = new UnbindCoupleReq();
                req.unmarshall(packet);
                UnbindCoupleRsp res = new UnbindCoupleRsp();
                res.setSeqId(req.getSeqId());
                Long lover = lovers.get(req.getUid());
                if (lover == null || (from.uid() != req.getUid() && from.uid() != lover && !ownsRoomOf(from.uid(), req.getUid()))) {
                    res.setResCode(2);
                } else {
                    lovers.remove(req.getUid());
                    lovers.remove(lover);
                }
                from.send(ProtoHelper.protoToByteBuffer(UnbindCoupleRsp.URI, res));
                return true;
            }
        } catch (InvalidProtocolData e) {
            return true;
        }
        return false;
    }
}
