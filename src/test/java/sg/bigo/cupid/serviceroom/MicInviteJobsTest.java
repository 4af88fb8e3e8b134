package sg.bigo.cupid.serviceroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sg.bigo.cupid.serviceroom.RoomServiceJobsTest.waitFor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import live.sg.bigo.svcapi.options.PushCallBack;
import live.sg.bigo.svcapi.options.RequestCallback;
import sg.bigo.common.AppContext;
import sg.bigo.cupid.serviceroom.micinvite.connectpool.IInviteTargetConnectPool;
import sg.bigo.cupid.serviceroom.micinvite.proto.MicLinkInvite;
import sg.bigo.cupid.serviceroom.micinvite.proto.MicLinkInviteAck;
import sg.bigo.cupid.serviceroom.micinvite.proto.MicLinkInviteConfirm;
import sg.bigo.cupid.serviceroom.micinvite.proto.MicLinkInviteRes;
import sg.bigo.cupid.serviceroom.micinvite.proto.PCS_CupidMicLinkInviteResAck;
import sg.bigo.cupid.serviceroom.micinvite.proto.PCS_CupidSpeechRoomApplyForMicAck;
import sg.bigo.cupid.serviceroom.micinvite.proto.SessionInfo;
import sg.bigo.cupid.serviceroom.roominfo.ERoomState;
import sg.bigo.cupid.serviceroomapi.EventCenter;
import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteMode;
import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteOp;
import sg.bigo.cupid.serviceroomapi.micinvite.IInviteTargetConnectChange;
import sg.bigo.cupid.serviceroomapi.micinvite.IInviteTargetOpsCallback;
import sg.bigo.cupid.serviceroomapi.micinvite.EMicLinkResCode;
import sg.bigo.cupid.serviceroomapi.micinvite.IMicInviteApi;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.svcapi.IProtocol;
import sg.bigo.sdk.push.LoopbackLinkd;
import sg.bigo.standin.LiveRoomRequestHandler;
import sg.bigo.standin.MicInviteRequestHandler;

/** A room's mic invite between two members, against the stand-in room server. */
@RunWith(RobolectricTestRunner.class)
public class MicInviteJobsTest {
    LoopbackLinkd link;
    LoopbackLinkd other;

    @After
    public void tearDown() {
        link.close();
        other.close();
        ProtoSourceHelper.setProtoSource(null);
        if (RoomServiceJobsTest.replaced != null) {
            org.robolectric.util.ReflectionHelpers.setStaticField(sg.bigo.cupid.proto.YYGlobals.class, "service", RoomServiceJobsTest.replaced[0]);
            org.robolectric.util.ReflectionHelpers.setStaticField(sg.bigo.cupid.proto.config.ProtoConfig.class, "config", RoomServiceJobsTest.replaced[1]);
            RoomServiceJobsTest.replaced = null;
        }
    }

