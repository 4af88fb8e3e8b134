package sg.bigo.cupid.serviceroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sg.bigo.cupid.serviceroom.RoomServiceJobsTest.waitFor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sg.bigo.cupid.serviceroom.micinvite.proto.MicLinkInvite;
import sg.bigo.cupid.serviceroom.micinvite.proto.MicLinkInviteAck;
import sg.bigo.cupid.serviceroom.micinvite.proto.MicLinkInviteConfirm;
import sg.bigo.cupid.serviceroom.micinvite.proto.MicLinkInviteRes;
import sg.bigo.cupid.serviceroom.micinvite.proto.PCS_CupidMicLinkInviteResAck;
import sg.bigo.cupid.serviceroom.micinvite.proto.PCS_CupidSpeechRoomApplyForMicAck;
import sg.bigo.cupid.serviceroom.micinvite.proto.SessionInfo;
import sg.bigo.cupid.serviceroomapi.EventCenter;
import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteMode;
import sg.bigo.cupid.serviceroomapi.micinvite.IInviteTargetConnectChange;
import sg.bigo.cupid.serviceroomapi.micinvite.EMicLinkResCode;
import sg.bigo.cupid.serviceroomapi.micinvite.IMicInviteApi;
import sg.bigo.cupid.ui.UiJobsTest;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;
import sg.bigo.standin.JoinRoomRequestHandler;
import sg.bigo.standin.LinkdServer;
import sg.bigo.standin.LiveRoomRequestHandler;
import sg.bigo.standin.MicInviteRequestHandler;
import sg.bigo.standin.RoomMicRequestHandler;
import sg.bigo.standin.ServerSession;

/** A room's mic invites between the user (logged in and joined through the room service) and another member, against the stand-in room server. */
@RunWith(RobolectricTestRunner.class)
public class MicInviteJobsTest {
    LinkdServer server;
    LiveRoomRequestHandler rooms;
    MicInviteRequestHandler invites;
    long me;

    /** The other member's client (uid 778), whose requests the test hands to the server: what the server sends it, of the uris it hears. */
    final List<ByteBuffer> heard = new CopyOnWriteArrayList<>();
    final List<Integer> hears = new ArrayList<>();
    final ServerSession other = new ServerSession() {
        @Override
        public long uid() {
            return 778L;
        }

        @Override
        public void send(ByteBuffer packet) {
            if (hears.contains(ProtoHelper.peekUri(packet))) {
                heard.add(packet);
            }
        }
    };

    @Before
    public void setUp() throws Exception {
        server = UiJobsTest.bindService();
        rooms = new LiveRoomRequestHandler(server);
        invites = new MicInviteRequestHandler(rooms, uid -> uid == 778L ? other : server.find(uid));
        invites.seats = new RoomMicRequestHandler(rooms, server);
        server.handlers.add(rooms);
        server.handlers.add(new JoinRoomRequestHandler(rooms, server));
        server.handlers.add(invites);
        server.handlers.add(invites.seats);
        me = RoomJoinJobsTest.logInAndStartRooms(server, 13900000071L);
    }

    @After
    public void tearDown() throws InterruptedException {
        RoomJoinJobsTest.leave(server);
    }

    /** The other member sends a message, as their app does. */
    void send(IProtocol message) {
        invites.handle(other, ProtoHelper.protoToByteBuffer(message.uri(), message));
    }

    /** The message the other member heard at the index. */
    <T extends IProtocol> T heard(int index, T message) throws InvalidProtocolData {
        ByteBuffer packet = heard.get(index).duplicate().order(ByteOrder.LITTLE_ENDIAN);
        ProtoHelper.skipHeader(packet);
        message.unmarshall(packet);
        return message;
    }

