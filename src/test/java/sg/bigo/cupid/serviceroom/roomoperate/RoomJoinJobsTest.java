package sg.bigo.cupid.serviceroom.roomoperate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import sg.bigo.cupid.env.EnvConfig;
import sg.bigo.cupid.proto.linkd.LinkdHelper;
import sg.bigo.cupid.serviceloginapi.LoginService;
import sg.bigo.cupid.serviceroom.RoomServiceKtKt;
import sg.bigo.cupid.serviceroomapi.ELeaveRoomReason;
import sg.bigo.cupid.serviceroomapi.EJoinRoomErrorCode;
import sg.bigo.cupid.serviceroomapi.IRoomService;
import sg.bigo.cupid.serviceroomapi.RoomRouter;
import sg.bigo.cupid.serviceroomapi.roomoperate.EJoinEntrance;
import sg.bigo.cupid.ui.UiJobsTest;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.standin.JoinRoomRequestHandler;
import sg.bigo.standin.LinkdServer;
import sg.bigo.standin.LiveRoomRequestHandler;
import sg.bigo.standin.RtmServer;

/** Joining and leaving rooms as the app does it, over its long connection to the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class RoomJoinJobsTest {
    /** The media servers (one for the test class: the app's media engine is made once). */
    static final RtmServer media = startMedia();
    LinkdServer server;
    LiveRoomRequestHandler rooms;
    JoinRoomRequestHandler joins;
    IRoomService service;
    long me;

    static RtmServer startMedia() {
        try {
            return new RtmServer();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    /** The user logs in (phone and pin code); the app's room service starts as the app's start starts it. */
    @Before
    public void setUp() throws Exception {
        server = UiJobsTest.bindService();
        sg.bigo.sdk.context.AppContextHolder.getInstance(RuntimeEnvironment.getApplication());
        rooms = new LiveRoomRequestHandler(server);
        joins = new JoinRoomRequestHandler(rooms, server);
        server.handlers.add(rooms);
        server.handlers.add(joins);
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
        EnvConfig.setCustomTobServer("127.0.0.1", media.port());
        LoginService login = ServiceLocator.getInstance(LoginService.class);
        AtomicReference<Object> sent = new AtomicReference<>();
        login.getPinCode(13900000021L, code -> {
            sent.set(code);
            return Unit.INSTANCE;
        });
        assertTrue(await(() -> sent.get() != null));
        login.loginByPinCode(13900000021L, server.pinCodeSentTo(13900000021L), data -> Unit.INSTANCE);
        assertTrue(await(LinkdHelper::isConnected));
        me = server.uidOfPhone(13900000021L);
        service = ServiceLocator.getInstance(IRoomService.class);
        service.init(app, true, "", 0);
    }

    @After
    public void tearDown() {
        UiJobsTest.unbind(server);
    }

    /**
     * A room joined by its id: the room server lets the user in, the media channel is joined and the session holds
     * the room; leaving tells the room server and ends the session.
     */
    @Test
    public void joinARoomByIdThenLeave() throws InterruptedException {
        rooms.openRoom(5000L, 777L, "Ann's room", 0, 0);
        rooms.enter(5000L, 777L);
        RoomRouter.Companion.joinRoom(RuntimeEnvironment.getApplication(), "", 5000L, null, EJoinEntrance.CPDRoomJoinEntryUserProfile, null);
        assertTrue(await(service::isInRoom));
        assertEquals(5000L, RoomServiceKtKt.getRoomEntity().getRoomId());
        assertEquals(777L, RoomServiceKtKt.getRoomEntity().getOwnerUid());
        assertEquals("room_5000", RoomServiceKtKt.getRoomEntity().getChannelId());
        assertEquals(EJoinRoomErrorCode.PL_LIVING_SUCCESS, service.getLastJoinRoomRes());
        assertTrue(joins.members(5000L).contains(me));

        service.leaveCurRoom(ELeaveRoomReason.CPDRoomLogoutReasonNormal);
        assertTrue(await(() -> !joins.members(5000L).contains(me)));
        assertFalse(service.isInRoom());
        assertEquals(0L, RoomServiceKtKt.getRoomEntity().getRoomId());
    }
}
