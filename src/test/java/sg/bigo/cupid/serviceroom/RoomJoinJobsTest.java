package sg.bigo.cupid.serviceroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import sg.bigo.cupid.env.EnvConfig;
import sg.bigo.cupid.featureroom.RoomScreenJobsTest;
import sg.bigo.cupid.serviceroomapi.ELeaveRoomReason;
import sg.bigo.cupid.serviceroomapi.EJoinRoomErrorCode;
import sg.bigo.cupid.serviceroomapi.IRoomService;
import sg.bigo.cupid.serviceroomapi.RoomRouter;
import sg.bigo.cupid.serviceroomapi.ERoomErrorCode;
import sg.bigo.cupid.serviceroomapi.roommember.PullUserInfo;
import sg.bigo.cupid.serviceroomapi.roomoperate.EJoinEntrance;
import sg.bigo.cupid.serviceroomapi.roomoperate.EJoinReason;
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType;
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType;
import sg.bigo.cupid.serviceroomapi.roomoperate.EVoiceRoomVideoEnableType;
import sg.bigo.cupid.serviceroomapi.roomoperate.GetRoomIdRes;
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService;
import sg.bigo.cupid.serviceroom.roominfo.ERoomState;
import sg.bigo.cupid.serviceroom.roomoperate.proto.PCSKickOneReq;
import sg.bigo.cupid.serviceroom.broadcast.protocol.ChatBoardBroadcast;
import sg.bigo.cupid.serviceroomapi.chatboard.ChatBoardCallback;
import sg.bigo.cupid.serviceroomapi.chatboard.ChatBoardTypes;
import sg.bigo.cupid.serviceroomapi.chatboard.IChatBoardApi;
import sg.bigo.cupid.serviceroomapi.chatboard.types.BaseChatBoardMsg;
import sg.bigo.cupid.serviceroomapi.chatboard.types.NormalText;
import sg.bigo.cupid.serviceroom.roomoperate.proto.PCSLeavingRoom;
import org.robolectric.shadows.ShadowToast;
import sg.bigo.standin.ServerSession;
import sg.bigo.svcapi.proto.ProtoHelper;
import sg.bigo.cupid.ui.UiJobsTest;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.standin.JoinRoomRequestHandler;
import sg.bigo.standin.LinkdServer;
import sg.bigo.standin.LiveRoomRequestHandler;
import sg.bigo.standin.RtmServer;

