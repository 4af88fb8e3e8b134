/*
 * Drives the room's gift panel, the blast-gift animation and the person card end to end under
 * Robolectric. Each test runs in a fixed order. setUp binds a LinkdServer and initialises the app
 * context and Fresco. joinRoom then registers the room, join and profile handlers, logs a user in
 * by pin code and joins room 5100. After that the test adds its own request handlers, opens
 * CupidRoomActivity and clicks through its views. Asynchronous results are polled with
 * RoomScreenJobsTest.await, which idles the main looper between checks, and tearDown leaves the
 * room and unbinds the server so the next test joins afresh.
 */
package sg.bigo.cupid.featureroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sg.bigo.cupid.featureroom.RoomScreenJobsTest.await;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.Deflater;

import com.opensource.svgaplayer.SVGAImageView;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import sg.bigo.common.AppContext;
import sg.bigo.cupid.UIProcessRailwayTask;
import sg.bigo.cupid.env.EnvConfig;
import sg.bigo.cupid.featureroom.cupidroom.activity.CupidRoomActivity;
import sg.bigo.cupid.common.mvvm.ViewModelHelper;
import sg.bigo.cupid.featureroom.cupidroom.activity.CupidRoomTransferViewModel;
import sg.bigo.cupid.featureroom.cupidroom.giftpanel.GiftPanelComponent;
import sg.bigo.cupid.featureroom.cupidroom.personcard.PersonCardDialog;
import sg.bigo.cupid.widget.BaseConfirmDialog;
import sg.bigo.cupid.servicecontactinfo.ContactInfoJobsTest;
import sg.bigo.cupid.servicegiftapi.GiftService;
import sg.bigo.cupid.servicegiftapi.a.GiftDetail;
import sg.bigo.cupid.servicegiftapi.b.ListCallback;
import sg.bigo.cupid.servicegiftapi.c.GiftInfo;
import sg.bigo.cupid.serviceroomapi.IRoomService;
import sg.bigo.cupid.serviceroomapi.RoomRouter;
import sg.bigo.cupid.serviceroomapi.roomoperate.EJoinEntrance;
import sg.bigo.cupid.ui.UiJobsTest;
import sg.bigo.framework.http.HttpClients;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.standin.ChargeRequestHandler;
import sg.bigo.standin.GiftRequestHandler;
import sg.bigo.standin.JoinRoomRequestHandler;
import sg.bigo.standin.LinkdServer;
import sg.bigo.standin.LiveRoomRequestHandler;
import sg.bigo.standin.RtmServer;
import sg.bigo.standin.UserInfoRequestHandler;

