/*
 * Stand-in for the app's servers (stubs/): the room service. It keeps the mic settings (the prices
 * of taking a mic) that the operators set, and answers a user's request for them; and it keeps the
 * couples: binding two users who have no lover yet, ending the sender's own couple once it has
 * lasted the days the operators set, and telling a user's lover. (The gift and matchmaker checks
 * of a real bind are not made.) For a matchmaker it keeps the invite lists the operators fill (the
 * users online in a room and those ever on its mics, by gender, and the matchmaker's buddies) under
 * one version that each change raises, answers them page by page (20 users a page) with the users'
 * mic status, and takes a batch invitation of at least one user.
 */
package sg.bigo.standin;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.cupid.serviceroom.inviteroom.model.PCS_GetInviteMicListReq;
import sg.bigo.cupid.serviceroom.inviteroom.model.PCS_GetInviteMicListRsp;
import sg.bigo.cupid.serviceroom.inviteroom.model.PCS_GetInviteOnlineListReq;
import sg.bigo.cupid.serviceroom.inviteroom.model.PCS_GetInviteOnlineListRsp;
import sg.bigo.cupid.serviceroom.inviteroom.model.PCS_GetInviteSocialListReq;
import sg.bigo.cupid.serviceroom.inviteroom.model.PCS_GetInviteSocialListRsp;
import sg.bigo.cupid.serviceroom.inviteroom.model.PCS_InviteUserInRoomReq;
import sg.bigo.cupid.serviceroom.inviteroom.model.PCS_InviteUserInRoomRsp;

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
    private static final int PAGE_SIZE = 20;
    /** Invite lists by name: "online/<room>/<gender>", "mic/<room>/<gender>", "buddy/<matchmaker>/<gender>". */
    private final Map<String, List<Long>> inviteLists = new HashMap<>();
    private final Map<Long, Byte> micStatus = new HashMap<>();
    private int inviteListVersion = 1;

    /** Sets one mic setting, as the operators do ("login_money", "mic_money"). */
    public synchronized void setMicConf(String key, String value) {
        micConf.put(key, value);
    }

    /** Sets how many days a couple must stay bound before it may be ended. */
    public synchronized void setCoupleMinDays(int days) {
        coupleMinDays = days;
    }

    /** Adds a user to an invite list ("online", "mic" with the room id, "buddy" with the matchmaker's uid), with their mic status. */
    public synchronized void addToInviteList(String list, long owner, byte gender, long uid, byte status) {
        String key = list + "/" + owner + "/" + gender;
        if (!inviteLists.containsKey(key)) {
            inviteLists.put(key, new ArrayList<Long>());
        }
        inviteLists.get(key).add(uid);
        micStatus.put(uid, status);
        inviteListVersion++;
    }

    /** One page of an invite list: its version, users and their mic status; whether it's the last page. */
    private boolean page(String key, int pageIndex, List<Long> uids, Map<Long, Byte> status) {
        List<Long> all = inviteLists.containsKey(key) ? inviteLists.get(key) : new ArrayList<Long>();
        int from = Math.max(0, (pageIndex - 1) * PAGE_SIZE);
        for (int i = from; i < Math.min(all.size(), from + PAGE_SIZE); i++) {
            uids.add(all.get(i));
            status.put(all.get(i), micStatus.get(all.get(i)));
        }
        return from + PAGE_SIZE >= all.size();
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
            } else if (uri == PCS_GetInviteOnlineListReq.Companion.getURI()) {
                PCS_GetInviteOnlineListReq req = new PCS_GetInviteOnlineListReq();
                req.unmarshall(packet);
                PCS_GetInviteOnlineListRsp res = new PCS_GetInviteOnlineListRsp();
                res.setSeqId(req.getSeqId());
                res.setRspVersion(inviteListVersion);
                Map<Long, Byte> status = new HashMap<>();
                res.setFinish((byte) (page("online/" + req.getRoomId() + "/" + req.getGender(), req.getPageIndex(), res.getUids(), status) ? 1 : 0));
                res.setAllowMic(status);
                from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
                return true;
            } else if (uri == PCS_GetInviteMicListReq.Companion.getURI()) {
                PCS_GetInviteMicListReq req = new PCS_GetInviteMicListReq();
                req.unmarshall(packet);
                PCS_GetInviteMicListRsp res = new PCS_GetInviteMicListRsp();
                res.setSeqId(req.getSeqId());
                res.setRspVersion(inviteListVersion);
                Map<Long, Byte> status = new HashMap<>();
                res.setFinish((byte) (page("mic/" + req.getRoomId() + "/" + req.getGender(), req.getPageIndex(), res.getUids(), status) ? 1 : 0));
                res.setAllowMic(status);
                from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
                return true;
            } else if (uri == PCS_GetInviteSocialListReq.Companion.getURI()) {
                PCS_GetInviteSocialListReq req = new PCS_GetInviteSocialListReq();
                req.unmarshall(packet);
                PCS_GetInviteSocialListRsp res = new PCS_GetInviteSocialListRsp();
                res.setSeqId(req.getSeqId());
                res.setRspVersion(inviteListVersion);
                res.setFinish((byte) (page("buddy/" + from.uid() + "/" + req.getGender(), req.getPageIndex(), res.getUids(), res.getAllowMic()) ? 1 : 0));
                from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
                return true;
            } else if (uri == PCS_InviteUserInRoomReq.Companion.getURI()) {
                PCS_InviteUserInRoomReq req = new PCS_InviteUserInRoomReq();
                req.unmarshall(packet);
                PCS_InviteUserInRoomRsp res = new PCS_InviteUserInRoomRsp();
                res.setSeqId(req.getSeqId());
                res.setRescode(req.getUids().isEmpty() ? 1 : 0);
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
