/*
 * Stand-in for the app's servers (stubs/): the live rooms. It keeps the rooms that are open (the
 * operators open them for their owners) with their name, type, secret type, owner state and
 * members, mic seats and mic wait list, and answers a user's requests about them: where users are
 * (each member's room, and whether they are on its mic or host it), a room's fields (0: its name)
 * and a change of them by its owner; applying for a mic of the user's room and taking it back, the
 * wait list, whether a user has never applied; leaving one's mic seat, and the owner taking a user
 * off a mic, who is then told (MicLinkStop pushed to them), and the room's members the emptied seat. It keeps who guards whom (as the
 * operators set it) and tells a room's members when a guard enters it. It issues the tokens of
 * the RTM service: a login token to any user, a token to join a room's channel only to a member of
 * that room, and to leave it to any user, for that room's channel. It invites a member onto their room's mic
 * (PCupidRoomAutoInviteNotify) when the operators ask it.
 */
package sg.bigo.standin;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sg.bigo.cupid.serviceroom.autoinvite.PCupidRoomAutoInviteNotify;
import sg.bigo.cupid.serviceroom.guard.PCS_GuardEnterRoomNotify;
import sg.bigo.cupid.serviceroom.micinfo.proto.MicLinkStatus;
import sg.bigo.cupid.serviceroom.micinfo.proto.PCS_MicStatusChgPush;
import sg.bigo.cupid.serviceroom.guard.PCS_NewGuardAllRoomsNotify;
import sg.bigo.cupid.serviceroom.micopt.miclink.FirstMicReq;
import sg.bigo.cupid.serviceroom.roomoperate.proto.PCSGetTobRtmSdkTokenReq;
import sg.bigo.cupid.serviceroom.roomoperate.proto.PCSGetTobRtmSdkTokenRes;
import sg.bigo.cupid.serviceroom.micopt.miclink.FirstMicRes;
import sg.bigo.cupid.serviceroom.micopt.miclink.MicLinkApplyRes;
import sg.bigo.cupid.serviceroom.micopt.miclink.MicLinkOprWaitUser;
import sg.bigo.cupid.serviceroom.micopt.miclink.MicLinkStop;
import sg.bigo.cupid.serviceroom.micopt.miclink.MicLinkStopAck;
import sg.bigo.cupid.serviceroom.micopt.miclink.MicLinkWaitListReq;
import sg.bigo.cupid.serviceroom.micopt.miclink.MicLinkWaitListRes;
import sg.bigo.cupid.serviceroom.roominfo.proto.GetRoomDataReq;
import sg.bigo.cupid.serviceroom.roominfo.proto.GetUserInRoomStatusReq;
import sg.bigo.cupid.serviceroom.roominfo.proto.PCS_CupidGetRoomDataRes;
import sg.bigo.cupid.serviceroom.roominfo.proto.PCS_CupidGetUserInRoomStatusRes;
import sg.bigo.cupid.serviceroom.roominfo.proto.PCS_CupidUpdateRoomDataRes;
import sg.bigo.cupid.serviceroom.roominfo.proto.UpdateRoomDataReq;
import sg.bigo.cupid.serviceroom.roominfo.proto.UserRoomState;
import sg.bigo.cupid.serviceroom.roommember.proto.PCS_CupidCheckChangeScereteRoomReq;
import sg.bigo.cupid.serviceroom.roommember.proto.PCS_CupidCheckChangeScereteRoomRes;
import sg.bigo.cupid.serviceroom.roommember.proto.PCS_CupidOwnerChangeRoomAttrReq;
import sg.bigo.cupid.serviceroom.roommember.proto.PCS_CupidOwnerChangeRoomAttrRes;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class LiveRoomRequestHandler implements ServerSession.RequestHandler {
    /** An open room. */
    static final class Room {
        final long id;
        final long owner;
        String name;
        int roomType;
        int secretType;
        int state;
        /** Members by uid, with the time each came in. */
        final Map<Long, Long> members = new LinkedHashMap<>();
        /** Taken mic seats: the seat's uid by seat number. */
        final Map<Short, Long> mics = new LinkedHashMap<>();
        /** The users waiting for a mic, first come first. */
        final Set<Long> waiting = new LinkedHashSet<>();

        Room(long id, long owner) {
            this.id = id;
            this.owner = owner;
        }

        Map<String, String> attrs() {
            Map<String, String> attrs = new HashMap<>();
            attrs.put("rt", String.valueOf(roomType));
            attrs.put("se", String.valueOf(secretType));
            attrs.put("st", String.valueOf(state));
            return attrs;
        }
    }

    final Map<Long, Room> rooms = new HashMap<>();
    /** The user each guard guards. */
    final Map<Long, Long> guarded = new HashMap<>();
    /** The names the operators gave with a guard (guards and guarded), which the guard pushes carry. */
    final Map<Long, String> guardNames = new HashMap<>();
    /** The users who have ever applied for a mic. */
    private final Set<Long> applied = new HashSet<>();
    private final ServerSession.Directory directory;

    public LiveRoomRequestHandler(ServerSession.Directory directory) {
        this.directory = directory;
    }

    /** Puts a member on a mic seat of their room, as a mic invitation that is taken does. */
    public synchronized void seat(long roomId, short seat, long uid) {
        rooms.get(roomId).mics.put(seat, uid);
        rooms.get(roomId).waiting.remove(uid);
    }

    /** A member of a room applies for a mic seat, as their own apply does (part seatarea). */
    public synchronized void apply(long roomId, long uid) {
        rooms.get(roomId).waiting.add(uid);
    }

    /** The mic seats of a room: the seat's uid by seat number. */
    public synchronized Map<Short, Long> seats(long roomId) {
        return new LinkedHashMap<>(rooms.get(roomId).mics);
    }

    /** The users waiting for a mic seat of a room (applied and not yet seated), in the order they applied. */
    public synchronized List<Long> waiting(long roomId) {
        return new ArrayList<>(rooms.get(roomId).waiting);
    }

    /** Opens a room for its owner, as the operators do: its name, type and secret type; the owner in the foreground. */
    public synchronized void openRoom(long roomId, long ownerUid, String name, int roomType, int secretType) {
        Room room = new Room(roomId, ownerUid);
        room.name = name;
        room.roomType = roomType;
        room.secretType = secretType;
        rooms.put(roomId, room);
    }

    /** Puts a user into a room, as a join does; a guard's entering is told to the room's members. */
    public synchronized void enter(long roomId, long uid) {
        Room room = rooms.get(roomId);
        if (room != null) {
            leaveAll(uid);
            room.members.put(uid, System.currentTimeMillis());
            if (guarded.containsKey(uid)) {
                PCS_GuardEnterRoomNotify notify = new PCS_GuardEnterRoomNotify();
                notify.setRoomId(roomId);
                notify.getGuardUser().setUid(uid);
                notify.getGuardedUser().setUid(guarded.get(uid));
                notify.getGuardUser().setName(String.valueOf(guardNames.getOrDefault(uid, "")));
                notify.getGuardedUser().setName(String.valueOf(guardNames.getOrDefault(guarded.get(uid), "")));
                for (long member : room.members.keySet()) {
                    ServerSession session = directory == null ? null : directory.find(member);
                    if (session != null) {
                        send(session, notify.uri(), notify);
                    }
                }
            }
        }
    }

    /** The server invites a member of a room onto its mic on the owner's behalf (free or at the apply price): they are told. */
    public synchronized void autoInvite(long roomId, long uid, boolean free) {
        Room room = rooms.get(roomId);
        ServerSession session = room == null || !room.members.containsKey(uid) || directory == null ? null : directory.find(uid);
        if (session != null) {
            PCupidRoomAutoInviteNotify notify = new PCupidRoomAutoInviteNotify();
            notify.getUserRoomAutoInvite().setRoomId(roomId);
            notify.getUserRoomAutoInvite().setUid(uid);
            notify.getUserRoomAutoInvite().setInviterUid(room.owner);
            notify.getUserRoomAutoInvite().setFree((byte) (free ? 1 : 0));
            notify.getRoomInfo().putAll(room.attrs());
            send(session, notify.uri(), notify);
        }
    }

    /** Makes a user another's guard, as the operators do. */
    public synchronized void setGuard(long guardUid, long guardedUid) {
        guarded.put(guardUid, guardedUid);
    }

    /** Makes a named user another's guard, as the operators do; the new guard is told to the members of every room. */
    public synchronized void setGuard(long guardUid, String guardName, long guardedUid, String guardedName) {
        setGuard(guardUid, guardedUid);
        guardNames.put(guardUid, guardName);
        guardNames.put(guardedUid, guardedName);
        PCS_NewGuardAllRoomsNotify notify = new PCS_NewGuardAllRoomsNotify();
        notify.getGuardUser().setUid(guardUid);
        notify.getGuardUser().setName(guardName);
        notify.getGuardedUser().setUid(guardedUid);
        notify.getGuardedUser().setName(guardedName);
        for (Room room : rooms.values()) {
            for (long member : room.members.keySet()) {
                ServerSession session = directory == null ? null : directory.find(member);
                if (session != null) {
                    send(session, notify.uri(), notify);
                }
            }
        }
    }

    /** The RTM channel of a room. */
    static String channelOf(Room room) {
        return "room_" + room.id;
    }

    /** The room a user is in, or null. */
    synchronized Room roomOf(long uid) {
        for (Room room : rooms.values()) {
            if (room.members.containsKey(uid)) {
                return room;
            }
        }
        return null;
    }

    void leaveAll(long uid) {
        for (Room room : rooms.values()) {
            room.members.remove(uid);
            room.mics.values().remove(uid);
        }
    }

    @Override
    public synchronized boolean handle(ServerSession from, ByteBuffer packet) {
        int uri = ProtoHelper.peekUri(packet);
        ProtoHelper.skipHeader(packet);
        try {
            if (uri == GetUserInRoomStatusReq.URI) {
                GetUserInRoomStatusReq req = new GetUserInRoomStatusReq();
                req.unmarshall(packet);
                PCS_CupidGetUserInRoomStatusRes res = new PCS_CupidGetUserInRoomStatusRes();
                res.setSeqId(req.getSeqId());
                for (long uid : req.getUids()) {
                    Room room = roomOf(uid);
                    if (room == null) {
                        continue;
                    }
                    UserRoomState state = new UserRoomState();
                    state.setRoomId(room.id);
                    state.setRoomName(room.name);
                    state.setOnMic(room.mics.containsValue(uid));
                    state.setHost(room.owner == uid);
                    state.getExtras().putAll(room.attrs());
                    res.getRoomStates().put(uid, state);
                }
                send(from, res.uri(), res);
                return true;
            } else if (uri == GetRoomDataReq.URI) {
                GetRoomDataReq req = new GetRoomDataReq();
                req.unmarshall(packet);
                PCS_CupidGetRoomDataRes res = new PCS_CupidGetRoomDataRes();
                res.setSeqId(req.getSeqId());
                res.setRoomId(req.getRoomId());
                Room room = rooms.get(req.getRoomId());
                res.setResCode(room == null ? 1 : 0);
                if (room != null && req.getFields().contains((short) 0)) {
                    res.getRoomNames().put((short) 0, room.name);
                }
                send(from, res.uri(), res);
                return true;
            } else if (uri == PCS_CupidCheckChangeScereteRoomReq.URI) {
                // the owner asks whether the room's secret type may change: it may, for the room's owner
                PCS_CupidCheckChangeScereteRoomReq req = new PCS_CupidCheckChangeScereteRoomReq();
                req.unmarshall(packet);
                PCS_CupidCheckChangeScereteRoomRes res = new PCS_CupidCheckChangeScereteRoomRes();
                res.setSeqId(req.getSeqId());
                res.setRoomId(req.getRoomId());
                Room room = rooms.get(req.getRoomId());
                res.setResCode(room == null || room.owner != from.uid() ? 1 : 0);
                send(from, res.uri(), res);
                return true;
            } else if (uri == PCS_CupidOwnerChangeRoomAttrReq.URI) {
                // the owner sets the room's attributes: its type and secret type as the request holds them
                PCS_CupidOwnerChangeRoomAttrReq req = new PCS_CupidOwnerChangeRoomAttrReq();
                req.unmarshall(packet);
                PCS_CupidOwnerChangeRoomAttrRes res = new PCS_CupidOwnerChangeRoomAttrRes();
                res.setSeqId(req.getSeqId());
                res.setRoomId(req.getRoomId());
                Room room = rooms.get(req.getRoomId());
                if (room == null || room.owner != from.uid()) {
                    res.setResCode(1);
                } else {
                    room.roomType = Integer.parseInt(req.getAttrs().getOrDefault("rt", String.valueOf(room.roomType)));
                    room.secretType = Integer.parseInt(req.getAttrs().getOrDefault("se", String.valueOf(room.secretType)));
                }
                send(from, res.uri(), res);
                return true;
            } else if (uri == UpdateRoomDataReq.URI) {
                UpdateRoomDataReq req = new UpdateRoomDataReq();
                req.unmarshall(packet);
                PCS_CupidUpdateRoomDataRes res = new PCS_CupidUpdateRoomDataRes();
                res.setSeqId(req.getSeqId());
                Room room = rooms.get(req.getRoomId());
                if (room == null || room.owner != from.uid()) {
                    res.setResCode(1);
                } else {
                    if (req.getRoomData().containsKey((short) 0)) {
                        room.name = req.getRoomData().get((short) 0);
                    }
                    res.setResCode(0);
                }
                send(from, res.uri(), res);
                return true;
            } else if (uri == MicLinkOprWaitUser.URI) {
                MicLinkOprWaitUser req = new MicLinkOprWaitUser();
                req.unmarshall(packet);
                MicLinkApplyRes res = new MicLinkApplyRes();
                res.setSeqId(req.getSeqId());
                res.setResCode(onWaitList(from.uid(), req.getRoomId(), req.getOp()));
                send(from, res.uri(), res);
                return true;
            } else if (uri == MicLinkWaitListReq.URI) {
                MicLinkWaitListReq req = new MicLinkWaitListReq();
                req.unmarshall(packet);
                MicLinkWaitListRes res = new MicLinkWaitListRes();
                res.setSeqId(req.getSeqId());
                Room room = roomOf(from.uid());
                res.setResCode((byte) (room == null ? 3 : 0));
                if (room != null) {
                    res.getUids().addAll(room.waiting);
                }
                send(from, res.uri(), res);
                return true;
            } else if (uri == FirstMicReq.URI) {
                FirstMicReq req = new FirstMicReq();
                req.unmarshall(packet);
                FirstMicRes res = new FirstMicRes();
                res.setSeqId(req.getSeqId());
                res.setFirst((byte) (applied.contains(from.uid()) ? 0 : 1));
                send(from, res.uri(), res);
                return true;
            } else if (uri == MicLinkStop.Companion.getUriCode()) {
                MicLinkStop req = new MicLinkStop();
                req.unmarshall(packet);
                MicLinkStopAck res = new MicLinkStopAck();
                req.copyBaseTo(res);
                res.setSeqId(req.getSeqId());
                res.setResCode(onStop(from.uid(), req));
                send(from, res.uri(), res);
                return true;
            } else if (uri == PCSGetTobRtmSdkTokenReq.URI) {
                PCSGetTobRtmSdkTokenReq req = new PCSGetTobRtmSdkTokenReq();
                req.unmarshall(packet);
                PCSGetTobRtmSdkTokenRes res = new PCSGetTobRtmSdkTokenRes();
                res.setSeqId(req.getSeqId());
                Room room = roomOf(from.uid());
                if (req.getTokenType() == 1) {
                    res.setToken("rtm:" + from.uid());
                } else if (req.getTokenType() == 3 ? rooms.containsKey(req.getRoomId())
                        && channelOf(rooms.get(req.getRoomId())).equals(req.getChannelId())
                        : room != null && room.id == req.getRoomId() && channelOf(room).equals(req.getChannelId())) {
                    // a channel is joined (2) by a member of its room, and left (3) once out of it
                    res.setToken("rtm:" + from.uid() + ":" + req.getChannelId() + ":" + req.getTokenType());
                } else {
                    res.setResCode(1);
                }
                send(from, res.uri(), res);
                return true;
            } else if (uri == MicLinkStopAck.Companion.getUriCode()) {
                return true;
            }
        } catch (InvalidProtocolData e) {
            return true;
        }
        return false;
    }

    /** Applies (1) or takes back (2) a user's application for a mic of their room. */
    private byte onWaitList(long uid, long roomId, byte op) {
        Room room = roomOf(uid);
        if (room == null || room.id != roomId) {
            return 3;
        }
        if (op == 2) {
            room.waiting.remove(uid);
            return 0;
        }
        if (room.mics.containsValue(uid)) {
            return 9;
        }
        if (!room.waiting.add(uid)) {
            return 18;
        }
        applied.add(uid);
        return 0;
    }

    /** A user leaves their seat (no target, or themselves), or the owner takes a user off one. */
    private byte onStop(long uid, MicLinkStop stop) {
        Room room = roomOf(uid);
        if (room == null) {
            return 3;
        }
        long target = stop.getTargetUid() == 0 ? uid : stop.getTargetUid();
        if (target != uid && room.owner != uid) {
            return 12;
        }
        Short seat = null;
        for (Map.Entry<Short, Long> mic : room.mics.entrySet()) {
            if (mic.getValue() == target) {
                seat = mic.getKey();
            }
        }
        if (seat == null) {
            return 10;
        }
        room.mics.remove(seat);
        PCS_MicStatusChgPush emptied = new PCS_MicStatusChgPush();
        emptied.setRoomId(room.id);
        emptied.setTransId(System.currentTimeMillis() / 1000);
        MicLinkStatus empty = new MicLinkStatus();
        empty.setStatus((byte) 4);
        emptied.getMicInfo().put(seat, empty);
        for (long member : room.members.keySet()) {
            ServerSession to = directory == null ? null : directory.find(member);
            if (to != null) {
                send(to, PCS_MicStatusChgPush.URI, emptied);
            }
        }
        ServerSession session = directory == null ? null : directory.find(target);
        if (target != uid && session != null) {
            MicLinkStop push = new MicLinkStop();
            stop.copyBaseTo(push);
            push.setReason(stop.getReason());
            send(session, push.uri(), push);
        }
        return 0;
    }

    static void send(ServerSession to, int uri, sg.bigo.svcapi.proto.Marshallable proto) {
        to.send(ProtoHelper.protoToByteBuffer(uri, proto));
    }
}
