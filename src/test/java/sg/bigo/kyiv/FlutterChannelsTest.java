package sg.bigo.kyiv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

import sg.bigo.common.AppContext;
import sg.bigo.kyiv.bridge.RouteRegistry;
import sg.bigo.twins.TwinsDialog;
import sg.bigo.twins.TwinsFlutterHost;

/**
 * The Flutter channels and pages, driven from the Dart side of the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterChannelsTest {
    private Application app;

    @Before
    public void setUp() {
        sg.bigo.TestHost.attach();
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        TwinsFlutterHost.instance = null;
        KyivManager.openGate = OPEN;
        KyivManager.minOpenIntervalMs = -1;
    }

    private static final OpenGate OPEN = new OpenGate() {
        @Override
        public boolean isOpen() {
            return true;
        }
    };

    /** Sends a message as Dart would and returns the raw reply. */
    static Object fromDart(DartExecutor dart, String channel, String method, Object args) {
        final Object[] reply = {"no reply"};
        dart.handleMessageFromDart(channel, new MethodCall(method, args), new BinaryMessenger.BinaryReply() {
            @Override
            public void reply(Object r) {
                reply[0] = r;
            }
        });
        return reply[0];
    }

    /** The value of a success reply. */
    static Object success(Object reply) {
        Object[] envelope = (Object[]) reply;
        assertEquals("success", envelope[0]);
        return envelope[1];
    }

    /** Listens on an event channel as Dart would and collects the events. */
    static List<Object> listen(DartExecutor dart, String channel) {
        final List<Object> events = new ArrayList<>();
        dart.setDartMessageHandler(channel, new BinaryMessenger.BinaryMessageHandler() {
            @Override
            public void onMessage(Object message, BinaryMessenger.BinaryReply reply) {
                events.add(((Object[]) message)[1]);
            }
        });
        fromDart(dart, channel, "listen", null);
        return events;
    }

    private Activity openTwinsPage(String uri) {
        KyivManager.init(app, false);
        assertTrue(KyivManager.openActivity(uri, null, 1));
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(KYIVActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(KYIVActivity.class, intent).setup().get();
    }

    @Test
    public void twinsPageRunsItsFragmentThroughTheTwinsChannels() {
        Activity page = openTwinsPage("home/page");
        DartExecutor dart = TwinsFlutterHost.instance.flutterEngine.getDartExecutor();

        // Events queued before Dart listens arrive on listen, the fragment's creation first.
        List<Object> events = listen(dart, "sg.bigo.twins/eventChannel");
        Map created = (Map) events.get(0);
        assertEquals("createFragment", created.get("name"));
        Map createdParams = (Map) created.get("params");
        String uuid = (String) createdParams.get("uuid");
        assertEquals("home/page", ((Map) createdParams.get("params")).get("$libraryUri"));

        Map<String, Object> canvas = new HashMap<>();
        canvas.put("width", 360.0);
        canvas.put("height", 640.0);
        Map<String, Object> content = new HashMap<>();
        content.put("x", 0.0);
        content.put("y", 40.0);
        Map<String, Object> params = new HashMap<>();
        params.put("canvasRect", canvas);
        params.put("contentRect", content);
        Map<String, Object> args = new HashMap<>();
        args.put("uuid", uuid);
        args.put("params", params);
        assertNull(success(fromDart(dart, "sg.bigo.twins/methodChannel", "displayContent", args)));

        List restored = (List) success(fromDart(dart, "sg.bigo.twins/methodChannel", "restoreFragments", null));
        assertEquals(1, restored.size());
        assertEquals(uuid, ((Map) restored.get(0)).get("uuid"));
        assertEquals(Boolean.TRUE, ((Map) restored.get(0)).get("visible"));
        assertNull(fromDart(dart, "sg.bigo.twins/methodChannel", "noSuchMethod", null));
        assertSame(page, KyivManager.currentActivity);
        assertFalse(page.isFinishing());
    }

    @Test
    public void kyivChannelAnswersFlutterAndKeepsUserDefaults() {
        openTwinsPage("home/page");
        DartExecutor dart = TwinsFlutterHost.instance.flutterEngine.getDartExecutor();

        assertEquals(Boolean.FALSE, success(fromDart(dart, "kyiv", "isFlutterBoost", null)));

        Map<String, Object> write = new HashMap<>();
        write.put("key", "theme");
        write.put("value", "dark");
        assertNull(success(fromDart(dart, "kyiv", "userDefaults://write", write)));
        Map<String, Object> read = new HashMap<>();
        read.put("key", "theme");
        assertEquals("dark", success(fromDart(dart, "kyiv", "userDefaults://read", read)));
        read.remove("key");
        assertEquals("error", ((Object[]) fromDart(dart, "kyiv", "userDefaults://read", read))[0]);

        // The app's own strings resolve by name, one null for each unknown name.
        List loaded = (List) success(fromDart(dart, "kyiv", "nativeLocalization://load", Arrays.asList("app_name", "no_such_string")));
        assertEquals(app.getString(sg.bigo.cupid.R.string.app_name), loaded.get(0));
        assertNull(loaded.get(1));
    }

    @Test
    public void broadcastsReachNativeListenersAndFlutter() {
        openTwinsPage("home/page");
        DartExecutor dart = TwinsFlutterHost.instance.flutterEngine.getDartExecutor();
        final List<Object> received = new ArrayList<>();
        BroadcastRegistration registration = KyivManager.broadcastHub.register("user/changed", new ValueCallback2() {
            @Override
            public void onValue(Object value) {
                received.add(value);
            }
        });
        List<Object> events = listen(dart, "kyiv/eventChannel");

        Map<String, Object> broadcast = new HashMap<>();
        broadcast.put("uri", "user/changed");
        broadcast.put("data", 7);
        success(fromDart(dart, "kyiv", "handleBroadcast", broadcast));
        registration.unregister();
        broadcast.put("data", 8);
        success(fromDart(dart, "kyiv", "handleBroadcast", broadcast));

        assertEquals(Arrays.<Object>asList(7), received);
        assertEquals(2, events.size());
        assertEquals(8, ((Map) events.get(1)).get("data"));
    }

    @Test
    public void dartOpensANativeRouteAndAwaitsItsResult() {
        openTwinsPage("home/page");
        DartExecutor dart = TwinsFlutterHost.instance.flutterEngine.getDartExecutor();
        RouteRegistry.register(new RouteRegistry.Route("native/") {
            @Override
            public Intent buildIntent(android.content.Context context, Map args) {
                return new Intent(context, Activity.class).putExtra("id", (String) args.get("id"));
            }
        });
        RouteRegistry.register(new RouteRegistry.Route("native/profile") {
            @Override
            public Intent buildIntent(android.content.Context context, Map args) {
                return new Intent(context, KYIVActivity.class).putExtra("id", (String) args.get("id"));
            }
        });
        String uuid = (String) ((Map) ((List) success(fromDart(dart, "sg.bigo.twins/methodChannel", "restoreFragments", null))).get(0)).get("uuid");

        Map<String, Object> push = new HashMap<>();
        push.put("uri", "native/profile/7");
        Map<String, Object> params = new HashMap<>();
        params.put("id", "7");
        push.put("params", params);
        assertEquals("-1", ((Object[]) fromDart(dart, "kyiv", "router://push", push))[1]);
        push.put("context", "no-such-fragment");
        assertEquals("-2", ((Object[]) fromDart(dart, "kyiv", "router://push", push))[1]);
        push.put("context", uuid);
        Integer requestCode = (Integer) success(fromDart(dart, "kyiv", "router://push", push));

        // The longest registered prefix builds the intent.
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(KYIVActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("7", started.getStringExtra("id"));

        final Object[] awaited = {null};
        dart.handleMessageFromDart("kyiv", new MethodCall("router://await", requestCode), new BinaryMessenger.BinaryReply() {
            @Override
            public void reply(Object reply) {
                awaited[0] = reply;
            }
        });
        assertNull(awaited[0]);
        sg.bigo.twins.Twins.onActivityResult(requestCode, Activity.RESULT_OK, new Intent().putExtra("data", "picked"));
        assertEquals("picked", success(awaited[0]));
    }

    @Test
    public void statisticsCallsReachTheStatisticsHandler() {
        openTwinsPage("home/page");
        DartExecutor dart = TwinsFlutterHost.instance.flutterEngine.getDartExecutor();
        Map<String, Object> page = new HashMap<>();
        page.put("pageId", "home");
        assertNull(success(fromDart(dart, "statisflutter", "enterPage", page)));
        Map<String, Object> event = new HashMap<>();
        event.put("eventId", "0101");
        event.put("params", new HashMap<String, String>());
        assertNull(success(fromDart(dart, "statisflutter", "reportEventDefer", event)));
        // Recognised but unhandled calls are not implemented, so Dart is not left waiting.
        assertNull(fromDart(dart, "statisflutter", "enterTab", null));
    }

    @Test
    public void dialogOpensOverThePageAndDartDismissesIt() {
        Activity page = openTwinsPage("home/page");
        TwinsDialog dialog = KyivManager.showDialog(page, "dialog/rate", null);
        assertTrue(dialog.isAttached());
        DartExecutor dart = TwinsFlutterHost.instance.flutterEngine.getDartExecutor();
        success(fromDart(dart, "sg.bigo.twins/methodChannel", "dismissDialog", null));
        assertFalse(dialog.isAttached());
        assertNull(TwinsDialog.current);
    }

    @Test
    public void boostPagesOpenTheirRouteAndDartClosesThem() {
        KyivManager.init(app, true);
        DartExecutor dart = com.idlefish.flutterboost.FlutterBoost.instance().engine().getDartExecutor();
        final List<Map> containers = new ArrayList<>();
        dart.setDartMessageHandler("flutter_boost", new BinaryMessenger.BinaryMessageHandler() {
            @Override
            public void onMessage(Object message, BinaryMessenger.BinaryReply reply) {
                MethodCall call = (MethodCall) message;
                if (call.method.equals("didInitPageContainer")) {
                    containers.add((Map) call.arguments);
                }
            }
        });

        assertTrue(KyivManager.openActivity("boost/page", null, 1));
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        ActivityController<KFLBActivity> page = Robolectric.buildActivity(KFLBActivity.class, intent).setup();
        assertEquals("boost/page", containers.get(0).get("pageName"));
        assertEquals(Boolean.TRUE, success(fromDart(dart, "kyiv", "isFlutterBoost", null)));

        Map<String, Object> close = new HashMap<>();
        close.put("uniqueId", containers.get(0).get("uniqueId"));
        assertEquals(Boolean.TRUE, success(fromDart(dart, "flutter_boost", "closePage", close)));
        assertTrue(page.get().isFinishing());

        assertTrue(KyivManager.openActivity("boost/fragment", null, 16));
        intent = Shadows.shadowOf(app).getNextStartedActivity();
        KFLBAppCompatActivity host = Robolectric.buildActivity(KFLBAppCompatActivity.class, intent).setup().get();
        KyivFragment fragment = (KyivFragment) host.getSupportFragmentManager().findFragmentById(R.id.flutter_fragment);
        assertEquals("boost/fragment", fragment.getContainerUrl());
        assertEquals("boost/fragment", containers.get(1).get("pageName"));
        assertSame(host, KyivManager.currentActivity);
    }

    @Test
    public void appCompatTwinsPageShowsItsFragment() {
        KyivManager.init(app, false);
        assertTrue(KyivManager.openActivity("compat/page", null, 16));
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        KYIVAppCompatActivity page = Robolectric.buildActivity(KYIVAppCompatActivity.class, intent).setup().get();
        assertSame(page, KyivManager.currentActivity);
        assertTrue(KyivManager.activeActivities.contains(page));
        assertEquals("AppLifecycleState.resumed", TwinsFlutterHost.instance.flutterEngine.getLifecycleChannel().getState());
    }

    @Test
    public void openingIsThrottledGatedAndPicksTheContainer() {
        KyivManager.init(app, false);
        assertTrue(KyivManager.openActivity("a", null, 16));
        assertEquals(KYIVAppCompatActivity.class.getName(),
                Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        KyivManager.minOpenIntervalMs = 60_000;
        assertFalse(KyivManager.openActivity("b", null, 1));

        KyivManager.minOpenIntervalMs = -1;
        KyivManager.openGate = new OpenGate() {
            @Override
            public boolean isOpen() {
                return false;
            }
        };
        assertFalse(KyivManager.openActivity("c", null, 1));
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
        assertFalse(KyivManager.tryNotifyOpen("c", "1"));

        // Without a gate a page may be started, but it refuses to open and finishes.
        KyivManager.openGate = null;
        assertTrue(KyivManager.openActivity("d", null, 1));
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertTrue(Robolectric.buildActivity(KYIVActivity.class, intent).create().get().isFinishing());
    }
}