    /**
     * The user invites another member from the members list: the invite and its confirm reach the
     * member, whose answer comes back and is acked to the member; the invite then ends. A user not in
     * the room is refused and the invite ends at once.
     */
    @Test
    public void inviteReachesTheMemberAndTheAnswerIsAcked() throws InterruptedException {
        AppContext.init(RuntimeEnvironment.getApplication());
        LoopbackLinkd.Server server = new LoopbackLinkd.Server();
        LiveRoomRequestHandler rooms = new LiveRoomRequestHandler(server);
        server.handlers.add(rooms);
        server.handlers.add(new MicInviteRequestHandler(rooms, server));
        rooms.openRoom(1500L, 15001L, "room", 0, 0);
        rooms.enter(1500L, 15001L);
        rooms.enter(1500L, 15002L);
        link = new LoopbackLinkd(server, 15001L);
        link.setConnected(true);
        ProtoSourceHelper.setProtoSource(link);
        RoomServiceJobsTest.inRoom(1500L, 15001L, 15001L);
        RoomServiceJobsTest.actAs(15001L);
        other = new LoopbackLinkd(server, 15002L);
        other.setConnected(true);
        final List<IProtocol> heard = new ArrayList<>();
        other.registerPushCallback(new PushCallBack<MicLinkInvite>() {
            @Override
            public void onPush(MicLinkInvite invite) {
                heard.add(invite);
            }
        });
        other.registerPushCallback(new PushCallBack<MicLinkInviteConfirm>() {
            @Override
            public void onPush(MicLinkInviteConfirm confirm) {
                heard.add(confirm);
            }
        });
        other.registerPushCallback(new PushCallBack<PCS_CupidMicLinkInviteResAck>() {
            @Override
            public void onPush(PCS_CupidMicLinkInviteResAck ack) {
                heard.add(ack);
            }
        });
        IMicInviteApi api = ServiceLocator.getInstance(IMicInviteApi.class);

        api.inviteMicConnect(false, 15002L);
        waitFor(() -> heard.size() == 2);
        MicLinkInvite invite = (MicLinkInvite) heard.get(0);
        assertEquals(15001L, invite.getFromUid());
        assertEquals(EMicInviteMode.MIC_MEMBERSLIST_INVITE, invite.getInviteMode());
        assertTrue(heard.get(1) instanceof MicLinkInviteConfirm);
        assertEquals(Arrays.asList(15002L), api.getInvitedUids());

        // The member accepts, as the invited side's app does.
        MicLinkInviteRes res = new MicLinkInviteRes();
        invite.copyBaseTo(res);
        other.sendRequest(res, new RequestCallback<PCS_CupidMicLinkInviteResAck>() {
            @Override
            public void onResponse(PCS_CupidMicLinkInviteResAck ack) {
            }

            @Override
            public void onTimeout() {
            }
        });
        waitFor(() -> heard.size() == 3);
        PCS_CupidMicLinkInviteResAck ack = (PCS_CupidMicLinkInviteResAck) heard.get(2);
        assertEquals(invite.getSessId(), ack.getSessId());
        assertEquals(EMicLinkResCode.MicLinkSuccessc.getResCode(), ack.getResCode());
        waitFor(() -> api.getInvitedUids().isEmpty());
        assertEquals(0, api.getInvitedUids().size());

        api.inviteMicConnect(false, 15009L);
        assertEquals(Arrays.asList(15009L), api.getInvitedUids());
        waitFor(() -> api.getInvitedUids().isEmpty());
        assertEquals(0, api.getInvitedUids().size());
        assertEquals(3, heard.size());
    }

    /** A room with its owner and the user (the app) in it, both logged in to the stand-in; the owner's link is other. */
    LiveRoomRequestHandler room(long roomId, long owner, long me) {
        AppContext.init(RuntimeEnvironment.getApplication());
        LoopbackLinkd.Server server = new LoopbackLinkd.Server();
        LiveRoomRequestHandler rooms = new LiveRoomRequestHandler(server);
        server.handlers.add(rooms);
        server.handlers.add(new MicInviteRequestHandler(rooms, server));
        rooms.openRoom(roomId, owner, "room", 0, 0);
        rooms.enter(roomId, owner);
        rooms.enter(roomId, me);
        link = new LoopbackLinkd(server, me);
        link.setConnected(true);
        ProtoSourceHelper.setProtoSource(link);
        RoomServiceJobsTest.inRoom(roomId, me, owner);
        RoomServiceKtKt.getRoomSession().getJoinRoomStateMachine().setCurrentState(ERoomState.InRoom);
        RoomServiceJobsTest.actAs(me);
        // As the room service's start does: the pool that hears the invites (made anew on this test's link).
        org.robolectric.util.ReflectionHelpers.setStaticField(ServiceLocator.class, "cache", new android.util.LruCache<>(100));
        ServiceLocator.getInstance(IInviteTargetConnectPool.class);
        other = new LoopbackLinkd(server, owner);
        other.setConnected(true);
        return rooms;
    }

    /** The owner hears the invites' acks and answers (and the applies, when asked). */
    List<IProtocol> hear(boolean applies) {
        final List<IProtocol> heard = new ArrayList<>();
        other.registerPushCallback(new PushCallBack<MicLinkInviteAck>() {
            @Override
            public void onPush(MicLinkInviteAck ack) {
                heard.add(ack);
            }
        });
        other.registerPushCallback(new PushCallBack<MicLinkInviteRes>() {
            @Override
            public void onPush(MicLinkInviteRes res) {
                heard.add(res);
            }
        });
        if (applies) {
            other.registerPushCallback(new PushCallBack<SessionInfo>() {
                @Override
                public void onPush(SessionInfo apply) {
                    heard.add(apply);
                }
            });
        }
        return heard;
    }

