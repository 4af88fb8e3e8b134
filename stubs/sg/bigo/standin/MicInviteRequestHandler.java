/*
 * Stand-in for the app's servers (stubs/): the room's mic invites, over the rooms that
 * LiveRoomRequestHandler keeps. An inviter's invite is acked (refused when the invited user is not
 * in the room, or not online) and handed on to the invited user; the inviter's confirm is acked
 * and handed on the same way; the invited user's answer is acked and handed on to the inviter, who
 * acks it; that last ack reaches the invited user. The invited user's own acks go to the inviter.
 * An answer that accepts puts the invited user on the seat the invite offered (or the first free
 * one; none free: refused); a refusal is acked with its own code.
 * A voice room's apply for a mic is told to the room's owner (SessionInfo), whose answer goes to the
 * applicant (refused at once when the applicant is not in the room, or the owner is not online).
 */
package sg.bigo.standin;

import java.nio.ByteBuffer;

import sg.bigo.cupid.serviceroom.micinvite.base.BaseTransEntity;
import sg.bigo.cupid.serviceroom.micinvite.proto.MicLinkApplyForMicReq;
import sg.bigo.cupid.serviceroom.micinvite.proto.MicLinkInvite;
import sg.bigo.cupid.serviceroom.micinvite.proto.MicLinkInviteAck;
import sg.bigo.cupid.serviceroom.micinvite.proto.MicLinkInviteConfirm;
import sg.bigo.cupid.serviceroom.micinvite.proto.MicLinkInviteRes;
import sg.bigo.cupid.serviceroom.micinvite.proto.PCS_CupidMicLinkInviteConfirmAck;
import sg.bigo.cupid.serviceroom.micinvite.proto.PCS_CupidMicLinkInviteResAck;
import sg.bigo.cupid.serviceroom.micinvite.proto.PCS_CupidSpeechRoomApplyForMicAck;
import sg.bigo.cupid.serviceroom.micinvite.proto.SessionInfo;
import sg.bigo.cupid.serviceroomapi.micinvite.EMicLinkResCode;
import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

import java.util.ArrayList;
import java.util.List;

public final class MicInviteRequestHandler implements ServerSession.RequestHandler {
    private final LiveRoomRequestHandler rooms;
    private final ServerSession.Directory directory;
    /** The mic seats' handler, which tells the room of a seat taken (when set). */
    public RoomMicRequestHandler seats;

    /** The users invited onto a room's mic seats, by room, as the invites came (part seatarea). */
    private final java.util.Map<Long, List<Long>> invited = new java.util.HashMap<>();

    /** The users a member of the room invited onto its mic seats. */
    public synchronized List<Long> invited(long roomId) {
        List<Long> uids = invited.get(roomId);
        return uids == null ? new ArrayList<>() : new ArrayList<>(uids);
    }

    public MicInviteRequestHandler(LiveRoomRequestHandler rooms, ServerSession.Directory directory) {
        this.rooms = rooms;
        this.directory = directory;
    }

    private boolean inRoom(long roomId, long uid) {
        LiveRoomRequestHandler.Room room = rooms.rooms.get(roomId);
        return room != null && room.members.containsKey(uid);
    }

    /** The session of a member of the room, or null. */
    private ServerSession member(long roomId, long uid) {
        return inRoom(roomId, uid) ? directory.find(uid) : null;
    }

    /** Puts an invited user who accepted on the seat offered, or on the first free one (seats 1 to 8), with their mic version. */
    private EMicLinkResCode seat(long roomId, short offered, long uid, String micVersion) {
        java.util.Map<Short, Long> taken = rooms.seats(roomId);
        for (short seat = offered > 0 ? offered : 1; seat <= (offered > 0 ? offered : 8); seat++) {
            if (!taken.containsKey(seat)) {
                rooms.seat(roomId, seat, uid);
                if (seats != null) {
                    seats.tellSeat(roomId, seat, micVersion == null ? new java.util.HashMap<>()
                            : java.util.Collections.singletonMap("user_mic_version", micVersion));
                }
                return EMicLinkResCode.MicLinkSuccessc;
            }
        }
        return EMicLinkResCode.MicLinkLinkerMicNotEnough;
    }

    private static void send(ServerSession to, IProtocol message) {
        if (to != null) {
            to.send(ProtoHelper.protoToByteBuffer(message.uri(), message));
        }
    }

    /** An answer to a message of the transaction: the same fields, the message's seqId and a code. */
    private static <T extends BaseTransEntity & IProtocol> T answer(BaseTransEntity request, int seqId, T answer, EMicLinkResCode code) {
        request.copyBaseTo(answer);
        answer.setSeq(seqId);
        if (answer instanceof MicLinkInviteAck) {
            ((MicLinkInviteAck) answer).setResCode(code.getResCode());
        } else if (answer instanceof PCS_CupidMicLinkInviteConfirmAck) {
            ((PCS_CupidMicLinkInviteConfirmAck) answer).setResCode(code.getResCode());
        } else if (answer instanceof PCS_CupidMicLinkInviteResAck) {
            ((PCS_CupidMicLinkInviteResAck) answer).setResCode(code.getResCode());
        }
        return answer;
    }

