package sg.bigo.cupid.featurecontactinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import sg.bigo.cupid.UIProcessRailwayTask;
import sg.bigo.cupid.featurecontactinfo.widget.UserInRoomStatusBar;
import sg.bigo.cupid.featureroom.cupidroom.giftpanel.GiftPanelComponent;
import sg.bigo.cupid.featuresetting.SettingScreensTest;
import sg.bigo.cupid.pref.UserPrefs;
import sg.bigo.cupid.proto.YYServiceJobsTest;
import sg.bigo.cupid.report.FlutterRouter;
import sg.bigo.cupid.servicecontactinfo.ContactInfoJobsTest;
import sg.bigo.cupid.servicecontactinfoapi.IUserInfo;
import sg.bigo.cupid.servicecontactinfoapi.UserExtraInfo;
import sg.bigo.cupid.servicegiftapi.c.GiftInfo;
import sg.bigo.cupid.serviceroomapi.loversbinding.ILoversBinding;
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType;
import sg.bigo.cupid.ui.UiJobsTest;
import sg.bigo.kyiv.KYIVActivity;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.sdk.push.LoopbackLinkd;
import sg.bigo.standin.ChargeRequestHandler;
import sg.bigo.standin.FriendRequestHandler;
import sg.bigo.standin.GiftRequestHandler;
import sg.bigo.standin.LinkdServer;
import sg.bigo.standin.LiveRoomRequestHandler;
import sg.bigo.standin.RecommendRequestHandler;
import sg.bigo.standin.RoomRequestHandler;
import sg.bigo.standin.UserInfoRequestHandler;

/** The profile page as a user sees it. */
@RunWith(RobolectricTestRunner.class)
public class ContactInfoScreenTest {
    private LinkdServer server;
    private LoopbackLinkd link;
    private LoopbackLinkd.Server linkd;
    FriendRequestHandler friends;
    LiveRoomRequestHandler rooms;
    RoomRequestHandler couples = new RoomRequestHandler();
    RecommendRequestHandler likes = new RecommendRequestHandler();
    UserInfoRequestHandler profiles;

    @Before
    public void setUp() throws Exception {
        server = UiJobsTest.bindService();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        linkd = new LoopbackLinkd.Server();
        friends = new FriendRequestHandler();
        rooms = new LiveRoomRequestHandler(linkd);
        linkd.handlers.add(friends);
        linkd.handlers.add(rooms);
        linkd.handlers.add(couples);
        linkd.handlers.add(likes);
        profiles = new UserInfoRequestHandler();
        UserExtraInfo ann = ContactInfoJobsTest.profile(7402L, "Ann");
        ann.getUser_base().setShortid(123456);
        ann.getUser_base().setSex((short) 2);
        ann.getUser_base().setSignature("Looking for a hiking partner");
        ann.setEducation((short) 4);
        profiles.signUp(ann, 0, false);
        profiles.signUp(ContactInfoJobsTest.profile(7401L, "Me"), 0, false);
        profiles.signUp(ContactInfoJobsTest.profile(7405L, "Bob"), 0, false);
        link = ContactInfoJobsTest.connect(7401L, profiles, linkd);
    }

    @After
    public void tearDown() {
        ProtoSourceHelper.setProtoSource(null);
        link.close();
        UiJobsTest.unbind(server);
    }

