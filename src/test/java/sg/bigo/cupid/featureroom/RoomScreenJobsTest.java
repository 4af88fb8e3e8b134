package sg.bigo.cupid.featureroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import sg.bigo.common.AppContext;
import sg.bigo.cupid.env.EnvConfig;
import sg.bigo.cupid.featureroom.cupidroom.activity.CupidRoomActivity;
import sg.bigo.cupid.featureroom.cupidroom.applymic.ApplyMicView;
import sg.bigo.cupid.servicecontactinfo.ContactInfoJobsTest;
import sg.bigo.cupid.proto.linkd.LinkdHelper;
import sg.bigo.cupid.serviceloginapi.ISignupProfile;
import sg.bigo.cupid.serviceloginapi.LoginService;
import sg.bigo.cupid.serviceroomapi.EJoinRoomErrorCode;
import sg.bigo.cupid.serviceroomapi.EventCenter;
import sg.bigo.cupid.serviceroomapi.IRoomService;
import sg.bigo.cupid.serviceroomapi.forbidhint.ForbidHintShowCallback;
import sg.bigo.cupid.serviceroomapi.RoomRouter;
import sg.bigo.cupid.serviceroomapi.roomoperate.EJoinEntrance;
import sg.bigo.cupid.ui.UiJobsTest;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.standin.AccountRequestHandler;
import sg.bigo.standin.JoinRoomRequestHandler;
import sg.bigo.standin.LinkdServer;
import sg.bigo.standin.LiveRoomRequestHandler;
import sg.bigo.standin.RoomMicRequestHandler;
import sg.bigo.standin.RtmServer;
import sg.bigo.standin.UserInfoRequestHandler;

