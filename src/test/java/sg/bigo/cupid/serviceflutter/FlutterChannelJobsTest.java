package sg.bigo.cupid.serviceflutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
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
import sg.bigo.kyiv.KYIVActivity;
import sg.bigo.kyiv.KyivManager;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.sdk.push.LoopbackLinkd;
import sg.bigo.standin.FriendRequestHandler;
import sg.bigo.standin.UserInfoRequestHandler;
import sg.bigo.twins.TwinsFlutterHost;

@RunWith(RobolectricTestRunner.class)
public class FlutterChannelJobsTest {
    private Application app;
    private LoopbackLinkd link;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        TwinsFlutterHost.instance = null;
        KyivManager.openGate = () -> true;
        KyivManager.minOpenIntervalMs = -1;
    }

    @After
    public void tearDown() {
        ProtoSourceHelper.setProtoSource(null);
        if (link != null) {
            link.close();
        }
    }

    /** A Flutter page's call on the kyiv channel, as Dart makes it; the answers it gets back. */
    private List<Object> fromDart(String method, Object args) {
        List<Object> replies = new CopyOnWriteArrayList<>();
        DartExecutor dart = TwinsFlutterHost.instance.flutterEngine.getDartExecutor();
        dart.handleMessageFromDart("kyiv", new MethodCall(method, args), replies::add);
        return replies;
    }

    /** The Flutter friend page asks the app for a page of friends, with their profiles; a method the app has no channel for is not implemented. */
    @Test
    public void flutterPageGetsTheFriendList() throws InterruptedException {
        KyivManager.init(app, false);
        assertTrue(KyivManager.openActivity("home/page", null, 1));
        Intent intent = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(KYIVActivity.class, intent).setup();
        ServiceLocator.getInstance(FlutterRouter.class).init(app);

        LoopbackLinkd.Server server = new LoopbackLinkd.Server();
        FriendRequestHandler friends = new FriendRequestHandler();
        server.handlers.add(friends);
        UserInfoRequestHandler profiles = new UserInfoRequestHandler();
        profiles.signUp(ContactInfoJobsTest.profile(8302L, "Fay"), 0, false);
        link = ContactInfoJobsTest.connect(8301L, profiles, server);
        friends.makeFriends(8301L, 8302L);

        Map<String, Object> args = new HashMap<>();
        args.put("page", 1);
        args.put("pageSize", 20);
        List<Object> replies = fromDart("platform://friend/friendList", args);
        for (int i = 0; i < 500 && replies.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Object[] envelope = (Object[]) replies.get(0);
        assertEquals("success", envelope[0]);
        Map answer = (Map) envelope[1];
        assertEquals(0, answer.get("code"));
        Map buddy = (Map) ((List) answer.get("data")).get(0);
        assertEquals(8302L, buddy.get("uid"));
        assertEquals("Fay", buddy.get("name"));

        assertEquals(null, fromDart("platform://friend/noSuchCall", args).get(0));
    }
}