    /**
     * The invited user's side: the invite and the inviter's confirm are acked, the user is asked (the API's
     * listeners hear the session) and answers through the API; the answer reaches the inviter. A refusal seats
     * no one; an accepted invite puts the user on the seat it offers.
     */
    @Test
    public void invitedUserIsAskedAndTakesTheSeatOnAccept() throws InterruptedException {
        LiveRoomRequestHandler rooms = room(1600L, 16001L, 16002L);
        List<IProtocol> heard = hear(false);
        final List<Integer> asked = new ArrayList<>();
        IInviteTargetOpsCallback ask = (sessId, mode, fromUid) -> asked.add(sessId);
        EventCenter.subscribe(ask);
        IMicInviteApi api = ServiceLocator.getInstance(IMicInviteApi.class);

        invite(heard, invite(1600L, 41, 16002L, EMicInviteMode.MIC_MEMBERSLIST_INVITE));
        waitFor(() -> asked.size() == 1);
        api.inviteOpt(16001L, 41, EMicInviteOp.INVITE_REJECT);
        waitFor(() -> heard.size() == 3);
        assertEquals(EMicLinkResCode.MicLinkLinkerRejectedc.getResCode(), ((MicLinkInviteRes) heard.get(2)).getResCode());
        assertTrue(rooms.seats(1600L).isEmpty());

        invite(heard, invite(1600L, 42, 16002L, EMicInviteMode.MIC_MEMBERSLIST_INVITE));
        waitFor(() -> asked.size() == 2);
        assertEquals(Arrays.asList(41, 42), asked);
        api.inviteOpt(16001L, 42, EMicInviteOp.INVITE_ACCEPT);
        waitFor(() -> heard.size() == 6);
        MicLinkInviteRes res = (MicLinkInviteRes) heard.get(5);
        assertEquals(42, res.getSessId());
        assertEquals(EMicLinkResCode.MicLinkSuccessc.getResCode(), res.getResCode());
        assertEquals(Long.valueOf(16002L), rooms.seats(1600L).get((short) 3));
        waitFor(() -> "On the mic".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("On the mic", ShadowToast.getTextOfLatestToast());
        EventCenter.unSubscribe(ask);
    }

    /**
     * A member applies for a seat through the API: the room's owner is told, answers and invites the member for
     * it; the member's side takes that invite as its apply's, acks it, answers and is on the seat.
     */
    @Test
    public void voiceMicApplyIsAnsweredWithAnInviteOntoTheSeat() throws InterruptedException {
        LiveRoomRequestHandler rooms = room(1700L, 17001L, 17002L);
        List<IProtocol> heard = hear(true);
        final List<String> results = new ArrayList<>();
        IInviteTargetConnectChange result = (success, sessId, mode) -> results.add(success + " " + sessId + " " + mode);
        EventCenter.subscribe(result);
        // The API takes one apply in three seconds.
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));

        ServiceLocator.getInstance(IMicInviteApi.class).applyVoiceMic((short) 5);
        waitFor(() -> heard.size() == 1);
        SessionInfo apply = (SessionInfo) heard.get(0);
        assertEquals(17002L, apply.getMicUid());
        PCS_CupidSpeechRoomApplyForMicAck ack = new PCS_CupidSpeechRoomApplyForMicAck();
        ack.setSeqId(apply.getSeqId());
        ack.setUid(apply.getMicUid());
        ack.setRoomId(1700L);
        other.sendRequest(ack, null);
        MicLinkInvite invite = invite(1700L, 51, 17002L, EMicInviteMode.MIC_VOICE_ROOM_USER_UP_MIC);
        invite.setMicNum(apply.getMicNum());
        invite.getInviteAttrs().put("applyForMicSeqId", String.valueOf(apply.getSeqId()));
        invite(heard, invite);
        waitFor(() -> heard.size() == 4);
        assertEquals(EMicLinkResCode.MicLinkSuccessc.getResCode(), ((MicLinkInviteRes) heard.get(3)).getResCode());
        assertEquals(Long.valueOf(17002L), rooms.seats(1700L).get((short) 5));
        waitFor(() -> !results.isEmpty());
        assertEquals(Arrays.asList("true 51 MIC_VOICE_ROOM_USER_UP_MIC"), results);
        EventCenter.unSubscribe(result);
    }

    /** The owner's invite of the user to seat 3. */
    MicLinkInvite invite(long roomId, int sessId, long to, EMicInviteMode mode) {
        MicLinkInvite invite = new MicLinkInvite();
        invite.setRoomId(roomId);
        invite.setSessId(sessId);
        invite.setFromUid(other.uid());
        invite.setTargetUid(to);
        invite.setMicNum((short) 3);
        invite.setInviteMode(mode);
        return invite;
    }

    /** Sends the invite; once the server and the invited user ack it, its confirm. */
    void invite(List<IProtocol> heard, MicLinkInvite invite) throws InterruptedException {
        int before = heard.size();
        other.sendRequest(invite, null);
        waitFor(() -> heard.size() == before + 2);
        MicLinkInviteConfirm confirm = new MicLinkInviteConfirm();
        invite.copyBaseTo(confirm);
        other.sendRequest(confirm, null);
    }
}
