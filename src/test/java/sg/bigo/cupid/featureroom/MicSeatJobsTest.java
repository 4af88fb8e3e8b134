package sg.bigo.cupid.featureroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sg.bigo.cupid.featureroom.RoomScreenJobsTest.await;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;


import sg.bigo.common.AppContext;
import sg.bigo.cupid.env.EnvConfig;
import sg.bigo.cupid.featureroom.cupidroom.activity.CupidRoomActivity;
import sg.bigo.cupid.featureroom.cupidroom.applymic.ApplyMicView;
import sg.bigo.cupid.featureroom.media.beauty.BeautyModeManager;
import sg.bigo.cupid.featureroom.widget.seat.voiceroom.VoiceRoomSeatView;
import sg.bigo.cupid.guide.GuideViewMask;
import sg.bigo.cupid.servicecontactinfo.ContactInfoJobsTest;
import sg.bigo.cupid.serviceroom.micinvite.proto.SessionInfo;
import sg.bigo.cupid.serviceroomapi.IRoomService;
import sg.bigo.cupid.serviceroomapi.RoomRouter;
import sg.bigo.cupid.serviceroomapi.EventCenter;
import sg.bigo.cupid.serviceroomapi.micopt.IFirstApplyMicCallBack;
import sg.bigo.cupid.serviceroomapi.roomoperate.EJoinEntrance;
import sg.bigo.cupid.serviceroomapi.roomoperate.EJoinReason;
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType;
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType;
import sg.bigo.cupid.serviceroomapi.roomoperate.EVoiceRoomVideoEnableType;
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService;
import sg.bigo.cupid.servicecontactinfoapi.UserExtraInfo;
import sg.bigo.cupid.ui.UiJobsTest;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.standin.AccountRequestHandler;
import sg.bigo.standin.JoinRoomRequestHandler;
import sg.bigo.standin.LinkdServer;
import sg.bigo.standin.LiveRoomRequestHandler;
import sg.bigo.standin.FollowRequestHandler;
import sg.bigo.standin.FriendRequestHandler;
import sg.bigo.standin.InviteRoomRequestHandler;
import sg.bigo.standin.ServerSession;
import sg.bigo.standin.MicInviteRequestHandler;
import sg.bigo.standin.RoomMicRequestHandler;
import sg.bigo.standin.RtmServer;
import sg.bigo.standin.UserInfoRequestHandler;
import sg.bigo.svcapi.proto.ProtoHelper;

