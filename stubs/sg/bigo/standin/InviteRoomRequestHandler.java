/*
 * Stand-in for the app's servers (stubs/): the room owner's invites into the room, over the rooms
 * that LiveRoomRequestHandler keeps and the profiles that UserInfoRequestHandler keeps. It answers
 * the owner's lists of one gender (1 men, 2 women, any other value both), by pages of 20 from 1:
 * the users logged in and not in the room; the users on the room's mic seats; the owner's friends
 * (as FriendRequestHandler keeps them, when set). A list's version goes up when its users change.
 * The owner's batch invite is kept for the room; an invite from anyone else, or of nobody, is refused.
 */
package sg.bigo.standin;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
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
import sg.bigo.cupid.servicecontactinfoapi.UserExtraInfo;
import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class InviteRoomRequestHandler implements ServerSession.RequestHandler {
    public static final int NOT_OWNER = 403;
    private static final int PAGE_SIZE = 20;

    private final LiveRoomRequestHandler rooms;
    private final UserInfoRequestHandler profiles;
    private final ServerSession.Directory directory;
    /** The owner's friends (when set). */
    public FriendRequestHandler friends;

    /** The users each list held when last asked for, and its version, by "room/list/gender". */
    private final Map<String, List<Long>> lists = new HashMap<>();
    private final Map<String, Integer> versions = new HashMap<>();
    private int lastVersion;
    /** The users invited into each room, as the invites came. */
    private final Map<Long, List<Long>> invited = new HashMap<>();

    public InviteRoomRequestHandler(LiveRoomRequestHandler rooms, UserInfoRequestHandler profiles, ServerSession.Directory directory) {
        this.rooms = rooms;
        this.profiles = profiles;
        this.directory = directory;
    }

    /** The users the room's owner invited into the room. */
    public synchronized List<Long> invited(long roomId) {
        List<Long> uids = invited.get(roomId);
        return uids == null ? new ArrayList<>() : new ArrayList<>(uids);
    }

    private boolean ofGender(long uid, byte gender) {
        UserExtraInfo profile = profiles.profile(uid);
        return profile != null && (gender != 1 && gender != 2 || profile.getUser_base().getSex() == gender);
    }

    /** The users of one list of a room: 1 online and not in it, 2 on its seats, 3 the owner's friends. */
    private List<Long> users(LiveRoomRequestHandler.Room room, int list, byte gender) {
        Collection<Long> all;
        if (list == 1) {
            all = new ArrayList<>();
            for (long uid : profiles.uids()) {
                if (directory.find(uid) != null && !room.members.containsKey(uid)) {
                    all.add(uid);
                }
            }
        } else if (list == 2) {
            all = room.mics.values();
        } else {
            all = friends == null ? new ArrayList<>() : friends.friendsOf(room.owner);
        }
        List<Long> users = new ArrayList<>();
        for (long uid : all) {
            if (uid != room.owner && ofGender(uid, gender) && !users.contains(uid)) {
                users.add(uid);
            }
        }
        return users;
    }

    /** Fills an answer's fields (the three lists' answers share them): the page asked for and the list's version. */
    private IProtocol page(IProtocol answer, int seqId, long roomId, int list, byte gender, int pageIndex) {
        LiveRoomRequestHandler.Room room = rooms.rooms.get(roomId);
        List<Long> users = room == null ? new ArrayList<>() : users(room, list, gender);
        String key = roomId + "/" + list + "/" + gender;
        if (!users.equals(lists.get(key))) {
            lists.put(key, users);
            versions.put(key, ++lastVersion);
        }
        int from = Math.min(users.size(), Math.max(0, pageIndex - 1) * PAGE_SIZE);
        int to = Math.min(users.size(), from + PAGE_SIZE);
        List<Long> page = new ArrayList<>(users.subList(from, to));
        byte finish = (byte) (to == users.size() ? 1 : 0);
        int version = versions.get(key);
        answer.setSeq(seqId);
        if (answer instanceof PCS_GetInviteOnlineListRsp) {
            PCS_GetInviteOnlineListRsp rsp = (PCS_GetInviteOnlineListRsp) answer;
            rsp.setRspVersion(version);
            rsp.getUids().addAll(page);
            rsp.setFinish(finish);
        } else if (answer instanceof PCS_GetInviteMicListRsp) {
            PCS_GetInviteMicListRsp rsp = (PCS_GetInviteMicListRsp) answer;
            rsp.setRspVersion(version);
            rsp.getUids().addAll(page);
            rsp.setFinish(finish);
        } else {
            PCS_GetInviteSocialListRsp rsp = (PCS_GetInviteSocialListRsp) answer;
            rsp.setRspVersion(version);
            rsp.getUids().addAll(page);
            rsp.setFinish(finish);
        }
        return answer;
    }

    @Override
    public synchronized boolean handle(ServerSession from, ByteBuffer packet) {
        int uri = ProtoHelper.peekUri(packet);
        ProtoHelper.skipHeader(packet);
        try {
            IProtocol answer;
            if (uri == PCS_GetInviteOnlineListReq.Companion.getURI()) {
                PCS_GetInviteOnlineListReq req = new PCS_GetInviteOnlineListReq();
                req.unmarshall(packet);
                answer = page(new PCS_GetInviteOnlineListRsp(), req.getSeqId(), req.getRoomId(), 1, req.getGender(), req.getPageIndex());
            } else if (uri == PCS_GetInviteMicListReq.Companion.getURI()) {
                PCS_GetInviteMicListReq req = new PCS_GetInviteMicListReq();
                req.unmarshall(packet);
                answer = page(new PCS_GetInviteMicListRsp(), req.getSeqId(), req.getRoomId(), 2, req.getGender(), req.getPageIndex());
            } else if (uri == PCS_GetInviteSocialListReq.Companion.getURI()) {
                PCS_GetInviteSocialListReq req = new PCS_GetInviteSocialListReq();
                req.unmarshall(packet);
                answer = page(new PCS_GetInviteSocialListRsp(), req.getSeqId(), req.getRoomId(), 3, req.getGender(), req.getPageIndex());
            } else if (uri == PCS_InviteUserInRoomReq.Companion.getURI()) {
                PCS_InviteUserInRoomReq req = new PCS_InviteUserInRoomReq();
                req.unmarshall(packet);
                LiveRoomRequestHandler.Room room = rooms.rooms.get(req.getRoomId());
                PCS_InviteUserInRoomRsp rsp = new PCS_InviteUserInRoomRsp();
                rsp.setSeqId(req.getSeqId());
                if (room == null || room.owner != from.uid() || req.getUids().isEmpty()) {
                    rsp.setRescode(NOT_OWNER);
                } else {
                    if (!invited.containsKey(room.id)) {
                        invited.put(room.id, new ArrayList<>());
                    }
                    invited.get(room.id).addAll(req.getUids());
                }
                answer = rsp;
            } else {
                return false;
            }
            from.send(ProtoHelper.protoToByteBuffer(answer.uri(), answer));
        } catch (Exception e) {
            // a request that does not unmarshall (InvalidProtocolData) goes unanswered
            return true;
        }
        return true;
    }
}