/** The room screen as a user works it, over the app's long connection to the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class RoomScreenJobsTest {
    private LinkdServer server;

    static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    /**
     * Logs the phone's user in with the pin code the stand-in server sends, signing a new user up as the sign-up page
     * does (the profile, then a login with the cookie it gives back); returns once the login has answered and the long
     * connection stands.
     */
    public static void loginByPinCode(LinkdServer server, long phone) throws InterruptedException {
        LoginService login = ServiceLocator.getInstance(LoginService.class);
        AtomicReference<Object> sent = new AtomicReference<>();
        login.getPinCode(phone, code -> {
            sent.set(code);
            return Unit.INSTANCE;
        });
        assertTrue(await(() -> sent.get() != null));
        AtomicReference<Object> answer = new AtomicReference<>();
        login.loginByPinCode(phone, server.pinCodeSentTo(phone), step -> {
            if (step.resCode == 426) {
                ServiceLocator.getInstance(ISignupProfile.class).writeRegisterUserInfo(step.account, step.uid, step.ticket,
                        (short) 1, (short) 0, 0, "User " + phone, "", signedUp -> {
                            login.loginByCookie(signedUp.uid, signedUp.ticket, code -> {
                                answer.set(code);
                                return Unit.INSTANCE;
                            });
                            return Unit.INSTANCE;
                        });
            } else {
                answer.set(step);
            }
            return Unit.INSTANCE;
        });
        assertTrue(await(() -> answer.get() != null && LinkdHelper.isConnected()));
    }

    /**
     * The user's own profile on the server; the app keeps its name and gender as it does when the main page's start
     * asks for it once the long connection is up (IUserInfo.initBaseInfo).
     */
    static void ownProfile(UserInfoRequestHandler profiles, sg.bigo.cupid.servicecontactinfoapi.UserExtraInfo mine) throws InterruptedException {
        profiles.signUp(mine, 0, false);
        ServiceLocator.getInstance(sg.bigo.cupid.servicecontactinfoapi.IUserInfo.class).initBaseInfo();
        assertTrue(await(() -> sg.bigo.cupid.proto.config.ProtoConfig.getGender() == mine.getUser_base().getSex()
                && mine.getUser_base().getName().equals(sg.bigo.cupid.proto.config.ProtoConfig.getNickName())));
    }

    /** Answers the room screen's exit confirmation with its button. */
    static void answerExit(CupidRoomActivity screen, int button) throws InterruptedException {
        assertTrue(await(() -> {
            DialogFragment exit = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("ExitRoomDialog");
            return exit != null && exit.getView() != null && !exit.isRemoving();
        }));
        screen.getSupportFragmentManager().findFragmentByTag("ExitRoomDialog").requireView().findViewById(button).performClick();
    }

    /**
     * Taps a control whose action needs a bound phone, as the user does: until the account's phone is known the app
     * asks for a bind (its dialog) and asks the account service (AccountImpl.getUserInfo); once that answer tells the
     * phone the user logged in with, the user closes the ask and taps again.
     */
    static void tapPastTheBindAsk(androidx.fragment.app.FragmentActivity screen, View control) throws InterruptedException {
        control.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment ask = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("BindPhoneDialog");
        if (ask != null) {
            sg.bigo.cupid.serviceaccountapi.AccountService account = ServiceLocator.getInstance(sg.bigo.cupid.serviceaccountapi.AccountService.class);
            assertTrue(await(() -> !account.isNeedBindPhone()));
            ask.requireView().findViewById(sg.bigo.cupid.featureaccount.R.id.bindPhoneClose).performClick();
            Thread.sleep(700); // a control takes one tap in 600 ms (the mic switch)
            control.performClick();
        }
    }

    @After
    public void tearDown() throws InterruptedException {
        if (service != null) {
            leaveRoom();
        }
        UiJobsTest.unbind(server);
    }

    /** Leaves the user's room, so that the next test joins afresh; returns whether the room service is then out of it. */
    static boolean leaveRoom() throws InterruptedException {
        IRoomService service = ServiceLocator.getInstance(IRoomService.class);
        service.leaveCurRoom(sg.bigo.cupid.serviceroomapi.ELeaveRoomReason.CPDRoomLogoutReasonNormal);
        return await(() -> !service.isInRoom());
    }

    private LiveRoomRequestHandler rooms;
    private JoinRoomRequestHandler joins;
    private IRoomService service;
    private long me;
    private RoomMicRequestHandler mic;
    private UserInfoRequestHandler profiles;

    private CupidRoomActivity joinAndOpen(int roomType) throws Exception {
        return joinAndOpen(roomType, null);
    }

    /** Logs a user in against the stand-in servers, joins room 5100 ("Bo's room" of user 778, of the type) through RoomRouter (or the link given, as the system opens it) and opens its screen. */
    private CupidRoomActivity joinAndOpen(int roomType, String link) throws Exception {
        join(roomType, link);
        assertTrue(await(service::isInRoom));

        // the join routes to the room screen ("/cupid/cupidroom", CupidRoomRouter) with the room's id
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CupidRoomActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(5100L, intent.getLongExtra("room_id", 0));
        return Robolectric.buildActivity(CupidRoomActivity.class, intent).setup().get();
    }

    /** Logs a user in and starts the join of room 5100 (of the type) through RoomRouter, or of the link given. */
    private void join(int roomType, String link) throws Exception {
        RtmServer media = new RtmServer();
        server = UiJobsTest.bindService();
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        sg.bigo.sdk.context.AppContextHolder.getInstance(app);
        com.facebook.drawee.backends.pipeline.Fresco.initialize(app);
        rooms = new LiveRoomRequestHandler(server);
        joins = new JoinRoomRequestHandler(rooms, server);
        server.handlers.add(rooms);
        server.handlers.add(joins);
        mic = new RoomMicRequestHandler(rooms, server);
        server.handlers.add(mic);
        profiles = new UserInfoRequestHandler();
        server.handlers.add(profiles);
        AccountRequestHandler accounts = new AccountRequestHandler();
        accounts.logins = server;
        server.handlers.add(accounts);
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
        EnvConfig.setCustomTobServer("127.0.0.1", media.port());
        // a new process: the running status that the login stores is kept in this test's application
        org.robolectric.util.ReflectionHelpers.setField(sg.bigo.cupid.pref.AppPrefs.getInstance(), "prefs", null);
        loginByPinCode(server, 13900000031L);
        me = server.uidOfPhone(13900000031L);
        profiles.signUp(ContactInfoJobsTest.profile(me, "Lin"), 0, false);
        profiles.signUp(ContactInfoJobsTest.profile(778L, "Bo"), 0, false);
        service = ServiceLocator.getInstance(IRoomService.class);
        service.init(app, true, "", 0);
        rooms.openRoom(5100L, 778L, "Bo's room", roomType, 0);
        rooms.enter(5100L, 778L);
        if (link == null) {
            RoomRouter.Companion.joinRoom(sg.bigo.cupid.ui.UiJobsTest.host(), "", 5100L, null, EJoinEntrance.CPDRoomJoinEntryUserProfile, null);
        } else {
            Robolectric.buildActivity(sg.bigo.cupid.deeplink.DeepLinkCupidActivity.class,
                    new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link))).create();
        }
    }

    /** A room link opened by a logged-in user joins that room and opens its screen. */
    @Test
    public void aRoomLinkJoinsTheRoomAndOpensItsScreen() throws Exception {
        CupidRoomActivity screen = joinAndOpen(0, "cupid://roomenter?roomId=5100");
        assertEquals("Bo's room", ((TextView) screen.findViewById(R.id.tv_room_name)).getText().toString());
    }

    /** Opens the room screen of a room link as the link's screen starts it: before the join of the room (of the type) runs. */
    private CupidRoomActivity openBeforeTheJoin(int roomType, long roomId) throws Exception {
        join(roomType, "cupid://roomenter?roomId=" + roomId);
        // the link's screen hands the link on (first in the queue), which starts the room screen before the join runs
        shadowOf(Looper.getMainLooper()).runOneTask();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(roomId, intent.getLongExtra("room_id", 0));
        org.robolectric.android.controller.ActivityController<CupidRoomActivity> created =
                Robolectric.buildActivity(CupidRoomActivity.class, intent).create();
        assertTrue(created.get().findViewById(R.id.join_room_loading) != null && !service.isJoiningRoom() && !service.isInRoom());
        return created.start().postCreate(null).resume().visible().get();
    }

    /**
     * A link to a room that is not there: the room screen opens on its loading step, the join fails with the toast of
     * the server's code (3, no such room) and the screen shows the room's ending, whose close closes it.
     */
    @Test
    public void aLinkToARoomThatIsNotThereEndsTheRoomScreen() throws Exception {
        CupidRoomActivity screen = openBeforeTheJoin(0, 5200L);
        assertTrue(await(() -> screen.findViewById(R.id.closeRoom) != null));
        assertEquals("进入房间失败，错误码：3", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!service.isInRoom());
        // the ending is shown, the loading page over it gone
        assertTrue(screen.findViewById(R.id.closeRoom).isShown());
        assertEquals(0, ((android.view.ViewGroup) screen.findViewById(R.id.join_room_loading)).getChildCount());
        screen.findViewById(R.id.closeRoom).performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * A join of a room that is not there fails before its screen is created: the screen, created then, shows the ending,
     * and leaves the failed join, so that the room service takes the next join (of room 5100).
     */
    @Test
    public void aRoomScreenCreatedAfterItsJoinFailedShowsTheEndingAndLeavesTheJoin() throws Exception {
        join(0, "cupid://roomenter?roomId=5300");
        assertTrue(await(() -> service.getLastJoinRoomRes() == EJoinRoomErrorCode.PL_LIVING_NO_LIVING_INFO));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CupidRoomActivity screen = Robolectric.buildActivity(CupidRoomActivity.class, intent).setup().get();
        assertTrue(await(() -> screen.findViewById(R.id.closeRoom) != null));
        assertTrue(screen.findViewById(R.id.closeRoom).isShown());
        assertEquals(0, ((android.view.ViewGroup) screen.findViewById(R.id.join_room_loading)).getChildCount());
        RoomRouter.Companion.joinRoom(UiJobsTest.host(), "", 5100L, null, EJoinEntrance.CPDRoomJoinEntryUserProfile, null);
        assertTrue(await(service::isInRoom));
    }

    /**
     * A room screen opened before the join (the room's type not yet known) of a voice room lays the voice room's layout,
     * seats and name once the join succeeds.
     */
    @Test
    public void aVoiceRoomScreenOpenedBeforeTheJoinLaysTheVoiceRoom() throws Exception {
        CupidRoomActivity screen = openBeforeTheJoin(2, 5100L);
        assertTrue(await(() -> service.isInRoom() && screen.findViewById(R.id.voiceRoomSeat2) != null));
        assertTrue(screen.findViewById(R.id.applyMic1) == null);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.join_room_loading) == null);
        assertEquals("Bo's room", ((TextView) screen.findViewById(R.id.tv_room_name)).getText().toString());
    }

    /**
     * After a join the room screen shows the room's chat board (its welcome notice first) and its apply button, which
     * applies for a seat through the room service; its close control leaves the room and closes the screen.
     */
    @Test
    public void roomScreenShowsTheChatBoardAppliesForASeatAndLeaves() throws Exception {
        CupidRoomActivity screen = joinAndOpen(0);
        Application app = RuntimeEnvironment.getApplication();
        RecyclerView board = screen.findViewById(R.id.rv_message_list);
        assertTrue(await(() -> board.getAdapter() != null && board.getAdapter().getItemCount() > 0));
        board.measure(0, 0);
        board.layout(0, 0, 1000, 1000);
        TextView notice = board.getChildAt(0).findViewById(R.id.tv_notify_message);
        assertTrue(notice.getText().toString().contains("欢迎来到相亲房"));
        // the board is drawn, the notice with its official icon (a span that draws a bitmap)
        board.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1000, 1000, android.graphics.Bitmap.Config.ARGB_8888)));

        // the user (the microphone allowed) applies for a seat with the apply button
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ApplyMicView apply = screen.findViewById(R.id.applyMic1);
        assertTrue(await(apply.getButton()::isEnabled));
        assertEquals("申请上麦", apply.getButton().getText().toString());
        tapPastTheBindAsk(screen, apply.getButton());
        assertTrue(await(() -> rooms.waiting(5100L).contains(me)));

        // leaving asks first: a cancel (to the back key) stays, a confirm (to the close control) leaves
        screen.onBackPressed();
        answerExit(screen, R.id.btn_cancel);
        assertTrue(!screen.isFinishing() && service.isInRoom());
        screen.findViewById(R.id.iv_close_room).performClick();
        answerExit(screen, R.id.btn_confirm);
        assertTrue(screen.isFinishing());
        assertTrue(await(() -> !joins.members(5100L).contains(me)));
        assertTrue(!service.isInRoom());
    }

    /**
     * The cupid room's manager lays the top bar (the room's name, id and online count) and the chat input: a text sent
     * there is taken by the server and shows on the chat board; the count opens the online list; the host's hint
     * shows; the exit leaves.
     */
    @Test
    public void topBarShowsTheRoomChatInputSendsAndExitLeaves() throws Exception {
        CupidRoomActivity screen = joinAndOpen(0);
        TextView name = screen.findViewById(R.id.tv_room_name);
        assertEquals("Bo's room", name.getText().toString());
        assertEquals("ID 5100", ((TextView) screen.findViewById(R.id.tv_room_id)).getText().toString());
        TextView owner = screen.findViewById(R.id.tv_room_owner);
        assertTrue(await(() -> "Bo".equals(owner.getText().toString())));
        TextView online = screen.findViewById(R.id.tv_online_count);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(await(() -> "在线 2".equals(online.getText().toString())));

        EditText input = screen.findViewById(R.id.et_chat_input);
        input.setText("hello room");
        screen.findViewById(R.id.btn_chat_send).performClick();
        assertEquals("", input.getText().toString());
        RecyclerView board = screen.findViewById(R.id.rv_message_list);
        assertTrue(await(() -> {
            board.measure(0, 0);
            board.layout(0, 0, 1000, 3000);
            for (int i = 0; i < board.getChildCount(); i++) {
                TextView text = board.getChildAt(i).findViewById(R.id.tv_chat_message);
                if (text != null && text.getText().toString().contains("hello room")) {
                    return true;
                }
            }
            return false;
        }));

        online.performClick();
        assertTrue(await(() -> {
            DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("OnlineUserListDialog");
            RecyclerView list = dialog == null || dialog.getView() == null ? null : dialog.getView().findViewById(R.id.onlineUserList);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
        }));

        // the room service's hint to a host away for long shows its count-down
        EventCenter.getPublisher(ForbidHintShowCallback.class).onForbidHintShowNotify(30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        DialogFragment hint = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("ForbidHintDialog");
        assertTrue(((TextView) hint.requireView().findViewById(R.id.tv_message)).getText().toString().contains("28"));
        hint.dismiss();

        screen.findViewById(R.id.iv_close_room).performClick();
        answerExit(screen, R.id.btn_confirm);
        assertTrue(screen.isFinishing());
        assertTrue(await(() -> !joins.members(5100L).contains(me)));
    }

    /** A seven-seat room's manager lays the bar with the contribution rank, which lists the givers of the room's owner. */
    @Test
    public void sevenRoomTopBarOpensTheOwnersContributionRank() throws Exception {
        CupidRoomActivity screen = joinAndOpen(1);
        profiles.signUp(ContactInfoJobsTest.profile(901L, "Cy"), 0, false);
        mic.give(5100L, 901L, 778L, 7);
        screen.findViewById(R.id.tv_top_contributions).performClick();
        assertTrue(await(() -> {
            DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("ContributionListDialog");
            RecyclerView list = dialog == null || dialog.getView() == null ? null : dialog.getView().findViewById(R.id.contriList);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
        }));
        View rank = screen.getSupportFragmentManager().findFragmentByTag("ContributionListDialog").requireView();
        assertTrue(await(() -> ((TextView) rank.findViewById(R.id.contriListTitle)).getText().toString().startsWith("Bo")));
        assertTrue(((TextView) rank.findViewById(R.id.contriRoseNum)).getText().toString().contains("7"));
    }
}