    static ContactInfoActivity open(long uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactInfoActivity.class).putExtra("INFO_UID", uid);
        return Robolectric.buildActivity(ContactInfoActivity.class, intent).setup().get();
    }

    static String text(ContactInfoActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Another user's profile shows the server's profile of them, and a like button (no gift) for a user who is no friend and not liked yet. */
    @Test
    public void profileShowsTheUsersInfo() throws Exception {
        ContactInfoActivity page = open(7402L);
        assertTrue(SettingScreensTest.await(() -> text(page, R.id.nickname).equals("Ann")));
        assertEquals(page.getString(R.string.contactinfo_id, 123456), text(page, R.id.id_tv));
        assertEquals("Looking for a hiking partner", text(page, R.id.findfriend_declaration));
        assertEquals(View.VISIBLE, page.findViewById(R.id.extrainfo).getVisibility());
        assertTrue(SettingScreensTest.await(() -> page.findViewById(R.id.contactinfo_like_layout).getVisibility() == View.VISIBLE));
        assertFalse(SettingScreensTest.await(() -> page.findViewById(R.id.contactinfo_gift_layout).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, page.findViewById(R.id.contactinfo_msg_layout).getVisibility());
    }

    /** A man's and a woman's profile (sex 1 and 0, as the sign-up page sends them) without partner wishes: each one's default wish. */
    @Test
    public void profilesWithoutPartnerWishesShowTheDefaultWish() throws Exception {
        UserExtraInfo man = ContactInfoJobsTest.profile(7407L, "Max");
        man.getUser_base().setSex((short) 1);
        profiles.signUp(man, 0, false);
        profiles.signUp(ContactInfoJobsTest.profile(7408L, "Eva"), 0, false);
        ContactInfoActivity his = open(7407L);
        assertTrue(SettingScreensTest.await(() -> text(his, R.id.nickname).equals("Max")));
        assertEquals("Looking for a kind, caring woman", text(his, R.id.merry_required_info));
        ContactInfoActivity hers = open(7408L);
        assertTrue(SettingScreensTest.await(() -> text(hers, R.id.nickname).equals("Eva")));
        assertEquals("Looking for a kind, caring man", text(hers, R.id.merry_required_info));
    }

    /** The in-room bar shows the kind of room the user is in, with its wave playing. */
    @Test
    public void roomBarShowsTheRoomTheUserIsIn() throws Exception {
        rooms.openRoom(9001L, 7409L, "Tea", ERoomType.CUPID_ROOM.getRoomType(), 0);
        rooms.enter(9001L, 7402L);
        ContactInfoActivity page = open(7402L);
        UserInRoomStatusBar bar = page.findViewById(R.id.userInRoomStatusBar);
        assertTrue(SettingScreensTest.await(() -> bar.getVisibility() == View.VISIBLE && bar.getSvgaView().isAnimating()));
        assertEquals(page.getString(R.string.contactinfo_in_normal_room), text(page, R.id.tv_in_room));
    }

    /** A tap on the bar of a user in no room joins nothing and says why. */
    @Test
    public void tapOnTheRoomBarOfAUserInNoRoomSaysWhy() throws Exception {
        assertEquals(0, YYServiceJobsTest.loginByCookie(7401L));
        ContactInfoActivity page = open(7402L);
        page.findViewById(R.id.userInRoomStatusBar).performClick();
        String why = page.getString(R.string.contactinfo_not_on_mic);
        assertTrue(SettingScreensTest.await(() -> why.equals(ShadowToast.getTextOfLatestToast())));
    }

    /** A like goes to the server; the page then offers a message, and the user's page opened again a gift. */
    @Test
    public void likeOffersTheMessageButton() throws Exception {
        // the user's own profile on the server is filled in; the app keeps that as the main page's start asks for it
        UserExtraInfo me = ContactInfoJobsTest.profile(7401L, "Me");
        me.getUser_base().setLocation("\u5317\u4eac");
        me.setEducation((short) 4);
        me.getMarry_required_info().setAge("25-30");
        profiles.signUp(me, 0, false);
        ServiceLocator.getInstance(IUserInfo.class).initBaseInfo();
        assertTrue(SettingScreensTest.await(() -> UserPrefs.getInstance().isOneMorePersonalInfoFilled() && UserPrefs.getInstance().isOneMoreMarryInfoFilled()));
        // a like goes out with a like message: the chats are up, as the process's start brings them
        assertEquals(0, YYServiceJobsTest.loginByCookie(7401L));
        RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient("sg.bigo.cupid.content.provider.initializer").release();
        new UIProcessRailwayTask(RuntimeEnvironment.getApplication()).initImService();
        ContactInfoActivity page = open(7402L);
        assertTrue(SettingScreensTest.await(() -> page.findViewById(R.id.contactinfo_like_layout).getVisibility() == View.VISIBLE));
        page.findViewById(R.id.contactinfo_like_layout).performClick();
        assertTrue(SettingScreensTest.await(() -> page.findViewById(R.id.contactinfo_msg_layout).getVisibility() == View.VISIBLE));
        assertTrue(likes.likes(7401L, 7402L));
        ContactInfoActivity again = open(7402L);
        assertTrue(SettingScreensTest.await(() -> again.findViewById(R.id.contactinfo_gift_layout).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, again.findViewById(R.id.contactinfo_like_layout).getVisibility());
    }

    /** The gift panel opened from a profile lists the profile's gifts (gift type 8); the gift picked goes to the server, paid from the roses. */
    @Test
    public void giftFromAProfileReachesTheServer() throws Exception {
        GiftRequestHandler gifts = new GiftRequestHandler();
        GiftInfo rose = new GiftInfo();
        rose.giftId = 5;
        rose.name = "rose";
        rose.price = 10;
        rose.roomType = 8;
        rose.sendGiftNum = 1;
        gifts.publish(rose, (short) 0);
        ChargeRequestHandler bank = new ChargeRequestHandler();
        gifts.payFrom(bank);
        bank.setRoses(7401L, 15);
        linkd.handlers.add(gifts);
        ContactInfoActivity page = open(7402L);
        page.findViewById(R.id.contactinfo_gift_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GiftPanelComponent panel = (GiftPanelComponent) page.getSupportFragmentManager().getFragments().get(0);
        ViewPager pager = panel.requireView().findViewById(sg.bigo.cupid.featureroom.R.id.vp_gift);
        assertTrue(SettingScreensTest.await(() -> pager.getChildCount() > 0));
        RecyclerView list = (RecyclerView) pager.getChildAt(0);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 400);
        list.getChildAt(0).performClick();
        panel.requireView().findViewById(sg.bigo.cupid.featureroom.R.id.tv_send_gift).performClick();
        assertTrue(SettingScreensTest.await(() -> bank.roses(7401L) == 5));
    }

    /** One's own page's edit button opens the profile editor, a Flutter page that stays open, with Flutter set up as the app's start does. */
    @Test
    public void editButtonOpensTheFlutterProfileEditor() throws Exception {
        ServiceLocator.getInstance(FlutterRouter.class).init(RuntimeEnvironment.getApplication());
        assertEquals(0, YYServiceJobsTest.loginByCookie(7401L));
        ContactInfoActivity page = open(7401L);
        page.findViewById(R.id.tbTrans).findViewById(R.id.ivRight_2).performClick();
        Intent editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("bigodate_flutter/modifyprofile", editor.getStringExtra("$libraryUri"));
        // the page stays open
        assertFalse(Robolectric.buildActivity(KYIVActivity.class, editor).setup().get().isFinishing());
    }

    /** One's own page shows one's lover; once the couple ends, the lover row goes. */
    @Test
    public void ownPageShowsTheLoverUntilTheCoupleEnds() throws Exception {
        ServiceLocator.getInstance(ILoversBinding.class).bindLover(7401L, 7405L, (code, text) -> { });
        assertEquals(0, YYServiceJobsTest.loginByCookie(7401L));
        ContactInfoActivity page = open(7401L);
        assertTrue(SettingScreensTest.await(() -> page.getLoverInfo() != null));
        assertEquals("Bob", page.getLoverInfo().getName());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rlLoverState).getVisibility());
        page.contactInfoViewModel.releaseLover(7405L, "Bob");
        assertTrue(SettingScreensTest.await(() -> page.findViewById(R.id.rlLoverState).getVisibility() == View.GONE));
    }

    static void menu(ContactInfoActivity page, int item) {
        page.clickMenu();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(page.getString(item)).performClick();
    }

    /** A user moved into the black list from the menu and out again: the page says so and offers to block them again. */
    @Test
    public void movedIntoAndOutOfTheBlackList() throws Exception {
        ContactInfoActivity page = open(7402L);
        menu(page, R.string.contactinfo_menu_black);
        assertTrue(SettingScreensTest.await(page::isInBlackList));
        menu(page, R.string.contactinfo_menu_move_black);
        String done = page.getString(R.string.contactinfo_move_outof_black_list_success);
        assertTrue(SettingScreensTest.await(() -> done.equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(page.isInBlackList());
        assertTrue(friends.blackList(7401L).isEmpty());
    }

    /** A viewer without a photo sees the user's base info but not their extra info. */
    @Test
    public void viewerWithoutAPhotoSeesNoExtraInfo() throws Exception {
        UserExtraInfo me = ContactInfoJobsTest.profile(7406L, "New");
        me.getUser_base().setAvatar("");
        profiles.signUp(me, 0, false);
        assertEquals(0, YYServiceJobsTest.loginByCookie(7406L));
        ContactInfoActivity page = open(7402L);
        assertTrue(SettingScreensTest.await(() -> page.findViewById(R.id.extrainfo_layout).getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, page.findViewById(R.id.baseinfo_layout).getVisibility());
    }
}
