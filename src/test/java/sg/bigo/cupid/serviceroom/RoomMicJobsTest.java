package sg.bigo.cupid.serviceroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sg.bigo.cupid.serviceroom.RoomServiceJobsTest.waitFor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import kotlin.Unit;
import sg.bigo.cupid.serviceroom.roomoperate.proto.PCS_MuteOneReq;
import sg.bigo.cupid.serviceroomapi.ELeaveRoomReason;
import sg.bigo.cupid.serviceroomapi.IRoomService;
import sg.bigo.cupid.serviceroomapi.chatboard.IChatBoardApi;
import sg.bigo.cupid.ui.UiJobsTest;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.standin.JoinRoomRequestHandler;
import sg.bigo.standin.LinkdServer;
import sg.bigo.standin.LiveRoomRequestHandler;
import sg.bigo.standin.RoomMicRequestHandler;
import sg.bigo.standin.UserInfoRequestHandler;
import sg.bigo.svcapi.proto.ProtoHelper;

/** The room's mic seats and chat board, logged in and joined through the room service against the stand-in room server. */
@RunWith(RobolectricTestRunner.class)
public class RoomMicJobsTest {
    LinkdServer server;
    LiveRoomRequestHandler rooms;
    RoomMicRequestHandler mic;
    IRoomService service;
    long me;

    @Before
    public void setUp() throws Exception {
        server = UiJobsTest.bindService();
        rooms = new LiveRoomRequestHandler(server);
        server.handlers.add(rooms);
        server.handlers.add(new JoinRoomRequestHandler(rooms, server));
        mic = new RoomMicRequestHandler(rooms, server);
        server.handlers.add(mic);
        me = RoomJoinJobsTest.logInAndStartRooms(server, 13900000061L);
        service = ServiceLocator.getInstance(IRoomService.class);
    }

    @After
    public void tearDown() throws InterruptedException {
        RoomJoinJobsTest.leave(server);
    }

    /**
     * A member on a seat of another's room: taking another user off the mic is the owner's alone (a toast, nothing
     * sent); leaving the mic frees the member's own seat at the server.
     */
    @Test
    public void aSeatedMemberKicksNobodyAndLeavesTheMic() throws InterruptedException {
        rooms.openRoom(700L, 5001L, "room", 0, 0);
        rooms.enter(700L, 5001L);
        rooms.seat(700L, (short) 1, 5003L);
        assertTrue(RoomJoinJobsTest.join(700L));
        // the server puts the user on seat 2 and tells the room
        mic.seat(700L, (short) 2, me);
        waitFor(() -> service.getRoomEntity().isInMicSeat(me) && service.getRoomEntity().isInMicSeat(5003L));
        assertTrue(service.getRoomEntity().isInMicSeat(me));
        service.kickoutMic(5003L);
        assertEquals("只有房主可以抱人下麦", ShadowToast.getTextOfLatestToast());
        service.leaveMic();
        waitFor(() -> !rooms.seats(700L).containsValue(me));
        assertEquals(Collections.singletonMap((short) 1, 5003L), rooms.seats(700L));
    }

    /** The wait list the service keeps is its room's: the user's apply is in it once pulled, and leaving the room drops it. */
    @Test
    public void theKeptWaitListGoesWithTheRoom() throws InterruptedException {
        server.handlers.add(new UserInfoRequestHandler());
        rooms.openRoom(701L, 5001L, "room", 0, 0);
        rooms.enter(701L, 5001L);
        assertTrue(RoomJoinJobsTest.join(701L));
        RoomServiceJobsTest.<Byte>await(service::applyMic);
        RoomServiceJobsTest.<Unit>await(cont -> service.pullApplyMicList(true, cont));
        assertEquals(me, service.getMicListFromCache().get(0).getUid());
        service.leaveCurRoom(ELeaveRoomReason.CPDRoomLogoutReasonNormal);
        waitFor(() -> service.getMicListFromCache().isEmpty());
        assertTrue(service.getMicListFromCache().isEmpty());
    }

    /** The owner mutes a member on the room's chat board: the server takes it, and the member then reads as muted. */
    @Test
    public void theOwnerMutesAMemberOnTheChatBoard() throws InterruptedException {
        long roomId = RoomJoinJobsTest.startMyRoom();
        rooms.enter(roomId, 13003L);
        IChatBoardApi chat = ServiceLocator.getInstance(IChatBoardApi.class);
        assertTrue(RoomServiceJobsTest.<Boolean>await(cont -> chat.muteOne(13003L, true, cont)));
        waitFor(() -> "已禁言".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已禁言", ShadowToast.getTextOfLatestToast());
        assertTrue(RoomServiceJobsTest.<Boolean>await(cont -> chat.pullMuteStatus(13003L, cont)));
    }

    /** The owner of another's room mutes the user on the chat board: the user is told so. */
    @Test
    public void aMemberMutedByTheOwnerIsTold() throws InterruptedException {
        rooms.openRoom(702L, 5001L, "room", 0, 0);
        rooms.enter(702L, 5001L);
        assertTrue(RoomJoinJobsTest.join(702L));
        PCS_MuteOneReq mute = new PCS_MuteOneReq();
        mute.setRoomId(702L);
        mute.setUid(me);
        mute.setOp((byte) 1);
        mic.handle(RoomJoinJobsTest.client(5001L), ProtoHelper.protoToByteBuffer(mute.uri(), mute));
        waitFor(() -> "你已被房主禁言".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("你已被房主禁言", ShadowToast.getTextOfLatestToast());
    }
}