/** The room's gift panel and person card as a user works them, over the long connection to the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class RoomGiftJobsTest {
    /**
     * Bound in setUp. joinRoom and the tests append their request handlers to its handlers list,
     * and tearDown unbinds it.
     */
    LinkdServer server;
    /**
     * Package-private so RoomGuardJobsTest can drive guard events and room entries through the
     * same handler.
     */
    LiveRoomRequestHandler rooms;
    /**
     * The kick test reads this handler's member list of room 5100 to see that uid 778 is gone.
     */
    private JoinRoomRequestHandler joins;

    @Before
    public void setUp() throws Exception {
        // Bound first, because the room and join handlers below are constructed around it.
        server = UiJobsTest.bindService();
        AppContext.init(RuntimeEnvironment.getApplication());
        // Fresco has to be initialised before a room screen inflates its image views.
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        // Both handlers are only constructed here; joinRoom is what adds them to server.handlers.
        rooms = new LiveRoomRequestHandler(server);
        joins = new JoinRoomRequestHandler(rooms, server);
    }

    @After
    public void tearDown() throws InterruptedException {
        // Leaves while the server is still bound; the boolean leaveRoom returns is not checked
        // here.
        RoomScreenJobsTest.leaveRoom();
        UiJobsTest.unbind(server);
    }

    /**
     * Logs in a new user (Mei, by phone) and joins room 5100, Bo's (778) or, when {@code mine}, the user's own with Bo
     * in it; returns the user's uid.
     */
    long joinRoom(long phone, boolean mine) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Called for its effect on the holder; the returned instance is not kept.
        sg.bigo.sdk.context.AppContextHolder.getInstance(app);
        // Registered before the login so that the login and profile requests below find their
        // handlers.
        server.handlers.add(rooms);
        server.handlers.add(joins);
        UserInfoRequestHandler profiles = new UserInfoRequestHandler();
        server.handlers.add(profiles);
        UIProcessRailwayTask.Companion.initPayService(); // as the app's start does
        RoomScreenJobsTest.loginByPinCode(server, phone);
        // The uid the server assigned to this phone at login; the user's own profile is signed up
        // under it.
        long me = server.uidOfPhone(phone);
        profiles.signUp(ContactInfoJobsTest.profile(me, "Mei"), phone, false);
        // Uid 778 gets a profile too, so screens can resolve the owner's or member's name.
        profiles.signUp(ContactInfoJobsTest.profile(778L, "Bo"), 13900000778L, false);
        IRoomService service = ServiceLocator.getInstance(IRoomService.class);
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
        // A fresh RtmServer on loopback, set before service.init below runs.
        EnvConfig.setCustomTobServer("127.0.0.1", new RtmServer().port());
        service.init(app, true, "", 0);
        // The owner is the user when mine is set, else 778. Uid 778 is entered either way, so in
        // the own-room case it is the member the owner can kick.
        rooms.openRoom(5100L, mine ? me : 778L, "a room", 0, 0);
        rooms.enter(5100L, 778L);
        RoomRouter.Companion.joinRoom(sg.bigo.cupid.ui.UiJobsTest.host(), "", 5100L, null, EJoinEntrance.CPDRoomJoinEntryUserProfile, null);
        // await gives up after 400 polls of 50 ms (about 20 s) and then returns false, which fails
        // the join here.
        assertTrue(await(service::isInRoom));
        return me;
    }

    /**
     * In a room the panel lists the room's gifts (which the room screen fetches) and sends the picked one to the user on
     * a seat (the owner): the stand-in takes it (from the sender's roses) and the room's gift listener hears it with the
     * receiver's name, and the panel shows the roses left that the server pushes; a gift the roses left do not cover
     * is refused and the recharge opens, and once it is closed a cheaper gift goes.
     */
    @Test
    public void aGiftPickedInThePanelGoesToTheOwnerAndTheRoomHearsIt() throws Exception {
        // Publishes two gifts, in this order: the rose (price 10) and then the kiss (price 5). The
        // panel lists them in that order, which the clicks on children 0 and 1 below rely on.
        GiftRequestHandler gifts = new GiftRequestHandler();
        GiftInfo rose = new GiftInfo();
        rose.giftId = 3;
        rose.name = "rose";
        rose.price = 10;
        rose.roomType = 1;
        rose.showType = 1;
        rose.sendGiftNum = 1;
        gifts.publish(rose, (short) 0);
        GiftInfo kiss = new GiftInfo();
        kiss.giftId = 6;
        kiss.price = 5;
        kiss.roomType = 1;
        gifts.publish(kiss, (short) 0);
        server.handlers.add(gifts);
        ChargeRequestHandler bank = new ChargeRequestHandler();
        server.handlers.add(bank);
        // Charges for sent gifts are taken from bank's balances, which is why bank.roses(me) drops
        // after a send.
        gifts.payFrom(bank);
        long me = joinRoom(13900000041L, false);
        gifts.befriend(me, 778L);
        // The balance is 15 roses. One rose (10) leaves 5, too few for a second rose, and then the
        // kiss (5) brings it to exactly 0.
        bank.setRoses(me, 15);
        GiftService giftService = ServiceLocator.getInstance(GiftService.class);
        // A thread-safe list, because the room gift listener may be called off the test thread.
        List<String> heard = new CopyOnWriteArrayList<>();
        // Each heard gift is recorded as "<gift name> to <name of first receiver> in <startTime>";
        // the assertion below expects the last part to print as 5100.
        ListCallback room = n -> heard.add(n.info.name + " to " + n.titleMap.get(n.giftIds.get(0)) + " in " + n.startTime);
        giftService.addRoomGiftListener(room);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CupidRoomActivity.class).putExtra("room_id", 5100L);
        CupidRoomActivity screen = Robolectric.buildActivity(CupidRoomActivity.class, intent).setup().get();
        GiftPanelComponent panel = new GiftPanelComponent();
        panel.showPanel(screen.getSupportFragmentManager());
        assertTrue(await(() -> panel.getView() != null));
        ViewPager pager = panel.getView().findViewById(R.id.vp_gift);
        assertTrue(await(() -> pager.getChildCount() > 0));
        RecyclerView page = (RecyclerView) pager.getChildAt(0);
        // The page is measured and laid out by hand; without this the RecyclerView has no child
        // views to read or click.
        page.measure(0, 0);
        page.layout(0, 0, 1000, 400);
        assertEquals("rose", ((TextView) page.getChildAt(0).findViewById(R.id.tv_gift_name)).getText().toString());
        page.getChildAt(0).performClick();
        TextView balance = panel.getView().findViewById(R.id.tv_balance);
        // 15 roses, as set on the bank before the panel opened.
        assertTrue(await(() -> screen.getString(R.string.room_gift_panel_balance, 15L).contentEquals(balance.getText())));
        View send = panel.getView().findViewById(R.id.tv_send_gift);
        send.performClick();
        assertTrue(await(() -> !heard.isEmpty()));
        assertEquals("rose to Bo in 5100", heard.get(0));
        // 15 − 10 for one rose leaves 5.
        assertEquals(5, bank.roses(me));
        // The panel's balance follows the server's push, going from 15 to 5.
        assertTrue(await(() -> screen.getString(R.string.room_gift_panel_balance, 5L).contentEquals(balance.getText())));
        // the room's gift layer shows it as a combo (sender, receiver, count), which leaves after its time
        assertTrue(await(() -> screen.findViewById(R.id.ll_gift_recv) != null
                && "x1".contentEquals(((TextView) screen.findViewById(R.id.ll_gift_recv).findViewById(R.id.gift_2)
                .findViewById(R.id.tv_gift_total_count)).getText())));
        View combo = screen.findViewById(R.id.ll_gift_recv).findViewById(R.id.gift_2);
        assertEquals(View.VISIBLE, combo.getVisibility());
        assertEquals("Mei", ((TextView) combo.findViewById(R.id.tv_sender_name)).getText().toString());
        assertEquals("Bo", ((TextView) combo.findViewById(R.id.tv_receiver_name)).getText().toString());
        // Advances the main looper's clock by 5 s so that the combo's timer runs out and the gift
        // layer is removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(screen.findViewById(R.id.ll_gift_recv));

        // too few roses left for another: the server refuses it and the recharge opens
        assertTrue(await(send::isEnabled));
        // The second rose costs 10 against 5 left, so the server refuses it.
        send.performClick();
        assertTrue(await(() -> screen.getSupportFragmentManager().findFragmentByTag("RechargeRoseDialog") != null));
        // Still only the first gift was heard, and sending stays disabled while the recharge
        // dialog is up.
        assertEquals(1, heard.size());
        assertFalse(send.isEnabled());
        ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("RechargeRoseDialog")).requireDialog().onBackPressed();
        assertTrue(await(send::isEnabled));
        // Child 1 is the second published gift.
        page.getChildAt(1).performClick(); // the kiss
        send.performClick();
        // 5 − 5 for the kiss leaves 0.
        assertTrue(await(() -> bank.roses(me) == 0));
    }

    /**
     * A blast gift (shown as 2) sent in the room: its animation is downloaded from the address the gift names, parsed,
     * and played once over the room with the banner of who sent what to whom; the end of the play takes it away.
     */
    @Test
    public void aBlastGiftSentInTheRoomPlaysItsAnimationWithTheBanner() throws Exception {
        // Serves the movie bytes for the gift's svga_url.
        MockWebServer web = new MockWebServer();
        // an SVGA 2.x movie: a 750 by 400 view box, 20 frames at 20 fps
        byte[] movie = deflate("120e0d00803b44150000c84318142014");
        web.setDispatcher(new Dispatcher() {
            public MockResponse dispatch(RecordedRequest request) {
                // A HEAD request gets only the Content-Length of the movie, and any other method
                // gets the bytes themselves.
                return request.getMethod().equals("HEAD")
                        ? new MockResponse().setHeader("Content-Length", String.valueOf(movie.length))
                        : new MockResponse().setBody(new Buffer().write(movie));
            }
        });
        // Port 0 lets the server pick a free port on loopback; web.url below yields the full
        // address.
        web.start(InetAddress.getByName("127.0.0.1"), 0);
        // Paired with unregister at the end of the test.
        HttpClients.register();
        GiftRequestHandler gifts = new GiftRequestHandler();
        GiftInfo rocket = new GiftInfo();
        rocket.giftId = 4;
        rocket.name = "rocket";
        rocket.roomType = 1;
        rocket.showType = 2;
        // The blast animation is fetched from this URL on the mock server.
        rocket.extraMap.put("svga_url", web.url("/rocket.svga").toString());
        gifts.publish(rocket, (short) 0);
        server.handlers.add(gifts);
        long me = joinRoom(13900000043L, false);
        gifts.befriend(me, 778L);
        GiftService giftService = ServiceLocator.getInstance(GiftService.class);
        List<String> loads = new CopyOnWriteArrayList<>();
        // The callback adds one entry per call; the await below only needs the first.
        giftService.addCallback(() -> loads.add("loaded"));
        giftService.setEnabled(true);
        // Prefetching is what triggers the download; the await waits for the load callback before
        // the room screen opens.
        giftService.prefetchGifts(1);
        assertTrue(await(() -> !loads.isEmpty()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CupidRoomActivity.class).putExtra("room_id", 5100L);
        CupidRoomActivity screen = Robolectric.buildActivity(CupidRoomActivity.class, intent).setup().get();
        // The screen has to have its blast-gift view in place before the gift is sent.
        assertTrue(await(() -> screen.findViewById(R.id.vs_blast_gift_panel) != null));

        GiftDetail detail = new GiftDetail();
        detail.giftId = 5100L;
        detail.count = 4;
        detail.rank = 1;
        detail.maxCount = 1;
        detail.weight = 1;
        detail.giftIds.add(778L);
        // No callbacks are passed; the result is seen only through the blast view that appears.
        giftService.sendGift(detail, null, null);
        assertTrue(await(() -> screen.findViewById(R.id.cl_blast_gift) != null
                && screen.findViewById(R.id.cl_blast_gift).getVisibility() == View.VISIBLE));
        View blast = screen.findViewById(R.id.cl_blast_gift);
        assertEquals("rocket", ((TextView) blast.findViewById(R.id.tv_gift_name)).getText().toString());
        assertEquals("Bo", ((TextView) blast.findViewById(R.id.tv_receiver_name)).getText().toString());
        // The downloaded movie was parsed and is playing.
        assertTrue(((SVGAImageView) blast.findViewById(R.id.iv_svga)).isAnimating());
        // Per the movie's header, 20 frames at 20 fps play for one second, so 3 s of looper time
        // is past the single play and its removal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(screen.findViewById(R.id.cl_blast_gift));
        HttpClients.unregister();
        web.shutdown();
    }

    /**
     * Turns a hex string into bytes, two characters per byte, and zlib-compresses them; for
     * example "1a2b" becomes {0x1a, 0x2b} before deflating.
     */
    static byte[] deflate(String hex) {
        // The length is halved with integer division, so an odd trailing character is ignored.
        byte[] raw = new byte[hex.length() / 2];
        for (int i = 0; i < raw.length; i++) {
            raw[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        // A single deflate call writes into this buffer, so the compressed result must fit in 64
        // bytes. copyOf then trims the buffer to the count written.
        byte[] out = new byte[64];
        return java.util.Arrays.copyOf(out, deflater.deflate(out));
    }

    /**
     * The owner taps a member in the room: the person card shows the member's name and the owner's actions; the owner
     * kicks the member out of the room through the room service, and the card closes.
     */
    @Test
    public void theOwnerOpensAMembersCardAndKicksThemOut() throws Exception {
        // The user owns room 5100 here and uid 778 is a member, so the owner's actions apply to
        // 778.
        joinRoom(13900000042L, true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CupidRoomActivity.class).putExtra("room_id", 5100L);
        CupidRoomActivity screen = Robolectric.buildActivity(CupidRoomActivity.class, intent).setup().get();
        // Setting uid 778 on the view model's clicked-user value is what opens the person card
        // here.
        ViewModelHelper.INSTANCE.getViewModel(screen, CupidRoomTransferViewModel.class).getClickedUserUid().setValue(778L);
        assertTrue(await(() -> screen.getSupportFragmentManager().findFragmentByTag("PersonCardDialog") != null));
        PersonCardDialog card = (PersonCardDialog) screen.getSupportFragmentManager().findFragmentByTag("PersonCardDialog");
        assertTrue(await(() -> card.getView() != null
                && "Bo".contentEquals(((TextView) card.getView().findViewById(R.id.tv_nickname)).getText())));
        // The owner's action row shows only because the viewer owns the room.
        assertEquals(View.VISIBLE, card.getView().findViewById(R.id.ll_owner_op).getVisibility());

        card.getView().findViewById(R.id.tv_kick_room).performClick();
        // The tag is looked up exactly as it is spelled in the code.
        assertTrue(await(() -> screen.getSupportFragmentManager().findFragmentByTag("KickOutComfirmDialog") != null));
        BaseConfirmDialog confirm = (BaseConfirmDialog) screen.getSupportFragmentManager().findFragmentByTag("KickOutComfirmDialog");
        assertTrue(await(() -> confirm.getView() != null));
        confirm.getView().findViewById(sg.bigo.cupid.R.id.btn_confirm).performClick();
        // The kick reaches the join handler, which drops 778 from the room's members.
        assertTrue(await(() -> !joins.members(5100L).contains(778L)));
        // The card's view is gone once the kick has gone through.
        assertTrue(await(() -> card.getView() == null));
    }
}