/**
 * Joining and leaving rooms as the app does it, over its long connection to the stand-in servers. The room service's
 * listeners are made once (as in the app's process), and register their pushes with the first test's service process:
 * the test that needs a push of theirs runs first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RoomJoinJobsTest {
    /** The media servers (one for the test class: the app's media engine is made once). */
    static final RtmServer media = startMedia();
    LinkdServer server;
    LiveRoomRequestHandler rooms;
    JoinRoomRequestHandler joins;
    IRoomService service;
    static boolean started;
    long me;

    static RtmServer startMedia() {
        try {
            return new RtmServer();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    /** The user logs in (phone and pin code); the app's room service starts as the app's start starts it. */
    @Before
    public void setUp() throws Exception {
        server = UiJobsTest.bindService();
        rooms = new LiveRoomRequestHandler(server);
        joins = new JoinRoomRequestHandler(rooms, server);
        server.handlers.add(rooms);
        server.handlers.add(joins);
        me = logInAndStartRooms(server, 13900000021L);
        service = ServiceLocator.getInstance(IRoomService.class);
    }

    @After
    public void tearDown() throws InterruptedException {
        leave(server);
    }

    /**
     * The phone's user logs in (phone and pin code) against the server, whose room handlers the caller has added, and
     * the room service starts as the app's start starts it, with the media servers' setting (once: its parts are made
     * once, as in the app's process); returns the user's uid. Shared by the room service's tests.
     */
    public static long logInAndStartRooms(LinkdServer server, long phone) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        sg.bigo.sdk.context.AppContextHolder.getInstance(app);
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
        EnvConfig.setCustomTobServer("127.0.0.1", media.port());
        RoomScreenJobsTest.loginByPinCode(server, phone);
        if (!started) {
            ServiceLocator.getInstance(IRoomService.class).init(app, true, EnvConfig.getCustomTobIp(), EnvConfig.getCustomTobPort());
            started = true;
        }
        return server.uidOfPhone(phone);
    }

    /** Joins a room by its id, as a user's profile does (RoomRouter); returns whether the user is then in it. */
    public static boolean join(long roomId) throws InterruptedException {
        RoomRouter.Companion.joinRoom(UiJobsTest.host(), "", roomId, null, EJoinEntrance.CPDRoomJoinEntryUserProfile, null);
        return await(ServiceLocator.getInstance(IRoomService.class)::isInRoom);
    }

    /** The user starts their own room living (its id from the room server) and is in it; returns the room's id. */
    public static long startMyRoom() throws InterruptedException {
        IRoomService service = ServiceLocator.getInstance(IRoomService.class);
        GetRoomIdRes id = RoomServiceJobsTest.<GetRoomIdRes>await(service::getRoomId);
        assertEquals(ERoomErrorCode.RoomSuccessc, id.getErrorCode());
        service.joinMyRoom("My room", id.getRoomId(), ERoomType.CUPID_ROOM, ESecretType.NORMAL_ROOM, EVoiceRoomVideoEnableType.UNKNOWN,
                EJoinEntrance.CPDRoomJoinEntryCreate, EJoinReason.NORMAL, ServiceLocator.getInstance(RoomStatService.class).getStatId());
        assertTrue(await(service::isInRoom));
        return id.getRoomId();
    }

    /** The test's end: out of any room (a join that failed waits for this leave too), then out of the server. */
    public static void leave(LinkdServer server) throws InterruptedException {
        ServiceLocator.getInstance(IRoomService.class).leaveCurRoom(ELeaveRoomReason.CPDRoomLogoutReasonNormal);
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // the client's threads quit before its server goes, so no late connection failure outlives the test
        sg.bigo.cupid.servicelogin.LoginJobsTest.newProcess(true);
        UiJobsTest.unbind(server);
    }

    /**
     * A room joined by its id: the room server lets the user in, the media channel is joined, the RTM client is
     * logged in and in the room's channel (another member's chat-board text on it reaches the board), and the session
     * holds the room; leaving tells the room server, leaves the RTM channel and ends the session.
     */
    @Test
    public void joinARoomByIdThenLeave() throws InterruptedException {
        rooms.openRoom(5000L, 777L, "Ann's room", 0, 0);
        rooms.enter(5000L, 777L);
        assertTrue(join(5000L));
        assertEquals(5000L, RoomServiceKtKt.getRoomEntity().getRoomId());
        assertEquals(777L, RoomServiceKtKt.getRoomEntity().getOwnerUid());
        assertEquals("room_5000", RoomServiceKtKt.getRoomEntity().getChannelId());
        assertEquals(EJoinRoomErrorCode.PL_LIVING_SUCCESS, service.getLastJoinRoomRes());
        assertTrue(joins.members(5000L).contains(me));
        assertTrue(await(() -> media.online(String.valueOf(me)) && media.members("room_5000") == 1));
        // another member's chat-board text, as the room's RTM channel carries it, reaches the board
        ChatBoardBroadcast text = new ChatBoardBroadcast();
        text.setType(ChatBoardTypes.NOMRAL_TEXT.getType());
        text.setRoomId(5000L);
        text.setSenderUid(777L);
        text.setUserName("Ann");
        text.setContent("{\"content\":\"hi\",\"userLevel\":3}");
        List<BaseChatBoardMsg> heard = new java.util.concurrent.CopyOnWriteArrayList<>();
        ChatBoardCallback board = heard::add;
        ServiceLocator.getInstance(IChatBoardApi.class).registerChatBoardBroadcast(board);
        java.nio.ByteBuffer packet = ProtoHelper.protoToByteBuffer(ChatBoardBroadcast.URI, text);
        assertEquals(1, media.pushToChannel("room_5000", "777", Arrays.copyOf(packet.array(), packet.limit())));
        assertTrue(await(() -> !heard.isEmpty()));
        ServiceLocator.getInstance(IChatBoardApi.class).removeBroadcast(board);
        assertEquals("Ann", heard.get(0).getNickname());
        assertEquals(new NormalText("hi", 3), heard.get(0).getMsg());

        service.leaveCurRoom(ELeaveRoomReason.CPDRoomLogoutReasonNormal);
        assertTrue(await(() -> !joins.members(5000L).contains(me)));
        assertTrue(await(() -> media.members("room_5000") == 0));
        assertFalse(service.isInRoom());
        assertEquals(0L, RoomServiceKtKt.getRoomEntity().getRoomId());
    }

    /** Another user's client, whose requests the test hands to the room server itself. */
    static ServerSession client(long uid) {
        return new ServerSession() {
            @Override
            public long uid() {
                return uid;
            }

            @Override
            public void send(java.nio.ByteBuffer packet) {
            }
        };
    }

    static List<Long> uids(List<PullUserInfo> users) {
        List<Long> uids = new ArrayList<>();
        for (PullUserInfo user : users) {
            uids.add(user.getUid());
        }
        return uids;
    }

    /**
     * The owner starts their room living (its id from the room server) and is in it; the member list comes from the
     * room server; the owner's kick puts a member out, once (a second kick of the same user finds them gone).
     */
    @Test
    public void ownerStartsTheRoomListsItsMembersAndKicksOne() throws InterruptedException {
        long roomId = startMyRoom();
        assertTrue(service.getRoomEntity().isMyRoom());
        assertEquals(0, joins.state(roomId));
        assertEquals("room_" + roomId, service.getRoomEntity().getChannelId());

        rooms.enter(roomId, 801L);
        rooms.enter(roomId, 802L);
        List<PullUserInfo> members = RoomServiceJobsTest.<List<PullUserInfo>>await(cont -> service.sendGetRoomUserList(0L, 20, 0L, cont));
        assertEquals(Arrays.asList(me, 801L, 802L), uids(members));

        service.kickOne(801L);
        assertTrue(await(() -> "已将对方踢出房间".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertEquals(Arrays.asList(me, 802L), joins.members(roomId));
        service.kickOne(801L);
        assertTrue(await(() -> "对方已不在房间".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
    }

    /** A room whose owner has stopped living is not entered, nor a secret room without an invitation. */
    @Test
    public void joinRefusedForARoomNotLivingOrSecretWithoutInvitation() throws InterruptedException {
        rooms.openRoom(5200L, 777L, "closed", 0, 0);
        rooms.enter(5200L, 777L);
        PCSLeavingRoom ownerLeaves = new PCSLeavingRoom();
        ownerLeaves.setRoomId(5200L);
        joins.handle(client(777L), ProtoHelper.protoToByteBuffer(ownerLeaves.uri(), ownerLeaves));
        RoomRouter.Companion.joinRoom(sg.bigo.cupid.ui.UiJobsTest.host(), "", 5200L, null, EJoinEntrance.CPDRoomJoinEntryUserProfile, null);
        assertTrue(await(() -> service.getLastJoinRoomRes() == EJoinRoomErrorCode.CPDJoinRoomLocalErrorOwnerIsLeaving));
        assertFalse(service.isInRoom());
        assertFalse(joins.members(5200L).contains(me));
        service.leaveCurRoom(ELeaveRoomReason.CPDRoomLogoutReasonNormal);

        rooms.openRoom(5300L, 778L, "secret", 0, 1);
        assertTrue(await(() -> !service.isJoiningRoom()));
        RoomRouter.Companion.joinRoom(sg.bigo.cupid.ui.UiJobsTest.host(), "", 5300L, null, EJoinEntrance.CPDRoomJoinEntryUserProfile, null);
        assertTrue(await(() -> service.getLastJoinRoomRes() == EJoinRoomErrorCode.PL_LIVING_NO_AUTH));
        assertFalse(service.isInRoom());
    }

    /** A member put out by the owner leaves the room and may not come back. */
    @Test
    public void aMemberPutOutByTheOwnerLeavesAndIsRefusedAgain() throws InterruptedException {
        rooms.openRoom(5100L, 777L, "Bob's room", 0, 0);
        rooms.enter(5100L, 777L);
        assertTrue(join(5100L));
        // the owner's kick, from the owner's own client
        PCSKickOneReq kick = new PCSKickOneReq();
        kick.setRoomId(5100L);
        kick.setUid(me);
        joins.handle(client(777L), ProtoHelper.protoToByteBuffer(kick.uri(), kick));
        assertTrue(await(() -> !service.isInRoom()));
        assertEquals(0L, service.getRoomEntity().getRoomId());

        RoomRouter.Companion.joinRoom(sg.bigo.cupid.ui.UiJobsTest.host(), "", 5100L, null, EJoinEntrance.CPDRoomJoinEntryUserProfile, null);
        assertTrue(await(() -> service.getLastJoinRoomRes() == EJoinRoomErrorCode.PL_LIVING_KICK_FOR_ROOM));
        assertFalse(service.isInRoom());
        assertEquals("你已被踢出该房间，暂时无法进入", String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    /** The member list's first page, come back while the room is logged in but its media channel still joining, is kept. */
    @Test
    public void membersListedOnJoining() throws InterruptedException {
        rooms.openRoom(5500L, 777L, "Ann's room", 0, 0);
        rooms.enter(5500L, 777L);
        assertTrue(join(5500L));
        // the session as the room's login (onLoginRoom) leaves it, before the media channel is joined
        RoomServiceKtKt.getRoomSession().changeRoomState(ERoomState.LoginedRoom);
        service.getRoomEntity().getRoomUser().clear();
        RoomServiceJobsTest.<List<PullUserInfo>>await(cont -> service.sendGetRoomUserList(0L, 20, 0L, cont));
        assertTrue(uids(service.getRoomEntity().getRoomUser()).contains(777L));
    }
}
