/*
 * Stand-in for the app's servers (stubs/): joining and leaving the live rooms that
 * LiveRoomRequestHandler keeps. A user asks for their own room's id (a new room, not yet living, on
 * the first ask); its owner starts it living with its type, secret type, state and video setting; a
 * user joins a living room (not a room that is not living, nor a secret room without an invite token,
 * nor after its owner put them out) and is given the room's channel and a media token for it; the
 * owner's pings keep the owner's state; a member leaves (the owner's leaving ends the living). The
 * members are answered page by page in the order they came in, and the other members are told of
 * each one who comes or goes (MediaGroupPushData). Only the owner puts a member out; that member is
 * told (PCS_RoomManageNotify) and may not come back.
 */
package sg.bigo.standin;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sg.bigo.cupid.serviceroom.roommember.proto.MediaGroupPushData;
import sg.bigo.cupid.serviceroom.roommember.proto.PCS_CupidPullChatRoomUsersReq;
import sg.bigo.cupid.serviceroom.roommember.proto.PCS_CupidPullChatRoomUsersRes;
import sg.bigo.cupid.serviceroom.roommember.proto.PCS_RoomManageNotify;
import sg.bigo.cupid.serviceroom.roommember.proto.PUserInfo;
import sg.bigo.cupid.serviceroom.roomoperate.proto.PCSGetRoomIdReq;
import sg.bigo.cupid.serviceroom.roomoperate.proto.PCSGetRoomIdRes;
import sg.bigo.cupid.serviceroom.roomoperate.proto.PCSJoinLiving;
import sg.bigo.cupid.serviceroom.roomoperate.proto.PCSJoinLivingRes;
import sg.bigo.cupid.serviceroom.roomoperate.proto.PCSKickOneReq;
import sg.bigo.cupid.serviceroom.roomoperate.proto.PCSKickOneRes;
import sg.bigo.cupid.serviceroom.roomoperate.proto.PCSLeavingRoom;
import sg.bigo.cupid.serviceroom.roomoperate.proto.PCSOwnerPing;
import sg.bigo.cupid.serviceroom.roomoperate.proto.PCSOwnerStartLiving;
import sg.bigo.cupid.serviceroom.roomoperate.proto.PCSOwnerStartLivingRes;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class JoinRoomRequestHandler implements ServerSession.RequestHandler {
    private static final int START_LIVING_URI = new PCSOwnerStartLiving().uri();
    private static final int JOIN_URI = new PCSJoinLiving().uri();
    /** The owner states that are living (ERoomStateType: in the foreground, in the background). */
    private static final int FOREGROUND = 0;
    private static final int BACKGROUND = 1;
    private static final int STOPPED = 2;

    private final LiveRoomRequestHandler live;
    private final ServerSession.Directory directory;
    private long nextRoomId = 20000;
    /** Per room: its media owner, the members' change count, the users put out of it. */
    private final Map<Long, Long> ownerMediaUids = new HashMap<>();
    private final Map<Long, Long> transIds = new HashMap<>();
    private final Map<Long, Set<Long>> kicked = new HashMap<>();
    /** The owner pings each room has had. */
    public final Map<Long, Integer> pings = new HashMap<>();

    public JoinRoomRequestHandler(LiveRoomRequestHandler live, ServerSession.Directory directory) {
        this.live = live;
        this.directory = directory;
    }

    /** The members of a room, in the order they came in. */
    public List<Long> members(long roomId) {
        synchronized (live) {
            LiveRoomRequestHandler.Room room = live.rooms.get(roomId);
            return room == null ? new ArrayList<>() : new ArrayList<>(room.members.keySet());
        }
    }

    /** The owner's state of a room (ERoomStateType: 0 in front, 1 in the background, 2 not living). */
    public int state(long roomId) {
        synchronized (live) {
            return live.rooms.get(roomId).state;
        }
    }

    @Override
    public boolean handle(ServerSession from, ByteBuffer packet) {
        int uri = ProtoHelper.peekUri(packet);
        ProtoHelper.skipHeader(packet);
        synchronized (live) {
            try {
                if (uri == PCSGetRoomIdReq.URI) {
                    PCSGetRoomIdReq req = new PCSGetRoomIdReq();
                    req.unmarshall(packet);
                    PCSGetRoomIdRes res = new PCSGetRoomIdRes();
                    res.setSeqId(req.getSeqId());
                    res.setRoomId(ownRoom(from.uid()).id);
                    LiveRoomRequestHandler.send(from, res.uri(), res);
                } else if (uri == START_LIVING_URI) {
                    PCSOwnerStartLiving req = new PCSOwnerStartLiving();
                    req.unmarshall(packet);
                    PCSOwnerStartLivingRes res = new PCSOwnerStartLivingRes();
                    res.setSeqId(req.getSeqId());
                    res.setRoomId(req.getRoomId());
                    LiveRoomRequestHandler.Room room = live.rooms.get(req.getRoomId());
                    if (room == null || room.owner != from.uid()) {
                        res.setResCode(1);
                    } else {
                        room.roomType = attr(req.getRoomAttr(), "rt", room.roomType);
                        room.secretType = attr(req.getRoomAttr(), "se", room.secretType);
                        room.state = attr(req.getRoomAttr(), "st", FOREGROUND);
                        ownerMediaUids.put(room.id, req.getMediaUserId());
                        live.enter(room.id, from.uid());
                        res.setToken(mediaToken(room, from.uid()));
                        res.setMediaId(LiveRoomRequestHandler.channelOf(room));
                        res.setExtra1(RoomMicRequestHandler.session(room.id));
                        res.setExtra2(changed(room));
                    }
                    LiveRoomRequestHandler.send(from, res.uri(), res);
                } else if (uri == JOIN_URI) {
                    PCSJoinLiving req = new PCSJoinLiving();
                    req.unmarshall(packet);
                    PCSJoinLivingRes res = new PCSJoinLivingRes();
                    res.setSeq(req.seq());
                    res.setRoomId(req.getRoomId());
                    res.setResCode(join(from.uid(), req, res));
                    LiveRoomRequestHandler.send(from, res.uri(), res);
                } else if (uri == PCSLeavingRoom.URI) {
                    PCSLeavingRoom req = new PCSLeavingRoom();
                    req.unmarshall(packet);
                    LiveRoomRequestHandler.Room room = live.rooms.get(req.getRoomId());
                    if (room != null && room.members.containsKey(from.uid())) {
                        leave(room, from.uid());
                        if (room.owner == from.uid()) {
                            room.state = STOPPED;
                        }
                    }
                } else if (uri == PCSOwnerPing.URI) {
                    PCSOwnerPing req = new PCSOwnerPing();
                    req.unmarshall(packet);
                    LiveRoomRequestHandler.Room room = live.rooms.get(req.getRoomId());
                    if (room != null && room.owner == from.uid() && room.state != STOPPED) {
                        room.state = req.getState();
                        pings.merge(room.id, 1, Integer::sum);
                    }
                } else if (uri == PCSKickOneReq.URI) {
                    PCSKickOneReq req = new PCSKickOneReq();
                    req.unmarshall(packet);
                    PCSKickOneRes res = new PCSKickOneRes();
                    res.setSeqId(req.getSeqId());
                    res.setRoomId(req.getRoomId());
                    res.setUid(req.getUid());
                    res.setResCode(kick(from.uid(), req.getRoomId(), req.getUid()));
                    LiveRoomRequestHandler.send(from, res.uri(), res);
                } else if (uri == PCS_CupidPullChatRoomUsersReq.Companion.getURI()) {
                    PCS_CupidPullChatRoomUsersReq req = new PCS_CupidPullChatRoomUsersReq();
                    req.unmarshall(packet);
                    LiveRoomRequestHandler.send(from, PCS_CupidPullChatRoomUsersRes.URI, page(req));
                } else {
                    return false;
                }
            } catch (InvalidProtocolData e) {
                // a packet that does not read as its request is dropped
            }
            return true;
        }
    }

    /** The user's own room, made (not yet living) on the first ask. */
    private LiveRoomRequestHandler.Room ownRoom(long uid) {
        for (LiveRoomRequestHandler.Room room : live.rooms.values()) {
            if (room.owner == uid) {
                return room;
            }
        }
        long id = nextRoomId++;
        live.openRoom(id, uid, "", 0, 0);
        live.rooms.get(id).state = STOPPED;
        return live.rooms.get(id);
    }

    private int join(long uid, PCSJoinLiving req, PCSJoinLivingRes res) {
        LiveRoomRequestHandler.Room room = live.rooms.get(req.getRoomId());
        if (room == null) {
            return 3;
        }
        if (kicked.getOrDefault(room.id, new HashSet<>()).contains(uid)) {
            return 7;
        }
        boolean invited = req.getToken() != null && req.getToken().length > 0;
        if (room.secretType == 1 && room.owner != uid && !invited && !room.members.containsKey(uid)) {
            return 2;
        }
        res.setRoomAttr(room.attrs());
        if (room.state == FOREGROUND || room.state == BACKGROUND) {
            boolean isNew = !room.members.containsKey(uid);
            live.enter(room.id, uid);
            if (isNew) {
                MediaGroupPushData push = new MediaGroupPushData();
                push.addUser.put(uid, new PUserInfo());
                push.addUser.get(uid).enterTimestamp = room.members.get(uid);
                tellMembers(room, push, uid);
            }
        }
        res.setSessionId(RoomMicRequestHandler.session(room.id));
        res.setChannelId(LiveRoomRequestHandler.channelOf(room));
        res.setMediaToken(mediaToken(room, uid));
        res.setOwnerMediaUserId(ownerMediaUids.getOrDefault(room.id, 0L));
        res.setOwnerId(room.owner);
        res.setTransId(transIds.getOrDefault(room.id, 0L));
        return 0;
    }

    /** The room's owner puts the user out of the room, as the owner's kick does (the room's ending for the user). */
    public int kickOut(long roomId, long uid) {
        LiveRoomRequestHandler.Room room = live.rooms.get(roomId);
        return kick(room == null ? 0 : room.owner, roomId, uid);
    }

    private int kick(long owner, long roomId, long uid) {
        LiveRoomRequestHandler.Room room = live.rooms.get(roomId);
        if (room == null || room.owner != owner) {
            return 405;
        }
        if (!room.members.containsKey(uid)) {
            return 453;
        }
        leave(room, uid);
        kicked.computeIfAbsent(roomId, k -> new HashSet<>()).add(uid);
        ServerSession session = directory.find(uid);
        if (session != null) {
            PCS_RoomManageNotify notify = new PCS_RoomManageNotify();
            notify.setRoomId(roomId);
            notify.setUid(owner);
            notify.setType(0);
            notify.setOpCode(1);
            LiveRoomRequestHandler.send(session, notify.uri(), notify);
        }
        return 200;
    }

    private void leave(LiveRoomRequestHandler.Room room, long uid) {
        room.members.remove(uid);
        room.mics.values().remove(uid);
        room.waiting.remove(uid);
        MediaGroupPushData push = new MediaGroupPushData();
        push.delUser.add(uid);
        tellMembers(room, push, uid);
    }

    /** One page of a room's members: those who came in after lastUserId, as many as asked. */
    private PCS_CupidPullChatRoomUsersRes page(PCS_CupidPullChatRoomUsersReq req) {
        PCS_CupidPullChatRoomUsersRes res = new PCS_CupidPullChatRoomUsersRes();
        res.setSeqId(req.getSeqId());
        res.setRoomId(req.getRoomId());
        LiveRoomRequestHandler.Room room = live.rooms.get(req.getRoomId());
        if (room == null) {
            res.setResCode(1);
            res.setEndFlag((byte) 1);
            return res;
        }
        List<Long> uids = new ArrayList<>(room.members.keySet());
        int start = req.getLastUserId() == 0 ? 0 : uids.indexOf(req.getLastUserId()) + 1;
        int end = Math.min(uids.size(), start + Math.max(req.getNumber(), 0));
        for (long uid : uids.subList(start, end)) {
            PUserInfo info = new PUserInfo();
            info.enterTimestamp = room.members.get(uid);
            res.getUserMap().put(uid, info);
            res.setCursor(uid);
        }
        res.setTotal(uids.size());
        res.setEndFlag((byte) (end >= uids.size() ? 1 : 0));
        return res;
    }

    /** Tells the room's other members of who came or went, under the room's next change count. */
    private void tellMembers(LiveRoomRequestHandler.Room room, MediaGroupPushData push, long except) {
        push.groupId = room.id;
        push.transId = changed(room);
        for (long member : room.members.keySet()) {
            ServerSession session = member == except ? null : directory.find(member);
            if (session != null) {
                LiveRoomRequestHandler.send(session, push.uri(), push);
            }
        }
    }

    private long changed(LiveRoomRequestHandler.Room room) {
        return transIds.merge(room.id, 1L, Long::sum);
    }

    private static String mediaToken(LiveRoomRequestHandler.Room room, long uid) {
        return "media:" + uid + ":" + LiveRoomRequestHandler.channelOf(room);
    }

    private static int attr(Map<String, String> attrs, String key, int otherwise) {
        try {
            return attrs.containsKey(key) ? Integer.parseInt(attrs.get(key)) : otherwise;
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
