/*
 * Stand-in for the app's servers (stubs/): the room service. It keeps the mic settings (the prices
 * of taking a mic) that the operators set, and answers a user's request for them; and it keeps the
 * couples: binding two users who have no lover yet, ending the sender's own couple once it has
 * lasted the days the operators set, and telling a user's lover. (The gift and matchmaker checks
 * of a real bind are not made.)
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
import sg.bigo.cupid.serviceroom.micopt.miclink.GetUserMicConfInfoReq;
import sg.bigo.cupid.serviceroom.micopt.miclink.GetUserMicConfInfoRes;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class RoomRequestHandler implements ServerSession.RequestHandler {
    private static final long DAY_MILLIS = 24L * 3600 * 1000;
    private final Map<String, String> micConf = new HashMap<>();
    private final Map<Long, Long> lovers = new HashMap<>();
    private final Map<Long, Long> boundSince = new HashMap<>();
    private int coupleMinDays;

    /** Sets one mic setting, as the operators do ("login_money", "mic_money"). */
    public synchronized void setMicConf(String key, String value) {
        micConf.put(key, value);
    }

    /** Sets how many days a couple must stay bound before it may be ended. */
    public synchronized void setCoupleMinDays(int days) {
        coupleMinDays = days;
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
            } else if (uri == BindCoupleReq.URI) {
                BindCoupleReq req = new BindCoupleReq();
                req.unmarshall(packet);
                BindCoupleRsp res = new BindCoupleRsp();
                res.setSeqId(req.getSeqId());
                if (lovers.containsKey(req.getUid()) || lovers.containsKey(req.getLoverUid())) {
                    res.setResCode(2);
                } else {
                    lovers.put(req.getUid(), req.getLoverUid());
                    lovers.put(req.getLoverUid(), req.getUid());
                    boundSince.put(req.getUid(), System.currentTimeMillis());
                    boundSince.put(req.getLoverUid(), System.currentTimeMillis());
                    res.setResCode(0);
                }
                from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
                return true;
            } else if (uri == UnbindCoupleReq.URI) {
                UnbindCoupleReq req = new UnbindCoupleReq();
                req.unmarshall(packet);
                UnbindCoupleRsp res = new UnbindCoupleRsp();
                res.setSeqId(req.getSeqId());
                Long lover = lovers.get(from.uid());
                if (lover == null || lover != req.getUid()) {
                    res.setResCode(2);
                } else if (System.currentTimeMillis() - boundSince.get(from.uid()) < coupleMinDays * DAY_MILLIS) {
                    res.setResCode(1);
                    res.setDays(coupleMinDays);
                } else {
                    lovers.remove(from.uid());
                    lovers.remove(lover);
                    res.setResCode(0);
                }
                from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
                return true;
            } else if (uri == GetCoupleReq.URI) {
                GetCoupleReq req = new GetCoupleReq();
                req.unmarshall(packet);
                GetCoupleRsp res = new GetCoupleRsp();
                res.setSeqId(req.getSeqId());
                Long lover = lovers.get(req.getUid());
                res.setResCode(lover == null ? 1 : 0);
                res.setLoverUid(lover == null ? 0 : lover);
                from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
                return true;
            }
        } catch (InvalidProtocolData e) {
            return true;
        }
        return false;
    }
}
