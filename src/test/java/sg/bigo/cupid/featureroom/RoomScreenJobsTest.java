package sg.bigo.cupid.featureroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import sg.bigo.common.AppContext;
import sg.bigo.cupid.env.EnvConfig;
import sg.bigo.cupid.featureroom.cupidroom.activity.CupidRoomActivity;
import sg.bigo.cupid.featureroom.cupidroom.applymic.ApplyMicView;
import sg.bigo.cupid.pref.UserPrefs;
import sg.bigo.cupid.proto.linkd.LinkdHelper;
import sg.bigo.cupid.serviceloginapi.LoginService;
import sg.bigo.cupid.serviceroomapi.IRoomService;
import sg.bigo.cupid.serviceroomapi.RoomRouter;
import sg.bigo.cupid.serviceroomapi.roomoperate.EJoinEntrance;
import sg.bigo.cupid.ui.UiJobsTest;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.standin.JoinRoomRequestHandler;
import sg.bigo.standin.LinkdServer;
import sg.bigo.standin.LiveRoomRequestHandler;
import sg.bigo.standin.RtmServer;

/** The room screen as a user works it, over the app's long connection to the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class RoomScreenJobsTest {
    private LinkdServer server;

    static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    @After
    public void tearDown() {
        UiJobsTest.unbind(server);
    }

    /**
     * After a join the room screen shows the room's chat board (its welcome notice first) and its apply button, which
     * applies for a seat through the room service; its close control leaves the room and closes the screen.
     */
    @Test
    public void roomScreenShowsTheChatBoardAppliesForASeatAndLeaves() throws Exception {
        RtmServer media = new RtmServer();
        server = UiJobsTest.bindService();
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        sg.bigo.sdk.context.AppContextHolder.getInstance(app);
        com.facebook.drawee.backends.pipeline.Fresco.initialize(app); // as the app's start does (the seats' portraits)
        LiveRoomRequestHandler rooms = new LiveRoomRequestHandler(server);
        JoinRoomRequestHandler joins = new JoinRoomRequestHandler(rooms, server);
        server.handlers.add(rooms);
        server.handlers.add(joins);
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
        EnvConfig.setCustomTobServer("127.0.0.1", media.port());
        LoginService login = ServiceLocator.getInstance(LoginService.class);
        AtomicReference<Object> sent = new AtomicReference<>();
        login.getPinCode(13900000031L, code -> {
            sent.set(code);
            return Unit.INSTANCE;
        });
        assertTrue(await(() -> sent.get() != null));
        login.loginByPinCode(13900000031L, server.pinCodeSentTo(13900000031L), data -> Unit.INSTANCE);
        assertTrue(await(LinkdHelper::isConnected));
        long me = server.uidOfPhone(13900000031L);
        IRoomService service = ServiceLocator.getInstance(IRoomService.class);
        service.init(app, true, "", 0);
        rooms.openRoom(5100L, 778L, "Bo's room", 0, 0);
        rooms.enter(5100L, 778L);
        RoomRouter.Companion.joinRoom(app, "", 5100L, null, EJoinEntrance.CPDRoomJoinEntryUserProfile, null);
        assertTrue(await(service::isInRoom));

        Intent intent = new Intent(app, CupidRoomActivity.class).putExtra("room_id", 5100L);
        CupidRoomActivity screen = Robolectric.buildActivity(CupidRoomActivity.class, intent).setup().get();
        RecyclerView board = screen.findViewById(R.id.rv_message_list);
        assertTrue(await(() -> board.getAdapter() != null && board.getAdapter().getItemCount() > 0));
        board.measure(0, 0);
        board.layout(0, 0, 1000, 1000);
        TextView notice = board.getChildAt(0).findViewById(R.id.tv_notify_message);
        assertTrue(notice.getText().toString().contains("欢迎来到相亲房"));

        // the user (a bound phone, the microphone allowed) applies for a seat with the apply button
        UserPrefs.getInstance().setBindPhone(me, true);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ApplyMicView apply = screen.findViewById(R.id.applyMic1);
        assertTrue(await(apply.getButton()::isEnabled));
        assertEquals("申请上麦", apply.getButton().getText().toString());
        apply.getButton().performClick();
        assertTrue(await(() -> rooms.waiting(5100L).contains(me)));

        screen.findViewById(R.id.iv_close_room).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(await(() -> !joins.members(5100L).contains(me)));
        assertTrue(!service.isInRoom());
    }
}
