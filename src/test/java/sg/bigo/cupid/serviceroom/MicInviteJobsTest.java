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
import sg.bigo.cupid.serviceroom.roominfo.ERoomState;
import sg.bigo.cupid.serviceroomapi.EventCenter;
import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteMode;
import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteOp;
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

    /**
     * The invited user's side: the invite and the inviter's confirm are acked, the user is asked (the API's
     * listeners hear the session) and answers through the API; the answer reaches the inviter. A refusal seats
     * no one; an accepted invite puts the user on the seat it offers.
     */
    @Test
    public void invitedUserIsAskedAndTakesTheSeatOnAccept() throws InterruptedException {
        AppContext.init(RuntimeEnvironment.getApplication());
        LoopbackLinkd.Server server = new LoopbackLinkd.Server();
        LiveRoomRequestHandler rooms = new LiveRoomRequestHandler(server);
        server.handlers.add(rooms);
        server.handlers.add(new MicInviteRequestHandler(rooms, server));
        rooms.openRoom(1600L, 16001L, "room", 0, 0);
        rooms.enter(1600L, 16001L);
        rooms.enter(1600L, 16002L);
        link = new LoopbackLinkd(server, 16002L);
        link.setConnected(true);
        ProtoSourceHelper.setProtoSource(link);
        RoomServiceJobsTest.inRoom(1600L, 16002L, 16001L);
        RoomServiceKtKt.getRoomSession().getJoinRoomStateMachine().setCurrentState(ERoomState.InRoom);
        RoomServiceJobsTest.actAs(16002L);
        // As the room service's start does: the pool that hears the invites.
        ServiceLocator.getInstance(IInviteTargetConnectPool.class);
        other = new LoopbackLinkd(server, 16001L);
        other.setConnected(true);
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
        final List<Integer> asked = new ArrayList<>();
        IInviteTargetOpsCallback ask = (sessId, mode, fromUid) -> asked.add(sessId);
        EventCenter.subscribe(ask);
        IMicInviteApi api = ServiceLocator.getInstance(IMicInviteApi.class);

        invite(heard, 41);
        waitFor(() -> asked.size() == 1);
        api.inviteOpt(16001L, 41, EMicInviteOp.INVITE_REJECT);
        waitFor(() -> heard.size() == 3);
        assertEquals(EMicLinkResCode.MicLinkLinkerRejectedc.getResCode(), ((MicLinkInviteRes) heard.get(2)).getResCode());
        assertTrue(rooms.seats(1600L).isEmpty());

        invite(heard, 42);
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

    /** The inviter's members-list invite of seat 3; once the server and the invited user ack it, its confirm. */
    private void invite(List<IProtocol> heard, int sessId) throws InterruptedException {
        MicLinkInvite invite = new MicLinkInvite();
        invite.setRoomId(1600L);
        invite.setSessId(sessId);
        invite.setFromUid(16001L);
        invite.setTargetUid(16002L);
        invite.setMicNum((short) 3);
        invite.setInviteMode(EMicInviteMode.MIC_MEMBERSLIST_INVITE);
        int before = heard.size();
        other.sendRequest(invite, null);
        waitFor(() -> heard.size() == before + 2);
        MicLinkInviteConfirm confirm = new MicLinkInviteConfirm();
        invite.copyBaseTo(confirm);
        other.sendRequest(confirm, null);
    }
}
