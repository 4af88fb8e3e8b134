/*
 * Stand-in for the app's servers (stubs/): the room's mic seats, match game and contribution
 * ranks, over the rooms that LiveRoomRequestHandler keeps. It answers a pull of a room's mic seats
 * (the owner's seat and seats 1 to 8, each taken seat with its user and mic session, a new session
 * each time a user takes a seat), and tells the room's members a seat a user is put on. It keeps one match game a room for the users on seats 1 and 2:
 * the operators start it (the heartbeat step) and move it on; each step, and each score one of
 * its two users gives in the rating step (a repeated score is refused), is told to the room's
 * members, and a state request is answered with the game as it stands. It keeps the roses given
 * in a room, by giver and receiver (as the operators record them), and answers the mic users'
 * totals with their three top givers, and a page of the givers to one user, best first (ranked
 * from 0, the first place as the rank rows read it). It
 * relays a member's chat-board message to the room's members, stamped with the sender's uid,
 * unless the room's owner has muted the sender; only the owner mutes and unmutes, and the room's
 * members are told. It tells who guards a user and whom the user guards (as LiveRoomRequestHandler
 * keeps it; the uids only). It applies the seat operations (UserChangeMicStatus): the owner mutes and
 * unmutes a seat's mic (the seat's int attributes 3, the last mute or open, and 10, the ban) and locks
 * and unlocks an empty seat; the seat's user opens (unless banned) and closes their mic, which is open
 * when a user is put on a seat; the room's members are told the seat's change.
 */