    /**
     * The owner invites a member of the room onto a mic: the invite and its confirm reach the member, whose answer
     * comes back and is acked to the member; the invite then ends. A user not in the room is refused and the invite
     * ends at once.
     */
    @Test
    public void inviteReachesTheMemberAndTheAnswerIsAcked() throws Exception {
        hears.addAll(Arrays.asList(new MicLinkInvite().uri(), new MicLinkInviteConfirm().uri(), new PCS_CupidMicLinkInviteResAck().uri()));
        long roomId = RoomJoinJobsTest.startMyRoom();
        rooms.enter(roomId, 778L);
        IMicInviteApi api = ServiceLocator.getInstance(IMicInviteApi.class);

        api.inviteMicConnect(false, 778L);
        waitFor(() -> heard.size() == 2);
        MicLinkInvite invite = heard(0, new MicLinkInvite());
        assertEquals(me, invite.getFromUid());
        assertEquals(EMicInviteMode.MIC_MEMBERSLIST_INVITE, invite.getInviteMode());
        assertEquals(new MicLinkInviteConfirm().uri(), ProtoHelper.peekUri(heard.get(1)));
        assertEquals(Arrays.asList(778L), api.getInvitedUids());

        // The member accepts: the server acks it, then the inviter's ack comes.
        MicLinkInviteRes res = new MicLinkInviteRes();
        invite.copyBaseTo(res);
        send(res);
        waitFor(() -> heard.size() == 4);
        PCS_CupidMicLinkInviteResAck ack = heard(3, new PCS_CupidMicLinkInviteResAck());
        assertEquals(invite.getSessId(), ack.getSessId());
        assertEquals(EMicLinkResCode.MicLinkSuccessc.getResCode(), ack.getResCode());
        waitFor(() -> api.getInvitedUids().isEmpty());
        assertEquals(0, api.getInvitedUids().size());

        api.inviteMicConnect(false, 15009L);
        assertEquals(Arrays.asList(15009L), api.getInvitedUids());
        waitFor(() -> api.getInvitedUids().isEmpty());
        assertEquals(0, api.getInvitedUids().size());
        assertEquals(4, heard.size());
    }

    /**
     * A member applies for a voice seat through the API: the room's owner is told, answers and invites the member for
     * it; the member's side takes that invite as its apply's, acks it, answers and is on the seat.
     */
    @Test
    public void voiceMicApplyIsAnsweredWithAnInviteOntoTheSeat() throws Exception {
        hears.addAll(Arrays.asList(new SessionInfo().uri(), new MicLinkInviteAck().uri(), new MicLinkInviteRes().uri()));
        rooms.openRoom(1700L, 778L, "room", 0, 0);
        rooms.enter(1700L, 778L);
        assertTrue(RoomJoinJobsTest.join(1700L));
        final List<String> results = new CopyOnWriteArrayList<>();
        IInviteTargetConnectChange result = new IInviteTargetConnectChange() {
            @Override
            public void onInviteResult(boolean success, int sessId, EMicInviteMode mode) {
                results.add(success + " " + sessId + " " + mode);
            }

            @Override
            public void onInviteDisConnect(long uid) {
                results.add("ended " + uid);
            }
        };
        EventCenter.subscribe(result);
        // The API takes one apply in three seconds.
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));

        ServiceLocator.getInstance(IMicInviteApi.class).applyVoiceMic((short) 5);
        waitFor(() -> heard.size() == 1);
        SessionInfo apply = heard(0, new SessionInfo());
        assertEquals(me, apply.getMicUid());
        PCS_CupidSpeechRoomApplyForMicAck answer = new PCS_CupidSpeechRoomApplyForMicAck();
        answer.setSeqId(apply.getSeqId());
        answer.setUid(apply.getMicUid());
        answer.setRoomId(1700L);
        send(answer);
        MicLinkInvite invite = new MicLinkInvite();
        invite.setRoomId(1700L);
        invite.setSessId(51);
        invite.setFromUid(778L);
        invite.setTargetUid(me);
        invite.setMicNum(apply.getMicNum());
        invite.setInviteMode(EMicInviteMode.MIC_VOICE_ROOM_USER_UP_MIC);
        invite.getInviteAttrs().put("applyForMicSeqId", String.valueOf(apply.getSeqId()));
        // once the server and the member's side ack the invite, its confirm
        send(invite);
        waitFor(() -> heard.size() == 3);
        MicLinkInviteConfirm confirm = new MicLinkInviteConfirm();
        invite.copyBaseTo(confirm);
        send(confirm);
        waitFor(() -> heard.size() == 4);
        assertEquals(EMicLinkResCode.MicLinkSuccessc.getResCode(), heard(3, new MicLinkInviteRes()).getResCode());
        assertEquals(Long.valueOf(me), rooms.seats(1700L).get((short) 5));
        waitFor(() -> results.size() == 2);
        assertEquals(Arrays.asList("true 51 MIC_VOICE_ROOM_USER_UP_MIC", "ended 778"), results);
        EventCenter.unSubscribe(result);
    }
}
