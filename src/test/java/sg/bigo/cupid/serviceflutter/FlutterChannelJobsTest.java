/*
 * Sends method calls on the "kyiv" Flutter channel as Dart would, and checks what the app answers.
 * Each test first opens a KYIVActivity through KyivManager, which gives TwinsFlutterHost.instance
 * an engine. It then joins a LoopbackLinkd to an in-process server whose handlers hold follows,
 * friends, gifts or profiles, and installs that link as the proto source. fromDart posts a call,
 * and waitFor pumps the main looper until an answer lands. An answer is read as an Object[] with a
 * status string at index 0 and the payload map or list at index 1. setUp and tearDown reset the
 * host and the proto source around each test, so no state carries from one test to the next.
 */
package sg.bigo.cupid.serviceflutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import sg.bigo.common.AppContext;
import sg.bigo.cupid.report.FlutterRouter;
import sg.bigo.cupid.servicecontactinfo.ContactInfoJobsTest;
import sg.bigo.cupid.servicegiftapi.IGiftHistoryApi;
import sg.bigo.cupid.servicegiftapi.c.GiftInfo;
import sg.bigo.cupid.servicemainpage.MainPageJobsTest;
import sg.bigo.cupid.ui.UiJobsTest;
import sg.bigo.kyiv.KYIVActivity;
import sg.bigo.kyiv.KyivManager;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.sdk.push.LoopbackLinkd;
import sg.bigo.standin.FollowRequestHandler;
import sg.bigo.standin.FriendRequestHandler;
import sg.bigo.standin.GiftRequestHandler;
import sg.bigo.standin.LinkdServer;
import sg.bigo.standin.UserInfoRequestHandler;
import sg.bigo.twins.TwinsFlutterHost;

