package sg.bigo.cupid.serviceroom;

import static org.junit.Assert.assertEquals;
import static sg.bigo.cupid.serviceroom.RoomServiceJobsTest.await;
import static sg.bigo.cupid.serviceroom.RoomServiceJobsTest.waitFor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import live.sg.bigo.svcapi.options.PushCallBack;
import live.sg.bigo.svcapi.options.RequestCallback;
import sg.bigo.common.AppContext;
import sg.bigo.cupid.serviceroom.micinvite.MicInviteProtoHelperKt;
import sg.bigo.cupid.serviceroom.micinvite.proto.MicLinkInvite;
import sg.bigo.cupid.serviceroom.micinvite.proto.MicLinkInviteAck;
import sg.bigo.cupid.serviceroom.micinvite.proto.MicLinkInviteRes;
import sg.bigo.cupid.serviceroom.micinvite.proto.PCS_CupidMicLinkInviteResAck;
import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteMode;
import sg.bigo.cupid.serviceroomapi.micinvite.EMicLinkResCode;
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
     * The user invites another member: the invite is acked and reaches the member, whose answer comes
     * back to the user; a user not in the room can't be invited.
     */
    @Test
    public void inviteReachesTheMemberAndTheAnswerComesBack() throws InterruptedException {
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
        final List<MicLinkInvite> invited = new ArrayList<>();
        other.registerPushCallback(new PushCallBack<MicLinkInvite>() {
            @Override
            public void onPush(MicLinkInvite invite) {
                invited.add(invite);
            }
        });
        final List<MicLinkInviteRes> answers = new ArrayList<>();
        ProtoSourceHelper.registerPush(new PushCallBack<MicLinkInviteRes>() {
            @Override
            public void onPush(MicLinkInviteRes res) {
                answers.add(res);
            }
        });

        MicLinkInviteAck ack = await(cont -> MicInviteProtoHelperKt.sendMicLinkInvite(77, 15002L,
                EMicInviteMode.MIC_NORMAL_INVITE, (short) 2, 0, cont));
        assertEquals(EMicLinkResCode.MicLinkSuccessc.getResCode(), ack.getResCode());
        waitFor(() -> !invited.isEmpty());
        assertEquals(15001L, invited.get(0).getFromUid());
        assertEquals(77, invited.get(0).getSessId());

        // The member accepts, as the invited side's app does.
        MicLinkInviteRes res = new MicLinkInviteRes();
        invited.get(0).copyBaseTo(res);
        other.sendRequest(res, new RequestCallback<PCS_CupidMicLinkInviteResAck>() {
            @Override
            public void onResponse(PCS_CupidMicLinkInviteResAck ack) {
            }

            @Override
            public void onTimeout() {
            }
        });
        waitFor(() -> !answers.isEmpty());
        assertEquals(77, answers.get(0).getSessId());
        assertEquals(EMicLinkResCode.MicLinkSuccessc.getResCode(), answers.get(0).getResCode());

        MicLinkInviteAck refused = await(cont -> MicInviteProtoHelperKt.sendMicLinkInvite(78, 15009L,
                EMicInviteMode.MIC_NORMAL_INVITE, (short) 2, 0, cont));
        assertEquals(EMicLinkResCode.MicLinkLinkerNotInRoomc.getResCode(), refused.getResCode());
    }
}