    @Override
    public synchronized boolean handle(ServerSession from, ByteBuffer packet) {
        int uri = ProtoHelper.peekUri(packet);
        ProtoHelper.skipHeader(packet);
        try {
            if (uri == MicLinkInvite.Companion.getUriCode()) {
                MicLinkInvite req = new MicLinkInvite();
                req.unmarshall(packet);
                ServerSession target = member(req.getRoomId(), req.getTargetUid());
                EMicLinkResCode code = !inRoom(req.getRoomId(), from.uid()) ? EMicLinkResCode.MicLinkRoomErrc
                        : target == null ? EMicLinkResCode.MicLinkLinkerNotInRoomc : EMicLinkResCode.MicLinkSuccessc;
                if (inRoom(req.getRoomId(), from.uid())) {
                    invited.computeIfAbsent(req.getRoomId(), k -> new ArrayList<>()).add(req.getTargetUid());
                }
                send(from, answer(req, req.getSeqId(), new MicLinkInviteAck(), code));
                if (code == EMicLinkResCode.MicLinkSuccessc) {
                    req.setFromUid(from.uid());
                    send(target, req);
                }
                return true;
            } else if (uri == MicLinkInviteConfirm.Companion.getUriCode()) {
                MicLinkInviteConfirm req = new MicLinkInviteConfirm();
                req.unmarshall(packet);
                ServerSession target = member(req.getRoomId(), req.getTargetUid());
                EMicLinkResCode code = target == null ? EMicLinkResCode.MicLinkLinkerNotInRoomc : EMicLinkResCode.MicLinkSuccessc;
                send(from, answer(req, req.getSeqId(), new PCS_CupidMicLinkInviteConfirmAck(), code));
                send(target, req);
                return true;
            } else if (uri == MicLinkInviteRes.URI) {
                MicLinkInviteRes req = new MicLinkInviteRes();
                req.unmarshall(packet);
                ServerSession inviter = member(req.getRoomId(), req.getFromUid());
                EMicLinkResCode code = inviter == null ? EMicLinkResCode.MicLinkLinkerNotInRoomc
                        : req.getResCode() != EMicLinkResCode.MicLinkSuccessc.getResCode() ? EMicLinkResCode.fromValue(req.getResCode())
                        : seat(req.getRoomId(), req.getMicNum(), from.uid(), req.getInviteAttrs().get("user_mic_version"));
                send(from, answer(req, req.getSeqId(), new PCS_CupidMicLinkInviteResAck(), code));
                send(inviter, req);
                return true;
            } else if (uri == MicLinkInviteAck.Companion.getUri()) {
                // The invited user's receipt of the invite goes to the inviter.
                MicLinkInviteAck ack = new MicLinkInviteAck();
                ack.unmarshall(packet);
                send(member(ack.getRoomId(), ack.getFromUid()), ack);
                return true;
            } else if (uri == PCS_CupidMicLinkInviteConfirmAck.Companion.getURI()) {
                PCS_CupidMicLinkInviteConfirmAck ack = new PCS_CupidMicLinkInviteConfirmAck();
                ack.unmarshall(packet);
                send(member(ack.getRoomId(), ack.getFromUid()), ack);
                return true;
            } else if (uri == PCS_CupidMicLinkInviteResAck.Companion.getURI()) {
                // The inviter's receipt of the answer goes to the invited user.
                PCS_CupidMicLinkInviteResAck ack = new PCS_CupidMicLinkInviteResAck();
                ack.unmarshall(packet);
                send(member(ack.getRoomId(), ack.getTargetUid()), ack);
                return true;
            } else if (uri == MicLinkApplyForMicReq.URI) {
                MicLinkApplyForMicReq req = new MicLinkApplyForMicReq();
                req.unmarshall(packet);
                ServerSession owner = inRoom(req.getRoomId(), from.uid()) ? member(req.getRoomId(), rooms.rooms.get(req.getRoomId()).owner) : null;
                if (owner != null) {
                    // The owner is told, and answers the apply.
                    SessionInfo apply = new SessionInfo();
                    apply.setSeqId(req.getSeqId());
                    apply.setRoomId(req.getRoomId());
                    apply.setMicUid(from.uid());
                    apply.setInvitorUid(owner.uid());
                    apply.setMicNum(req.getMicNum());
                    send(owner, apply);
                    return true;
                }
                PCS_CupidSpeechRoomApplyForMicAck ack = new PCS_CupidSpeechRoomApplyForMicAck();
                ack.setSeqId(req.getSeqId());
                ack.setUid(from.uid());
                ack.setRoomId(req.getRoomId());
                ack.setResCode((inRoom(req.getRoomId(), from.uid()) ? EMicLinkResCode.MicLinkRoomErrc
                        : EMicLinkResCode.MicLinkLinkerNotInRoomc).getResCode());
                send(from, ack);
                return true;
            } else if (uri == PCS_CupidSpeechRoomApplyForMicAck.URI) {
                // The owner's answer to an apply goes to the applicant.
                PCS_CupidSpeechRoomApplyForMicAck ack = new PCS_CupidSpeechRoomApplyForMicAck();
                ack.unmarshall(packet);
                send(member(ack.getRoomId(), ack.getUid()), ack);
                return true;
            }
        } catch (InvalidProtocolData e) {
            return true;
        }
        return false;
    }
}