@RunWith(RobolectricTestRunner.class)
public class FlutterChannelJobsTest {
    private Application app;
    private LoopbackLinkd link;
    /**
     * The service binding made in setUp, kept only to hand back to unbind; the tests' local
     * LoopbackLinkd.Server variables of the same name shadow it.
     */
    private LinkdServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the service process bound, as the app's start has it before it sets Flutter up
        server = UiJobsTest.bindService();
        AppContext.init(app);
        // Cleared before each test, so fromDart reaches the engine of the page this test opens,
        // not one left by an earlier test.
        TwinsFlutterHost.instance = null;
        // Set to -1 so the openActivity call asserted true in openFlutterPage is not held back by
        // KyivManager's minimum open interval.
        KyivManager.minOpenIntervalMs = -1;
    }

    @After
    public void tearDown() {
        // The proto source is unset before the link closes, so a request from a later test does
        // not go to a closed link.
        ProtoSourceHelper.setProtoSource(null);
        if (link != null) {
            link.close();
        }
        // Hands back the binding from setUp; it runs even in tests that never set link.
        UiJobsTest.unbind(server);
    }

    /** A Flutter page's call on the kyiv channel, as Dart makes it; the answers it gets back. */
    private List<Object> fromDart(String method, Object args) {
        // A copy-on-write list, because the reply callback may add from another thread while
        // waitFor keeps calling isEmpty on the main thread.
        List<Object> replies = new CopyOnWriteArrayList<>();
        DartExecutor dart = TwinsFlutterHost.instance.flutterEngine.getDartExecutor();
        // The call goes straight to the executor's handler for "kyiv" with replies::add as the
        // reply, so whatever the channel answers, including null, becomes one list entry.
        dart.handleMessageFromDart("kyiv", new MethodCall(method, args), replies::add);
        return replies;
    }

    private void openFlutterPage() {
        // The router is initialised before the page opens, so KyivManager can route "home/page".
        ServiceLocator.getInstance(FlutterRouter.class).init(app);
        assertTrue(KyivManager.openActivity("home/page", null, 1));
        // The intent KyivManager started is taken from the shadow application, and setup() takes
        // the activity through create, start and resume, so the page is live before any call.
        Robolectric.buildActivity(KYIVActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    private static void waitFor(List<Object> replies) throws InterruptedException {
        // Polls at most 500 times, 10 ms apart (about 5 s), idling the main looper each time so
        // that posted replies run. On timeout it returns without failing, and the caller's get(0)
        // then fails.
        for (int i = 0; i < 500 && replies.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** A Flutter page follows a matchmaker through the follow channel; a call without the uid is refused with -1. */
    @Test
    public void flutterPageFollowsAMatchmaker() throws InterruptedException {
        openFlutterPage();
        LoopbackLinkd.Server server = new LoopbackLinkd.Server();
        FollowRequestHandler follows = new FollowRequestHandler();
        server.handlers.add(follows);
        // The link speaks as uid 8401. Following 8402 with option 1 is expected to come back with
        // code 0.
        link = new LoopbackLinkd(server, 8401L);
        link.setConnected(true);
        ProtoSourceHelper.setProtoSource(link);
        Map<String, Object> args = new HashMap<>();
        args.put("option", 1);
        args.put("uid", 8402L);
        List<Object> replies = fromDart("platform://follow/switchFollowStatus", args);
        waitFor(replies);
        // The code is read from the payload map at index 1 of the envelope.
        assertEquals(0, ((Map) ((Object[]) replies.get(0))[1]).get("code"));
        // Only uid is removed and option stays 1, so the -1 below comes from the missing target.
        args.remove("uid");
        replies = fromDart("platform://follow/switchFollowStatus", args);
        waitFor(replies);
        assertEquals(-1, ((Map) ((Object[]) replies.get(0))[1]).get("code"));
    }

    /** The Flutter friend page asks the app for a page of friends, with their profiles; a method the app has no channel for is not implemented. */
    @Test
    public void flutterPageGetsTheFriendList() throws InterruptedException {
        openFlutterPage();
        LoopbackLinkd.Server server = new LoopbackLinkd.Server();
        FriendRequestHandler friends = new FriendRequestHandler();
        server.handlers.add(friends);
        UserInfoRequestHandler profiles = new UserInfoRequestHandler();
        profiles.signUp(ContactInfoJobsTest.profile(8302L, "Fay"), 0, false);
        // ContactInfoJobsTest.connect joins user 8301 to a server that has both the profile
        // handler and the friend handler, so buddies come back with names.
        link = ContactInfoJobsTest.connect(8301L, profiles, server);
        friends.makeFriends(8301L, 8302L);

        Map<String, Object> args = new HashMap<>();
        args.put("page", 1);
        args.put("pageSize", 20);
        List<Object> replies = fromDart("platform://friend/friendList", args);
        waitFor(replies);
        Object[] envelope = (Object[]) replies.get(0);
        assertEquals("success", envelope[0]);
        Map answer = (Map) envelope[1];
        assertEquals(0, answer.get("code"));
        // data is a list of buddy maps; the only friend, 8302, carries the name Fay from its
        // profile.
        Map buddy = (Map) ((List) answer.get("data")).get(0);
        assertEquals(8302L, buddy.get("uid"));
        assertEquals("Fay", buddy.get("name"));

        // An unknown method is answered with null at once, with no waitFor; get(0) reads that
        // null.
        assertEquals(null, fromDart("platform://friend/noSuchCall", args).get(0));
    }

    /**
     * A Flutter page shows the gifts the user received, newest first, with the senders' profiles and the gifts' names
     * and prices; a received gift stays unseen until the received history is fetched.
     */
    @Test
    public void flutterPageShowsTheGiftHistory() throws InterruptedException {
        openFlutterPage();
        LoopbackLinkd.Server server = new LoopbackLinkd.Server();
        GiftRequestHandler gifts = new GiftRequestHandler();
        server.handlers.add(gifts);
        GiftInfo rose = new GiftInfo();
        rose.giftId = 5;
        rose.name = "rose";
        rose.price = 10;
        // Rose (id 5, price 10) is published so the server can name and price the gift records
        // below.
        gifts.publish(rose, (short) 0);
        UserInfoRequestHandler profiles = new UserInfoRequestHandler();
        profiles.signUp(ContactInfoJobsTest.profile(8502L, "Gus"), 0, false);
        link = ContactInfoJobsTest.connect(8501L, profiles, server);
        // The first record, from 8502 to 8501 with a count of 3, is the only gift 8501 received;
        // the second goes the other way and must not appear.
        gifts.recordGift(8502L, 8501L, 5, 3, 1000L, "for you");
        gifts.recordGift(8501L, 8502L, 5, 1, 1001L, "");
        IGiftHistoryApi history = ServiceLocator.getInstance(IGiftHistoryApi.class);
        // Before any fetch the received status is true, because the new gift is still unseen.
        assertEquals(true, MainPageJobsTest.await(history::getRecvGiftStatus));

        Map<String, Object> args = new HashMap<>();
        args.put("option", 0);
        args.put("timestamp", 0L);
        // Option 0 with timestamp 0 asks for the received side from the start; only Gus's gift
        // comes back.
        List<Object> replies = fromDart("platform://giftrecord/fetchGiftHistory", args);
        waitFor(replies);
        List received = (List) ((Object[]) replies.get(0))[1];
        assertEquals(1, received.size());
        Map gift = (Map) received.get(0);
        assertEquals("Gus", gift.get("userName"));
        assertEquals("rose", gift.get("giftName"));
        // 30 is the record's count of 3 times the rose's price of 10.
        assertEquals(30, gift.get("giftPrice"));
        // Fetching the received history marks the gift seen, so the status turns false.
        assertEquals(false, MainPageJobsTest.await(history::getRecvGiftStatus));
    }

    /** A Flutter page asks for another user's profile: its fields and marriage wishes under the page's keys; an unknown user gets null. */
    @Test
    public void flutterPageGetsAProfile() throws InterruptedException {
        openFlutterPage();
        UserInfoRequestHandler profiles = new UserInfoRequestHandler();
        sg.bigo.cupid.servicecontactinfoapi.UserExtraInfo hal = ContactInfoJobsTest.profile(8602L, "Hal");
        // A height of 178 is set on the user base before sign-up, so it should come back under
        // "height".
        hal.getUser_base().setHeight((short) 178);
        profiles.signUp(hal, 0, false);
        // An empty LoopbackLinkd.Server is passed, so only the profile handler answers here.
        link = ContactInfoJobsTest.connect(8601L, profiles, new LoopbackLinkd.Server());
        Map<String, Object> args = new HashMap<>();
        args.put("uid", 8602L);
        List<Object> replies = fromDart("platform://common/fetchUserProfile", args);
        waitFor(replies);
        Map profile = (Map) ((Object[]) replies.get(0))[1];
        assertEquals("Hal", profile.get("name"));
        // Read through Number, because the boxed type of the height in the map is not fixed by the
        // channel.
        assertEquals(178, ((Number) profile.get("height")).intValue());
        // No marriage wishes were set, so date_location is the empty string, not null.
        assertEquals("", profile.get("date_location"));

        args.put("uid", 8603L);
        replies = fromDart("platform://common/fetchUserProfile", args);
        waitFor(replies);
        // 8603 never signed up: the envelope still arrives, but its payload is null.
        assertEquals(null, ((Object[]) replies.get(0))[1]);
    }
}