package sg.bigo.standin;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashSet;
import java.util.Set;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.cupid.serviceroom.contributionrank.proto.GetRoomUserContriRankInfoReq;
import sg.bigo.cupid.serviceroom.contributionrank.proto.GetRoomUserMicContriRankInfoReq;
import sg.bigo.cupid.serviceroom.contributionrank.proto.PCS_GetRoomUserContriRankInfoRes;
import sg.bigo.cupid.serviceroom.contributionrank.proto.PCS_GetRoomUserMicContriRankInfoRes;
import sg.bigo.cupid.serviceroom.matchgame.proto.BaseMatchGameInfo;
import sg.bigo.cupid.serviceroom.matchgame.proto.EMatchGameState;
import sg.bigo.cupid.serviceroom.matchgame.proto.GetMatchGameStatusRsp;
import sg.bigo.cupid.serviceroom.matchgame.proto.MatchGameBroadcast;
import sg.bigo.cupid.serviceroom.matchgame.proto.PCS_GetMatchGameStatusReq;
import sg.bigo.cupid.serviceroom.matchgame.proto.PCS_UpdateMatchScoreReq;
import sg.bigo.cupid.serviceroom.matchgame.proto.PCS_UpdateMatchScoreRsp;
import sg.bigo.cupid.serviceroom.micinfo.proto.MicLinkStatus;
import sg.bigo.cupid.serviceroom.micinfo.proto.PCS_MicStatusChgPush;
import sg.bigo.cupid.serviceroom.micinfo.proto.PullMicInfoReq;
import sg.bigo.cupid.serviceroom.micinfo.proto.PullMicInfoRes;
import sg.bigo.cupid.serviceroom.micopt.miclink.MicOptResult;
import sg.bigo.cupid.serviceroom.micopt.miclink.UserChangeMicStatus;
import sg.bigo.cupid.serviceroomapi.contributionrank.ContriRankingInfo;
import sg.bigo.cupid.serviceroomapi.contributionrank.RoomUserRankInfo;
import sg.bigo.cupid.servicecontactinfo.guard.protocol.GuardInfoRequest;
import sg.bigo.cupid.servicecontactinfo.guard.protocol.GuardInfoResponse;
import sg.bigo.cupid.serviceroom.broadcast.protocol.ChatBoardBroadcast;
import sg.bigo.cupid.serviceroom.protocol.ChatBoardMsgRequest;
import sg.bigo.cupid.serviceroom.protocol.ChatBoardMsgResult;
import sg.bigo.cupid.serviceroom.roommember.proto.PCS_RoomManageNotify;
import sg.bigo.cupid.serviceroom.roomoperate.proto.PCS_MuteOneReq;
import sg.bigo.cupid.serviceroom.roomoperate.proto.PCS_MuteOneRes;
import sg.bigo.cupid.serviceroom.roomoperate.proto.PCS_PullUserMuteReq;
import sg.bigo.cupid.serviceroom.roomoperate.proto.PCS_PullUserMuteRes;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class RoomMicRequestHandler implements ServerSession.RequestHandler {
    private static final short OWNER_SEAT = 10000;
    private final LiveRoomRequestHandler rooms;
    private final ServerSession.Directory directory;
    /** The mic session of each seat's user, by "room/seat/uid". */
    private final Map<String, Integer> micSessions = new HashMap<>();
    /** The string attributes of each seat's user (the mic version their answer gave), by "room/seat/uid". */
    private final Map<String, Map<String, String>> seatAttrs = new HashMap<>();
    private int lastMicSession;
    /** The match game of each room. */
    private final Map<Long, BaseMatchGameInfo> games = new HashMap<>();
    private long lastTimestamp;
    /** Roses given in each room: by receiver, then by giver. */
    private final Map<Long, Map<Long, Map<Long, Long>>> roses = new HashMap<>();
    /** The users muted on the chat board, by "room/uid". */
    private final Set<String> muted = new HashSet<>();
    /** The int attributes of each seat's user (mute and open state), by "room/seat/uid". */
    private final Map<String, Map<Integer, Integer>> micStates = new HashMap<>();
    /** The locked seats, by "room/seat". */
    private final Set<String> locked = new HashSet<>();

    public RoomMicRequestHandler(LiveRoomRequestHandler rooms, ServerSession.Directory directory) {
        this.rooms = rooms;
        this.directory = directory;
    }

    /** The room's session, which the room server gives each member at the join. */
    public static long session(long roomId) {
        return roomId * 10 + 1;
    }

    /** The mic session of the user on the room's seat; a user who takes a seat anew gets a new one. */
    public synchronized int micSession(long roomId, short seat, long uid) {
        String key = roomId + "/" + seat + "/" + uid;
        if (!micSessions.containsKey(key)) {
            micSessions.put(key, ++lastMicSession);
        }
        return micSessions.get(key);
    }

    /** Microseconds, each later than the one before. */
    private long now() {
        lastTimestamp = Math.max(lastTimestamp + 1, System.currentTimeMillis() * 1000);
        return lastTimestamp;
    }

    /** Starts the room's match game for the users now on seats 1 and 2, as the operators do: its heartbeat step. */
    public synchronized void startMatchGame(long roomId, int heartbeatSeconds) {
        Map<Short, Long> seats = rooms.seats(roomId);
        MatchGameBroadcast game = new MatchGameBroadcast();
        game.setRoomId(roomId);
        game.setUid1(seats.get((short) 1));
        game.setSessionId1(micSession(roomId, (short) 1, game.getUid1()));
        game.setUid2(seats.get((short) 2));
        game.setSessionId2(micSession(roomId, (short) 2, game.getUid2()));
        game.setHeartbeatSeconds(heartbeatSeconds);
        game.setGameKey(roomId + "-" + now());
        games.put(roomId, game);
        moveMatchGame(roomId, EMatchGameState.HEART_BEAT);
    }

    /** Moves the room's match game to the step and tells the room's members. */
    public synchronized void moveMatchGame(long roomId, EMatchGameState state) {
        BaseMatchGameInfo game = games.get(roomId);
        game.setState(state);
        tellRoom(roomId, game);
    }

    /** Tells the room's members of a seat that changed (the mic-status push), as a user taking it does, with the user's attributes. */
    public synchronized void tellSeat(long roomId, short seat, Map<String, String> attrs) {
        Long uid = rooms.seats(roomId).get(seat);
        seatAttrs.put(roomId + "/" + seat + "/" + uid, attrs);
        PCS_MicStatusChgPush push = new PCS_MicStatusChgPush();
        push.setRoomId(roomId);
        push.setTransId(System.currentTimeMillis() / 1000);
        push.getMicInfo().put(seat, status(roomId, seat, uid == null ? 0 : uid));
        tellMembers(roomId, PCS_MicStatusChgPush.URI, push);
    }

    private void tellRoom(long roomId, BaseMatchGameInfo game) {
        game.setTimestamp(now());
        tellMembers(roomId, MatchGameBroadcast.URI, game);
    }

    private void tellMembers(long roomId, int uri, sg.bigo.svcapi.IProtocol message) {
        for (long member : rooms.rooms.get(roomId).members.keySet()) {
            ServerSession session = directory.find(member);
            if (session != null) {
                session.send(ProtoHelper.protoToByteBuffer(uri, message));
            }
        }
    }

    /** Closes the mic of the user on a seat, as their own close (EMicMuteType.MIC_CLOSE) does, and tells the room's members. */
    public synchronized void closeMic(long roomId, short seat) {
        Long uid = rooms.seats(roomId).get(seat);
        String key = roomId + "/" + seat + "/" + uid;
        micStates.computeIfAbsent(key, k -> new HashMap<>()).put(3, 4);
        tellSeat(roomId, seat, seatAttrs.getOrDefault(key, new HashMap<>()));
    }

    /** Puts a member on a mic seat of their room, as a taken mic invitation does, and tells the room's members the seat's change. */
    public synchronized void seat(long roomId, short seat, long uid) {
        rooms.seat(roomId, seat, uid);
        micStates.put(roomId + "/" + seat + "/" + uid, new HashMap<>(Map.of(3, 3)));
        PCS_MicStatusChgPush push = new PCS_MicStatusChgPush();
        push.setRoomId(roomId);
        push.setTransId(System.currentTimeMillis() / 1000);
        push.getMicInfo().put(seat, status(roomId, seat, uid));
        tellMembers(roomId, PCS_MicStatusChgPush.URI, push);
    }

    /** Records roses one user gave another in the room, as the gift server does. */
    public synchronized void give(long roomId, long from, long to, long count) {
        if (!roses.containsKey(roomId)) {
            roses.put(roomId, new HashMap<Long, Map<Long, Long>>());
        }
        Map<Long, Map<Long, Long>> room = roses.get(roomId);
        if (!room.containsKey(to)) {
            room.put(to, new HashMap<Long, Long>());
        }
        Long before = room.get(to).get(from);
        room.get(to).put(from, (before == null ? 0 : before) + count);
    }

    /** The givers to a user in the room, most roses first. */
    private List<Map.Entry<Long, Long>> givers(long roomId, long to) {
        Map<Long, Map<Long, Long>> room = roses.get(roomId);
        List<Map.Entry<Long, Long>> givers = new ArrayList<>();
        if (room != null && room.containsKey(to)) {
            givers.addAll(room.get(to).entrySet());
        }
        givers.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        return givers;
    }

    private static long total(List<Map.Entry<Long, Long>> givers) {
        long total = 0;
        for (Map.Entry<Long, Long> giver : givers) {
            total += giver.getValue();
        }
        return total;
    }

    @Override
    public synchronized boolean handle(ServerSession from, ByteBuffer packet) {
        int uri = ProtoHelper.peekUri(packet);
        ProtoHelper.skipHeader(packet);
        try {
            if (uri == PullMicInfoReq.URI) {
                PullMicInfoReq req = new PullMicInfoReq();
                req.unmarshall(packet);
                PullMicInfoRes res = new PullMicInfoRes();
                res.setSeqId(req.getSeqId());
                res.setRoomId(req.getRoomId());
                res.setTransId(System.currentTimeMillis() / 1000);
                LiveRoomRequestHandler.Room room = rooms.rooms.get(req.getRoomId());
                if (room != null) {
                    res.getMicInfo().put(OWNER_SEAT, status(req.getRoomId(), OWNER_SEAT, room.owner));
                    for (short seat = 1; seat <= 8; seat++) {
                        Long uid = room.mics.get(seat);
                        res.getMicInfo().put(seat, status(req.getRoomId(), seat, uid == null ? 0 : uid));
                    }
                }
                from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
                return true;
            } else if (uri == PCS_GetMatchGameStatusReq.URI) {
                PCS_GetMatchGameStatusReq req = new PCS_GetMatchGameStatusReq();
                req.unmarshall(packet);
                GetMatchGameStatusRsp res = new GetMatchGameStatusRsp();
                BaseMatchGameInfo game = games.get(req.getRoomId());
                if (game != null) {
                    // The game as it stands, then the answer's code (0).
                    ByteBuffer copy = ByteBuffer.allocate(res.size() + game.size());
                    game.marshall(copy);
                    copy.putInt(0);
                    copy.flip();
                    res.unmarshall(copy);
                } else {
                    res.setRoomId(req.getRoomId());
                }
                res.setSeqId(req.getSeqId());
                from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
                return true;
            } else if (uri == PCS_UpdateMatchScoreReq.URI) {
                PCS_UpdateMatchScoreReq req = new PCS_UpdateMatchScoreReq();
                req.unmarshall(packet);
                PCS_UpdateMatchScoreRsp res = new PCS_UpdateMatchScoreRsp();
                res.setSeqId(req.getSeqId());
                BaseMatchGameInfo game = games.get(req.getRoomId());
                boolean first = game != null && game.getUid1() == from.uid() && req.getFirstMicUid() == from.uid();
                boolean second = game != null && game.getUid2() == from.uid() && req.getSecondMicUid() == from.uid();
                if (game == null || game.getState() != EMatchGameState.RATING) {
                    res.setResCode(1);
                } else if (!first && !second) {
                    res.setResCode(2);
                } else if ((first ? game.getScore1() : game.getScore2()) == req.getScore()) {
                    res.setResCode(3);
                } else {
                    if (first) {
                        game.setScore1(req.getScore());
                    } else {
                        game.setScore2(req.getScore());
                    }
                    res.setResCode(0);
                    tellRoom(req.getRoomId(), game);
                }
                from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
                return true;
            } else if (uri == GetRoomUserMicContriRankInfoReq.URI) {
                GetRoomUserMicContriRankInfoReq req = new GetRoomUserMicContriRankInfoReq();
                req.unmarshall(packet);
                PCS_GetRoomUserMicContriRankInfoRes res = new PCS_GetRoomUserMicContriRankInfoRes();
                res.setSeqId(req.getSeqId());
                res.setRoomId(req.getRoomId());
                res.setSessionId(session(req.getRoomId()));
                res.setTimestamp(now());
                for (long uid : rooms.seats(req.getRoomId()).values()) {
                    List<Map.Entry<Long, Long>> givers = givers(req.getRoomId(), uid);
                    List<Long> top3 = new ArrayList<>();
                    for (int i = 0; i < Math.min(3, givers.size()); i++) {
                        top3.add(givers.get(i).getKey());
                    }
                    res.getData().put(uid, new RoomUserRankInfo(total(givers), top3));
                }
                from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
                return true;
            } else if (uri == ChatBoardMsgRequest.URI) {
                ChatBoardMsgRequest req = new ChatBoardMsgRequest();
                req.unmarshall(packet);
                ChatBoardMsgResult res = new ChatBoardMsgResult();
                res.setSeqId(req.getSeqId());
                LiveRoomRequestHandler.Room room = rooms.rooms.get(req.getRoomId());
                if (room == null || !room.members.containsKey(from.uid()) || req.getMsgType() != ChatBoardBroadcast.URI) {
                    res.setResCode(39);
                } else if (muted.contains(req.getRoomId() + "/" + from.uid())) {
                    res.setResCode(1);
                } else {
                    ChatBoardBroadcast message = new ChatBoardBroadcast();
                    message.unmarshall(ByteBuffer.wrap(req.getData()).order(ByteOrder.LITTLE_ENDIAN));
                    message.setSenderUid(from.uid());
                    message.setRoomId(req.getRoomId());
                    tellMembers(req.getRoomId(), ChatBoardBroadcast.URI, message);
                    res.setResCode(0);
                }
                from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
                return true;
            } else if (uri == GuardInfoRequest.URI) {
                GuardInfoRequest req = new GuardInfoRequest();
                req.unmarshall(packet);
                GuardInfoResponse res = new GuardInfoResponse();
                res.setSeqId(req.getSeqId());
                synchronized (rooms) {
                    for (Map.Entry<Long, Long> guard : rooms.guarded.entrySet()) {
                        if (guard.getValue() == req.getUid()) {
                            res.getProtector().setUid(guard.getKey());
                        }
                    }
                    Long guarded = rooms.guarded.get(req.getUid());
                    res.getGuardedUser().setUid(guarded == null ? 0 : guarded);
                }
                from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
                return true;
            } else if (uri == PCS_MuteOneReq.URI) {
                PCS_MuteOneReq req = new PCS_MuteOneReq();
                req.unmarshall(packet);
                PCS_MuteOneRes res = new PCS_MuteOneRes();
                res.setSeqId(req.getSeqId());
                res.setUid(from.uid());
                LiveRoomRequestHandler.Room room = rooms.rooms.get(req.getRoomId());
                if (room == null || room.owner != from.uid() || !room.members.containsKey(req.getUid())) {
                    res.setResCode(12);
                } else {
                    if (req.getOp() == 1) {
                        muted.add(req.getRoomId() + "/" + req.getUid());
                    } else {
                        muted.remove(req.getRoomId() + "/" + req.getUid());
                    }
                    res.setResCode(200);
                    PCS_RoomManageNotify notify = new PCS_RoomManageNotify();
                    notify.setRoomId(req.getRoomId());
                    notify.setUid(req.getUid());
                    notify.setType(1);
                    notify.setOpCode(req.getOp() == 1 ? 3 : 4);
                    tellMembers(req.getRoomId(), PCS_RoomManageNotify.URI, notify);
                }
                from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
                return true;
            } else if (uri == PCS_PullUserMuteReq.URI) {
                PCS_PullUserMuteReq req = new PCS_PullUserMuteReq();
                req.unmarshall(packet);
                PCS_PullUserMuteRes res = new PCS_PullUserMuteRes();
                res.setSeqId(req.getSeqId());
                res.setResCode(200);
                res.setUid(req.getUid());
                res.setStatus(muted.contains(req.getRoomId() + "/" + req.getUid()) ? 1 : 0);
                from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
                return true;
            } else if (uri == UserChangeMicStatus.URI) {
                UserChangeMicStatus req = new UserChangeMicStatus();
                req.unmarshall(packet);
                MicOptResult res = new MicOptResult();
                res.setSeqId(req.getSeqId());
                res.setRoomId(req.getRoomId());
                res.setResCode(changeMic(from.uid(), req));
                from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
                if (res.getResCode() == 0) {
                    Long uid = req.getMicSeat() == OWNER_SEAT ? rooms.rooms.get(req.getRoomId()).owner : rooms.seats(req.getRoomId()).get(req.getMicSeat());
                    PCS_MicStatusChgPush push = new PCS_MicStatusChgPush();
                    push.setRoomId(req.getRoomId());
                    push.setTransId(System.currentTimeMillis() / 1000);
                    push.getMicInfo().put(req.getMicSeat(), status(req.getRoomId(), req.getMicSeat(), uid == null ? 0 : uid));
                    tellMembers(req.getRoomId(), PCS_MicStatusChgPush.URI, push);
                }
                return true;
            } else if (uri == GetRoomUserContriRankInfoReq.URI) {
                GetRoomUserContriRankInfoReq req = new GetRoomUserContriRankInfoReq();
                req.unmarshall(packet);
                PCS_GetRoomUserContriRankInfoRes res = new PCS_GetRoomUserContriRankInfoRes();
                res.setSeqId(req.getSeqId());
                res.setRoomId(req.getRoomId());
                res.setSessionId(session(req.getRoomId()));
                List<Map.Entry<Long, Long>> givers = givers(req.getRoomId(), req.getUid());
                res.setTotal(total(givers));
                for (int i = Math.max(0, req.getOffset()); i < Math.min(givers.size(), req.getOffset() + req.getLimit()); i++) {
                    res.getList().add(new ContriRankingInfo(givers.get(i).getKey(), i, givers.get(i).getValue()));
                }
                from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
                return true;
            }
        } catch (InvalidProtocolData e) {
            return true;
        }
        return false;
    }

    /**
     * Applies a seat operation ({@code EMicMuteType}'s type) for the sender: 0, or 12 when the sender may not
     * (mute, unmute, lock, unlock: the owner; open, close: the seat's user), 5 to open a banned mic, 10 for a seat
     * whose state does not allow it (an empty seat's mic, a taken seat's lock) or a type the stand-in does not keep.
     */
    private int changeMic(long uid, UserChangeMicStatus req) {
        LiveRoomRequestHandler.Room room = rooms.rooms.get(req.getRoomId());
        if (room == null || !room.members.containsKey(uid)) {
            return 3;
        }
        short seat = req.getMicSeat();
        Long user = seat == OWNER_SEAT ? room.owner : room.mics.get(seat);
        int type = req.getType();
        if ((type <= 2 || type == 5 || type == 6) ? room.owner != uid : (type <= 4 && (user == null || user != uid))) {
            return 12;
        }
        if (type == 5 || type == 6) {
            if (user != null) {
                return 10;
            }
            if (type == 5) {
                locked.add(req.getRoomId() + "/" + seat);
            } else {
                locked.remove(req.getRoomId() + "/" + seat);
            }
            return 0;
        }
        if (type > 4 || user == null) {
            return 10;
        }
        String key = req.getRoomId() + "/" + seat + "/" + user;
        Map<Integer, Integer> state = micStates.computeIfAbsent(key, k -> new HashMap<>());
        if (type == 3 && Integer.valueOf(1).equals(state.get(10))) {
            return 5;
        }
        state.put(3, type);
        if (type <= 2) {
            state.put(10, type == 1 ? 1 : 0);
        }
        return 0;
    }

    /** A seat as the pull tells it: taken (status 1) with its user, mic session and mic state, locked (3) or empty (4). */
    private MicLinkStatus status(long roomId, short seat, long uid) {
        MicLinkStatus status = new MicLinkStatus();
        status.setUid(uid);
        status.setStatus((byte) (uid != 0 ? 1 : locked.contains(roomId + "/" + seat) ? 3 : 4));
        Map<Integer, Integer> state = micStates.get(roomId + "/" + seat + "/" + uid);
        if (uid != 0 && state != null) {
            status.setIntOther(new HashMap<>(state));
        }
        status.setSessId(uid == 0 ? 0 : micSession(roomId, seat, uid));
        if (uid != 0) {
            status.getIntOther().putIfAbsent(3, 3); // the mic open (EMicMuteType.MIC_OPEN) unless its state says otherwise
        }
        Map<String, String> attrs = seatAttrs.get(roomId + "/" + seat + "/" + uid);
        if (attrs != null) {
            status.setStrOther(attrs);
        }
        return status;
    }
}
