package sg.bigo.cupid.serviceroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sg.bigo.cupid.serviceroom.RoomServiceJobsTest.waitFor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import live.sg.bigo.svcapi.options.PushCallBack;
import live.sg.bigo.svcapi.options.RequestCallback;
import sg.bigo.common.AppContext;
import sg.bigo.cupid.serviceroom.micinvite.proto.MicLinkInvite;
import sg.bigo.cupid.serviceroom.micinvite.proto.MicLinkInviteConfirm;
import sg.bigo.cupid.serviceroom.micinvite.proto.MicLinkInviteRes;
import sg.bigo.cupid.serviceroom.micinvite.proto.PCS_CupidMicLinkInviteResAck;
import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteMode;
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
}