/** The cupid room's mic seats on the room screen, over the long connection to the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class MicSeatJobsTest {
    private LinkdServer server;

    @After
    public void tearDown() throws InterruptedException {
        RoomScreenJobsTest.leaveRoom();
        UiJobsTest.unbind(server);
    }

    static UserExtraInfo profile(long uid, String name) {
        UserExtraInfo info = ContactInfoJobsTest.profile(uid, name);
        info.getUser_base().setAvatar("");
        return info;
    }

    static String text(View seat, int id) {
        TextView view = seat.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    private LiveRoomRequestHandler rooms;
    private RoomMicRequestHandler mic;
    private MicInviteRequestHandler invites;
    private UserInfoRequestHandler profiles;
    private final FollowRequestHandler follows = new FollowRequestHandler();
    private long me;

    /**
     * Logs a user (Al, a man) in against the stand-in servers and opens room 5200 of the type, Bo's (778) or, when
     * {@code mine}, the user's own, with Bo and Amy (779) in it and Amy on the given seat; returns the user's uid.
     */
    private long openRoom(long phone, int roomType, boolean mine, short amysSeat) throws Exception {
        RtmServer media = new RtmServer();
        server = UiJobsTest.bindService();
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        sg.bigo.sdk.context.AppContextHolder.getInstance(app);
        com.facebook.drawee.backends.pipeline.Fresco.initialize(app); // as the app's start does
        rooms = new LiveRoomRequestHandler(server);
        profiles = new UserInfoRequestHandler();
        profiles.signUp(profile(778L, "Bo"), 0, false);
        profiles.signUp(profile(779L, "Amy"), 0, false);
        profiles.signUp(profile(780L, "Cy"), 0, false);
        server.handlers.add(rooms);
        server.handlers.add(new JoinRoomRequestHandler(rooms, server));
        mic = new RoomMicRequestHandler(rooms, server);
        server.handlers.add(mic);
        invites = new MicInviteRequestHandler(rooms, server);
        server.handlers.add(invites);
        server.handlers.add(profiles);
        server.handlers.add(follows);
        server.handlers.add(new FriendRequestHandler());
        AccountRequestHandler accounts = new AccountRequestHandler();
        accounts.logins = server;
        server.handlers.add(accounts);
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
        EnvConfig.setCustomTobServer("127.0.0.1", media.port());
        RoomScreenJobsTest.loginByPinCode(server, phone);
        me = server.uidOfPhone(phone);
        UserExtraInfo al = profile(me, "Al");
        al.getUser_base().setSex((short) 1);
        RoomScreenJobsTest.ownProfile(profiles, al);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ServiceLocator.getInstance(IRoomService.class).init(app, true, "", 0);
        rooms.openRoom(5200L, mine ? me : 778L, "Bo's room", roomType, 0);
        rooms.enter(5200L, 778L);
        rooms.enter(5200L, 779L);
        rooms.seat(5200L, amysSeat, 779L);
        return me;
    }

    /** Joins room 5200 through RoomRouter (its owner starts it, when {@code mine}) and opens its screen. */
    private CupidRoomActivity joinAndOpen(boolean mine) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IRoomService service = ServiceLocator.getInstance(IRoomService.class);
        if (mine) {
            service.joinMyRoom("Bo's room", 5200L, ERoomType.CUPID_ROOM, ESecretType.NORMAL_ROOM, EVoiceRoomVideoEnableType.UNKNOWN,
                    EJoinEntrance.CPDRoomJoinEntryCreate, EJoinReason.NORMAL, ServiceLocator.getInstance(RoomStatService.class).getStatId());
        } else {
            RoomRouter.Companion.joinRoom(sg.bigo.cupid.ui.UiJobsTest.host(), "", 5200L, null, EJoinEntrance.CPDRoomJoinEntryUserProfile, null);
        }
        assertTrue(await(service::isInRoom));
        Intent intent = new Intent(app, CupidRoomActivity.class).putExtra("room_id", 5200L);
        CupidRoomActivity screen = Robolectric.buildActivity(CupidRoomActivity.class, intent).setup().get();
        assertTrue(await(() -> screen.findViewById(R.id.cupid_mic_container) != null
                && ((android.view.ViewGroup) screen.findViewById(R.id.cupid_mic_container)).getChildCount() > 0));
        return screen;
    }

    /**
     * After a join the room screen shows the room's seats as the server has them: the owner on the owner's
     * seat and the woman on hers, by name; on the empty seat of the user's gender (the man's) the apply
     * entry, whose tap applies for a seat through the room service; the woman's seat has none. A user the server
     * then puts on a seat is shown on it.
     */
    @Test
    public void seatsShowTheirUsersAndAnEmptySeatApplies() throws Exception {
        long me = openRoom(13900000032L, 0, false, (short) 2);
        CupidRoomActivity screen = joinAndOpen(false);
        View owner = screen.findViewById(R.id.roomOwnerSeat);
        View man = screen.findViewById(R.id.manSeat);
        View woman = screen.findViewById(R.id.womanSeat);
        assertTrue(await(() -> text(owner, R.id.room_id_cupid_nickname).equals("Bo")
                && text(woman, R.id.room_id_cupid_nickname).equals("Amy")));
        assertEquals("", text(man, R.id.room_id_cupid_nickname));
        assertEquals(View.GONE, woman.findViewById(R.id.room_id_cupid_beauty_apply_mic_view).getVisibility());

        ApplyMicView apply = man.findViewById(R.id.room_id_cupid_beauty_apply_mic_view);
        assertTrue(await(() -> apply.getVisibility() == View.VISIBLE && apply.getButton().isEnabled()));
        assertEquals("申请上麦", apply.getButton().getText().toString());
        RoomScreenJobsTest.tapPastTheBindAsk(screen, apply.getButton());
        assertTrue(await(() -> rooms.waiting(5200L).contains(me)));

        // a man put on the man's seat while the screen is up is shown on it, and the seat's apply entry goes
        rooms.enter(5200L, 780L);
        mic.seat(5200L, (short) 1, 780L);
        assertTrue(await(() -> text(man, R.id.room_id_cupid_nickname).equals("Cy") && apply.getVisibility() == View.GONE));
    }

    /** A seven-seat room's screen shows its owner on the matchmaker's seat and each user on their seat, also one seated later. */
    @Test
    public void sevenSeatRoomShowsWhoIsOnItsSeats() throws Exception {
        openRoom(13900000033L, 1, false, (short) 3);
        CupidRoomActivity screen = joinAndOpen(false);
        View owner = screen.findViewById(R.id.matchMakerSeat);
        View third = screen.findViewById(R.id.sevenRoomSeat3);
        assertTrue(await(() -> text(owner, R.id.room_id_cupid_nickname).equals("Bo")
                && text(third, R.id.room_id_cupid_nickname).equals("Amy")));
        assertEquals("", text(screen.findViewById(R.id.sevenRoomSeat5), R.id.room_id_cupid_nickname));
        rooms.enter(5200L, 780L);
        mic.seat(5200L, (short) 5, 780L);
        assertTrue(await(() -> text(screen.findViewById(R.id.sevenRoomSeat5), R.id.room_id_cupid_nickname).equals("Cy")));
    }

    /**
     * A seven-seat room's guest sees the apply button below the seats; its tap applies for a seat at the server, and
     * the button then offers to take the apply back, which a second tap does.
     */
    @Test
    public void sevenSeatRoomsGuestAppliesForASeat() throws Exception {
        long me = openRoom(13900000038L, 1, false, (short) 3);
        CupidRoomActivity screen = joinAndOpen(false);
        assertTrue(await(() -> screen.findViewById(R.id.apply_for_mic_container).findViewById(R.id.applyMic1) != null));
        ApplyMicView apply = screen.findViewById(R.id.apply_for_mic_container).findViewById(R.id.applyMic1);
        assertTrue(await(() -> apply.getButton().isEnabled() && "申请上麦".contentEquals(apply.getButton().getText())));
        apply.getButton().performClick();
        assertTrue(await(() -> rooms.waiting(5200L).contains(me)));
        assertTrue(await(() -> "取消申请".contentEquals(apply.getButton().getText())));
        // a second tap takes the apply back
        apply.getButton().performClick();
        assertTrue(await(() -> !rooms.waiting(5200L).contains(me) && "申请上麦".contentEquals(apply.getButton().getText())));
    }

    /**
     * A voice room's screen shows its owner on the owner's seat and each user on their seat (seats 1 to 8, numbered 2
     * to 9), on the voice room's seat view: an empty seat shows its empty image and no name; the owner's seat its tag; a
     * closed mic the mute icon.
     */
    @Test
    public void voiceRoomShowsWhoIsOnItsSeats() throws Exception {
        openRoom(13900000036L, 2, false, (short) 4);
        CupidRoomActivity screen = joinAndOpen(false);
        View owner = screen.findViewById(R.id.roomOwnerSeat);
        View amys = screen.findViewById(R.id.voiceRoomSeat5);
        View empty = screen.findViewById(R.id.voiceRoomSeat2);
        assertTrue(amys instanceof VoiceRoomSeatView);
        assertTrue(await(() -> text(owner, R.id.room_id_cupid_nickname).equals("Bo")
                && text(amys, R.id.room_id_cupid_nickname).equals("Amy")));
        assertEquals(View.VISIBLE, owner.findViewById(R.id.room_id_cupid_room_owner_tag).getVisibility());
        assertEquals(View.GONE, amys.findViewById(R.id.room_id_voice_room_empty_portrait).getVisibility());
        assertEquals("5", text(amys, R.id.room_id_cupid_mic_num));
        assertEquals("", text(empty, R.id.room_id_cupid_nickname));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.room_id_voice_room_empty_portrait).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.room_id_cupid_room_owner_tag).getVisibility());
        // a user on a seat who closes their mic shows the mute icon
        assertEquals(View.GONE, amys.findViewById(R.id.room_id_cupid_mute_icon).getVisibility());
        mic.closeMic(5200L, (short) 4);
        assertTrue(await(() -> amys.findViewById(R.id.room_id_cupid_mute_icon).getVisibility() == View.VISIBLE));
    }

    /**
     * On the user's own voice seat the personal setting button opens the panel above it; its beauty switch turns the
     * beauty mode off and closes the panel.
     */
    @Test
    public void thePersonalSettingPanelOnTheUsersVoiceSeatSwitchesBeauty() throws Exception {
        openRoom(13900000037L, 2, false, (short) 4);
        CupidRoomActivity screen = joinAndOpen(false);
        mic.seat(5200L, (short) 1, me);
        View button = screen.findViewById(R.id.voiceRoomSeat2).findViewById(R.id.room_id_cupid_beauty_switch_btn);
        assertTrue(await(() -> button.getVisibility() == View.VISIBLE));
        assertTrue(BeautyModeManager.getInstance().isEnabled());
        button.performClick();
        assertTrue(await(() -> dialog(screen, "PersonalSettingDialog") != null && dialog(screen, "PersonalSettingDialog").getView() != null));
        TextView beauty = dialog(screen, "PersonalSettingDialog").requireView().findViewById(R.id.tv_beauty_switch);
        assertEquals("关闭美颜", beauty.getText().toString());
        beauty.performClick();
        assertTrue(await(() -> dialog(screen, "PersonalSettingDialog") == null));
        assertTrue(!BeautyModeManager.getInstance().isEnabled());
    }

    /**
     * The owner's apply button opens the room's wait list, which shows who applied (their names, from the server);
     * a tap on an applicant's button invites them onto a seat (the server takes the invite) and closes the list.
     */
    @Test
    public void ownersWaitListShowsTheApplicantsAndTakesOne() throws Exception {
        openRoom(13900000034L, 0, true, (short) 2);
        rooms.enter(5200L, 780L);
        rooms.apply(5200L, 780L);
        CupidRoomActivity screen = joinAndOpen(true);
        ApplyMicView button = screen.findViewById(R.id.applyMic1);
        assertTrue(await(button.getButton()::isEnabled));
        button.getButton().performClick();
        assertTrue(await(() -> listShowsOnly(screen, "Cy")));
        TextView take = ((RecyclerView) screen.findViewById(R.id.applyMicList)).getChildAt(0).findViewById(R.id.ensureMic);
        assertEquals("上麦", take.getText().toString());
        take.performClick();
        assertTrue(await(() -> invites.invited(5200L).contains(780L)));
        assertTrue(await(() -> screen.getSupportFragmentManager().findFragmentById(R.id.apply_mic_list_container) == null));
    }

    /**
     * The owner's apply button opens the apply dialog; its online tab lists a user logged in outside the room
     * (Dee), whom the owner picks and invites into the room: the server keeps the invite and the row shows invited.
     */
    @Test
    public void ownerInvitesAnOnlineUserIntoTheRoom() throws Exception {
        openRoom(13900000036L, 0, true, (short) 2);
        profiles.signUp(profile(781L, "Dee"), 0, false);
        ServerSession dee = new ServerSession() {
            @Override
            public long uid() {
                return 781L;
            }

            @Override
            public void send(java.nio.ByteBuffer packet) {
            }
        };
        InviteRoomRequestHandler inviteRoom = new InviteRoomRequestHandler(rooms, profiles, uid -> uid == 781L ? dee : server.find(uid));
        server.handlers.add(inviteRoom);
        CupidRoomActivity screen = joinAndOpen(true);
        ApplyMicView button = screen.findViewById(R.id.applyMic1);
        assertTrue(await(button.getButton()::isEnabled));
        button.getButton().performClick();
        assertTrue(await(() -> screen.findViewById(R.id.tabInviteOnline) != null));
        screen.findViewById(R.id.tabInviteOnline).performClick();
        assertTrue(await(() -> listShowsOnly(screen, "Dee")));
        ((RecyclerView) screen.findViewById(R.id.applyMicList)).getChildAt(0).performClick();
        TextView invite = screen.findViewById(R.id.inviteGuestRoom);
        assertEquals("Invite (1/1)", invite.getText().toString());
        invite.performClick();
        assertTrue(await(() -> inviteRoom.invited(5200L).contains(781L)));
        assertTrue(await(() -> {
            RecyclerView list = screen.findViewById(R.id.applyMicList);
            list.measure(0, 0);
            list.layout(0, 0, 1000, 1000);
            return list.getChildAt(0).findViewById(R.id.invitedStatus).getVisibility() == View.VISIBLE;
        }));
    }

    static DialogFragment dialog(CupidRoomActivity screen, String tag) {
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * A seat shows what the room service reports for its user: the roses they received and their givers' top three
     * (the contributions pulled once the media is in), whose tap opens the user's contribution list; the send-gift
     * icon on another user's seat opens the gift panel for that user.
     */
    @Test
    public void aSeatShowsItsUsersRosesAndGiversAndItsGiftIconOpensThePanel() throws Exception {
        openRoom(13900000032L, 0, false, (short) 2);
        mic.give(5200L, 780L, 779L, 7);
        CupidRoomActivity screen = joinAndOpen(false);
        assertTrue(await(() -> screen.findViewById(R.id.womanSeat) != null));
        View woman = screen.findViewById(R.id.womanSeat);
        assertTrue(await(() -> text(woman, R.id.room_id_cupid_receive_rose_num).equals("7")));
        View givers = woman.findViewById(R.id.room_id_cupid_contribution_top_three);
        assertTrue(await(() -> givers.findViewById(R.id.rankFirstPortrait).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, givers.findViewById(R.id.rankSecondPortrait).getVisibility());
        givers.performClick();
        assertTrue(await(() -> dialog(screen, "ContributionListDialog") != null));
        assertEquals(779L, dialog(screen, "ContributionListDialog").requireArguments().getLong("uid"));

        View gift = woman.findViewById(R.id.room_id_cupid_send_gift_icon);
        assertEquals(View.VISIBLE, gift.getVisibility());
        gift.performClick();
        assertTrue(await(() -> dialog(screen, "GiftPanelComponent") != null));
        assertEquals(779L, dialog(screen, "GiftPanelComponent").requireArguments().getLong("toUid"));
    }

    /**
     * On the seat of a user who is no friend the add-friend button opens the gift panel for them (a gift asks for
     * the friendship); on the owner's seat the follow button follows the owner through the follow service and goes.
     */
    @Test
    public void addFriendOpensTheGiftPanelAndFollowFollowsTheOwner() throws Exception {
        openRoom(13900000032L, 0, false, (short) 2);
        mic.give(5200L, 780L, 779L, 7);
        CupidRoomActivity screen = joinAndOpen(false);
        assertTrue(await(() -> screen.findViewById(R.id.womanSeat) != null));
        View add = screen.findViewById(R.id.womanSeat).findViewById(R.id.room_id_cupid_add_friend_btn);
        assertTrue(await(() -> add.getVisibility() == View.VISIBLE));
        add.performClick();
        assertTrue(await(() -> dialog(screen, "GiftPanelComponent") != null));
        assertEquals(779L, dialog(screen, "GiftPanelComponent").requireArguments().getLong("toUid"));

        View follow = screen.findViewById(R.id.roomOwnerSeat).findViewById(R.id.room_id_cupid_follow_owner_button);
        assertTrue(await(() -> follow.getVisibility() == View.VISIBLE));
        follow.performClick();
        assertTrue(await(() -> follows.follows(me, 778L) && follow.getVisibility() == View.GONE));
    }

    static int icon(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /**
     * On the user's own seat the mic switch closes and opens the user's mic through the seat operations (MicMuteApi):
     * the server applies each and tells the room, and the switch shows the mic's state.
     */
    @Test
    public void theMicSwitchOnTheUsersSeatClosesAndOpensTheirMic() throws Exception {
        openRoom(13900000032L, 0, false, (short) 2);
        CupidRoomActivity screen = joinAndOpen(false);
        mic.seat(5200L, (short) 1, me);
        View micSwitch = screen.findViewById(R.id.manSeat).findViewById(R.id.room_id_cupid_mic_switch);
        assertTrue(await(() -> micSwitch.getVisibility() == View.VISIBLE && icon(micSwitch) == R.drawable.room_icon_mic_open));
        micSwitch.performClick();
        assertTrue(await(() -> icon(micSwitch) == R.drawable.room_icon_mic_close));
        Thread.sleep(700); // the switch takes one tap in 600 ms
        RoomScreenJobsTest.tapPastTheBindAsk(screen, micSwitch);
        assertTrue(await(() -> icon(micSwitch) == R.drawable.room_icon_mic_open));
    }

    /**
     * The owner's seat area shows the room's type; a tap asks first, and the confirm makes the room secret through the
     * server and the media server, which the control then shows; the exclusive room's panel then counts the date's time.
     */
    @Test
    public void ownerMakesTheRoomSecret() throws Exception {
        openRoom(13900000035L, 0, true, (short) 2);
        CupidRoomActivity screen = joinAndOpen(true);
        TextView type = screen.findViewById(R.id.roomTypeSwitch);
        assertEquals(View.VISIBLE, type.getVisibility());
        assertEquals("普通房", type.getText().toString());
        type.performClick();
        FragmentManager area = screen.getSupportFragmentManager().findFragmentById(R.id.cupid_mic_container).getChildFragmentManager();
        assertTrue(await(() -> area.findFragmentByTag("showChangeRoomConfirmDialog") != null
                && area.findFragmentByTag("showChangeRoomConfirmDialog").getView() != null));
        area.findFragmentByTag("showChangeRoomConfirmDialog").requireView().findViewById(R.id.btn_positive).performClick();
        assertTrue(await(() -> "专属房".contentEquals(((TextView) screen.findViewById(R.id.roomTypeSwitch)).getText())));
        assertEquals(ESecretType.SECRET_ROOM, ServiceLocator.getInstance(IRoomService.class).getRoomEntity().getSecretType());
        // the exclusive room's panel shows how long the date has run
        assertTrue(await(() -> screen.findViewById(R.id.exclusive_panel_time) != null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        assertTrue(((TextView) screen.findViewById(R.id.exclusive_panel_time)).getText().toString().startsWith("01:0"));
    }

    /**
     * A man who never applied in a room is shown the guide's mask over the apply button; its tap applies for a seat and
     * takes the guide away, which then is not shown again.
     */
    @Test
    public void firstTimeGuestsGuideAppliesForASeatOnce() throws Exception {
        openRoom(13900000032L, 0, false, (short) 2);
        CupidRoomActivity screen = joinAndOpen(false);
        assertTrue(await(() -> {
            View mask = screen.findViewById(R.id.mask_view);
            return mask != null && mask.getVisibility() == View.VISIBLE;
        }));
        // the mask's hole is over the apply button
        View button = screen.findViewById(R.id.applyMic1);
        int[] mask = new int[2];
        int[] at = new int[2];
        screen.findViewById(R.id.mask_view).getLocationInWindow(mask);
        button.getLocationInWindow(at);
        assertTrue(((GuideViewMask) screen.findViewById(R.id.mask_view)).getHoleRect()
                .contains(at[0] - mask[0] + button.getWidth() / 2f, at[1] - mask[1] + button.getHeight() / 2f));
        RoomScreenJobsTest.tapPastTheBindAsk(screen, screen.findViewById(R.id.mask_view));
        assertTrue(await(() -> rooms.waiting(5200L).contains(me)));
        assertTrue(await(() -> screen.findViewById(R.id.mask_view) == null));
        assertTrue((Boolean) BeautyModeManager.getSettings().getValue("first_apply_mic_guide_show", false, 4));

        EventCenter.getPublisher(IFirstApplyMicCallBack.class).onShowFirstApplyMic();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(screen.findViewById(R.id.mask_view));
    }

    /**
     * A guest without the microphone permission taps apply: the room screen asks for it; denied, nothing is applied, and
     * the next tap asks again; granted, the apply goes to the server.
     */
    @Test
    public void anApplyWithoutTheMicrophoneAsksForItAndAppliesOnceGranted() throws Exception {
        openRoom(13900000039L, 0, false, (short) 2);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        CupidRoomActivity screen = joinAndOpen(false);
        ApplyMicView apply = screen.findViewById(R.id.applyMic1);
        assertTrue(await(apply.getButton()::isEnabled));
        apply.getButton().performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
        answerPermission(screen, PackageManager.PERMISSION_DENIED);
        apply.getButton().performClick();
        assertTrue(shadowOf(screen).getLastRequestedPermission() != asked);
        assertTrue(!rooms.waiting(5200L).contains(me));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        answerPermission(screen, PackageManager.PERMISSION_GRANTED);
        assertTrue(await(() -> rooms.waiting(5200L).contains(me)));
    }

    /**
     * A guest without the microphone taps the apply entry of the empty seat: the room screen asks for it; denied,
     * nothing is applied, and the next tap asks again; granted, the user is on the server's wait list with no other tap.
     */
    @Test
    public void aSeatsApplyWithoutTheMicrophoneAsksForItAndAppliesOnceGranted() throws Exception {
        openRoom(13900000040L, 0, false, (short) 2);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        CupidRoomActivity screen = joinAndOpen(false);
        ApplyMicView apply = screen.findViewById(R.id.manSeat).findViewById(R.id.room_id_cupid_beauty_apply_mic_view);
        assertTrue(await(() -> apply.getVisibility() == View.VISIBLE && apply.getButton().isEnabled()));
        RoomScreenJobsTest.tapPastTheBindAsk(screen, apply.getButton());
        assertTrue(await(() -> shadowOf(screen).getLastRequestedPermission() != null));
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
        answerPermission(screen, PackageManager.PERMISSION_DENIED);
        Thread.sleep(700); // the entry takes one tap in 600 ms
        apply.getButton().performClick();
        assertTrue(await(() -> shadowOf(screen).getLastRequestedPermission() != asked));
        assertTrue(!rooms.waiting(5200L).contains(me));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        answerPermission(screen, PackageManager.PERMISSION_GRANTED);
        assertTrue(await(() -> rooms.waiting(5200L).contains(me)));
    }

    /**
     * A seven-seat room's guest without the microphone taps apply below the seats: the room screen asks for it, and the
     * grant puts the user on the server's wait list with no second tap; the button then offers to take the apply back.
     */
    @Test
    public void sevenSeatRoomsApplyWithoutTheMicrophoneAppliesOnceGranted() throws Exception {
        openRoom(13900000041L, 1, false, (short) 3);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        CupidRoomActivity screen = joinAndOpen(false);
        assertTrue(await(() -> screen.findViewById(R.id.apply_for_mic_container).findViewById(R.id.applyMic1) != null));
        ApplyMicView apply = screen.findViewById(R.id.apply_for_mic_container).findViewById(R.id.applyMic1);
        assertTrue(await(() -> apply.getButton().isEnabled()));
        apply.getButton().performClick();
        assertTrue(await(() -> shadowOf(screen).getLastRequestedPermission() != null));
        assertTrue(!rooms.waiting(5200L).contains(me));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        answerPermission(screen, PackageManager.PERMISSION_GRANTED);
        assertTrue(await(() -> rooms.waiting(5200L).contains(me) && "取消申请".contentEquals(apply.getButton().getText())));
    }

    /**
     * A voice room's guest without the microphone taps an empty seat: the room screen asks for it, and the grant applies
     * for that seat with no second tap (the server tells the room's owner, online here).
     */
    @Test
    public void voiceSeatsApplyWithoutTheMicrophoneAppliesOnceGranted() throws Exception {
        openRoom(13900000042L, 2, false, (short) 4);
        List<ByteBuffer> told = new CopyOnWriteArrayList<>();
        ServerSession owner = new ServerSession() {
            @Override
            public long uid() {
                return 778L;
            }

            @Override
            public void send(ByteBuffer packet) {
                if (ProtoHelper.peekUri(packet) == new SessionInfo().uri()) {
                    told.add(packet);
                }
            }
        };
        server.handlers.remove(invites);
        server.handlers.add(new MicInviteRequestHandler(rooms, uid -> uid == 778L ? owner : server.find(uid)));
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        CupidRoomActivity screen = joinAndOpen(false);
        View empty = screen.findViewById(R.id.voiceRoomSeat2).findViewById(R.id.room_id_voice_room_empty_portrait);
        assertTrue(await(() -> empty.getVisibility() == View.VISIBLE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the room service takes one apply in three seconds
        RoomScreenJobsTest.tapPastTheBindAsk(screen, empty);
        assertTrue(await(() -> shadowOf(screen).getLastRequestedPermission() != null));
        assertTrue(told.isEmpty());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        answerPermission(screen, PackageManager.PERMISSION_GRANTED);
        assertTrue(await(() -> told.size() == 1));
        ByteBuffer packet = told.get(0).duplicate().order(ByteOrder.LITTLE_ENDIAN);
        ProtoHelper.skipHeader(packet);
        SessionInfo apply = new SessionInfo();
        apply.unmarshall(packet);
        assertEquals(me, apply.getMicUid());
        assertEquals(1, apply.getMicNum());
    }

    /**
     * After an apply the room shows what the server holds: the user waits, so the empty seat's entry says so and can't
     * be tapped, and the apply button below the seats is off.
     */
    @Test
    public void anApplyShowsTheUserWaitingOnTheSeatAndTheRow() throws Exception {
        openRoom(13900000043L, 0, false, (short) 2);
        CupidRoomActivity screen = joinAndOpen(false);
        ApplyMicView seat = screen.findViewById(R.id.manSeat).findViewById(R.id.room_id_cupid_beauty_apply_mic_view);
        ApplyMicView row = screen.findViewById(R.id.applyMic1);
        assertTrue(await(() -> row.getButton().isEnabled() && seat.getButton().isEnabled()));
        RoomScreenJobsTest.tapPastTheBindAsk(screen, row.getButton());
        assertTrue(await(() -> rooms.waiting(5200L).contains(me)));
        assertTrue(await(() -> "已申请".contentEquals(seat.getButton().getText())
                && !seat.getButton().isEnabled() && !row.getButton().isEnabled()));
    }

    /** The system's permission page answers the screen's last request. */
    private static void answerPermission(CupidRoomActivity screen, int result) {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result});
        shadowOf(screen).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, Activity.RESULT_OK, answer);
    }

    /** Whether the apply dialog's list shows one row, of the user of that name. */
    private static boolean listShowsOnly(CupidRoomActivity screen, String name) {
        RecyclerView list = screen.findViewById(R.id.applyMicList);
        if (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() != 1) {
            return false;
        }
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list.getChildCount() == 1
                && name.contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.userName)).getText());
    }
}
