/*
 * Tests the native side of the KYIV and Twins Flutter channels by injecting messages through
 * DartExecutor.handleMessageFromDart, as the Dart side would. fromDart captures the reply
 * delivered during the call, success unwraps a {"success", value} envelope, and listen installs a
 * Dart-side handler before sending "listen". setUp binds the service process, clears the shared
 * Twins host and sets the open interval to -1, so each test starts with a fresh engine and no
 * throttle. Tests that change static state (exception handler, release mode, proto source) restore
 * it in finally blocks.
 */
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import live.sg.bigo.svcapi.options.PushCallBack;
import live.sg.bigo.svcapi.options.RequestCallback;
import live.sg.bigo.svcapi.options.ServiceClient;

import sg.bigo.cupid.ui.UiJobsTest;
import sg.bigo.cupid.report.FlutterRouter;
import sg.bigo.kyiv.bridge.RouteRegistry;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.standin.LinkdServer;
import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.ProtoHelper;
import sg.bigo.twins.TwinsDialog;
import sg.bigo.twins.TwinsFlutterHost;

/**
 * The Flutter channels and pages, driven from the Dart side of the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterChannelsTest {
    private Application app;
    private LinkdServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the service process bound, then Flutter set up, as the app's start does
        server = UiJobsTest.bindService();
        // Cleared so the page opened in each test builds its own host and engine instead of
        // reusing one from an earlier test.
        TwinsFlutterHost.instance = null;
        ServiceLocator.getInstance(FlutterRouter.class).init(app);
        // With -1 every open passes the interval check; openingIsThrottledAndPicksTheContainer
        // shows that a positive interval refuses a quick second open.
        KyivManager.minOpenIntervalMs = -1;
    }

    @After
    public void tearDown() {
        UiJobsTest.unbind(server);
    }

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
        // Envelope element 0 is "success" or "error"; an unknown method replies null, which this
        // cast and index cannot unwrap.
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
                // Element 1 of each event message is the payload that the assertions inspect.
                events.add(((Object[]) message)[1]);
            }
        });
        // The handler is installed first because events queued before listening are delivered in
        // response to this call.
        fromDart(dart, channel, "listen", null);
        return events;
    }

    private Activity openTwinsPage(String uri) {
        // Flag 1 opens the plain KYIVActivity; appCompatTwinsPageShowsItsFragment uses 16 for the
        // AppCompat container.
        assertTrue(KyivManager.openActivity(uri, null, 1));
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(KYIVActivity.class.getName(), intent.getComponent().getClassName());
        // setup drives create, start and resume, which attaches the Twins fragment to the engine.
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
        // The uuid names this fragment in displayContent and is matched again in the
        // restoreFragments reply.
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
        // After content is displayed, restoreFragments reports the fragment as visible.
        assertNull(success(fromDart(dart, "sg.bigo.twins/methodChannel", "displayContent", args)));

        List restored = (List) success(fromDart(dart, "sg.bigo.twins/methodChannel", "restoreFragments", null));
        assertEquals(1, restored.size());
        assertEquals(uuid, ((Map) restored.get(0)).get("uuid"));
        assertEquals(Boolean.TRUE, ((Map) restored.get(0)).get("visible"));
        // An unknown method gets a null reply rather than an error envelope.
        assertNull(fromDart(dart, "sg.bigo.twins/methodChannel", "noSuchMethod", null));
        assertSame(page, KyivManager.currentActivity);
        assertFalse(page.isFinishing());
    }

    @Test
    public void kyivChannelAnswersFlutterAndKeepsUserDefaults() {
        openTwinsPage("home/page");
        DartExecutor dart = TwinsFlutterHost.instance.flutterEngine.getDartExecutor();

        // Twins pages answer false; the boost test expects true from the FlutterBoost engine.
        assertEquals(Boolean.FALSE, success(fromDart(dart, "kyiv", "isFlutterBoost", null)));
        final List<String> handled = new ArrayList<>();
        KyivManager.exceptionHandler = new ExceptionHandler() {
            @Override
            public void handleException(String exception) {
                handled.add(exception);
            }
        };
        // The handler is static, so it is reset in finally to keep it out of later tests.
        try {
            assertEquals(Boolean.TRUE, success(fromDart(dart, "kyiv", "canHandleException", null)));
            success(fromDart(dart, "kyiv", "handleException", "StateError: bad state"));
            assertEquals(Arrays.asList("StateError: bad state"), handled);
        } finally {
            KyivManager.exceptionHandler = null;
        }

        Map<String, Object> write = new HashMap<>();
        write.put("key", "theme");
        write.put("value", "dark");
        assertNull(success(fromDart(dart, "kyiv", "userDefaults://write", write)));
        Map<String, Object> read = new HashMap<>();
        read.put("key", "theme");
        assertEquals("dark", success(fromDart(dart, "kyiv", "userDefaults://read", read)));
        read.remove("key");
        // A read without "key" answers with an error envelope.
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
        // A native listener for the same URI as the broadcast sent from Dart below.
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
        // After unregistering, the second broadcast (data 8) reaches only Flutter: the native list
        // holds just 7, while the event channel receives both.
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
        // Two routes that both prefix "native/profile/7"; the intent's class shows which one built
        // it.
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
        // The uuid of the page's single fragment, passed below as the push context.
        String uuid = (String) ((Map) ((List) success(fromDart(dart, "sg.bigo.twins/methodChannel", "restoreFragments", null))).get(0)).get("uuid");

        Map<String, Object> push = new HashMap<>();
        push.put("uri", "native/profile/7");
        Map<String, Object> params = new HashMap<>();
        params.put("id", "7");
        push.put("params", params);
        // Without a context the push fails with "-1" in envelope element 1; an unknown fragment
        // uuid gives "-2".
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
        // await does not reply until the started activity returns a result, so the reply is
        // captured separately and still null below.
        dart.handleMessageFromDart("kyiv", new MethodCall("router://await", requestCode), new BinaryMessenger.BinaryReply() {
            @Override
            public void reply(Object reply) {
                awaited[0] = reply;
            }
        });
        assertNull(awaited[0]);
        // The result carrying the same request code completes the await with its "data" extra,
        // "picked".
        sg.bigo.twins.Twins.onActivityResult(requestCode, Activity.RESULT_OK, new Intent().putExtra("data", "picked"));
        assertEquals("picked", success(awaited[0]));
    }

    /** A record of the Dart side's action lists: {"opt": opt, "value": value}. */
    private static Map<String, Object> action(String opt, Object value) {
        Map<String, Object> action = new HashMap<>();
        action.put("opt", opt);
        action.put("value", value);
        return action;
    }

    @Test
    public void bsconnectionSendsDartRequestsAndRelaysReplyAndPush() throws Exception {
        openTwinsPage("home/page");
        DartExecutor dart = TwinsFlutterHost.instance.flutterEngine.getDartExecutor();
        final List<PushCallBack> pushes = new ArrayList<>();
        // The connection: answers each request with its seq and its int plus one.
        ProtoSourceHelper.setProtoSource((ServiceClient) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ServiceClient.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getName().equals("getConnectionState")) {
                            return 42;
                        } else if (method.getName().equals("registerPushCallback")) {
                            pushes.add((PushCallBack) args[0]);
                        } else if (method.getName().equals("sendRequestWithOptions")) {
                            IProtocol request = (IProtocol) args[0];
                            ByteBuffer in = ProtoHelper.protoToByteBuffer(request.uri(), request);
                            ProtoHelper.skipHeader(in);
                            ByteBuffer out = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
                            out.putInt(in.getInt()).putInt(in.getInt() + 1);
                            // flip limits reads to the eight bytes written, so later reads run
                            // past them.
                            out.flip();
                            RequestCallback callback = (RequestCallback) args[1];
                            IProtocol response = callback.getNewInstance();
                            response.unmarshall(out);
                            callback.onResponse(response);
                        }
                        return null;
                    }
                }));
        try {
            // nextSeq answers 42, the only number the proxy returns, from getConnectionState.
            assertEquals(42, success(fromDart(dart, "sg.bigo.flutter.bsconnection/methodChannel", "nextSeq", null)));

            Map<String, Object> request = new HashMap<>();
            request.put("reqURI", 1234);
            request.put("reqActions", Arrays.asList(action("putSeqID", 42), action("putInt32", 7)));
            request.put("resURI", 1235);
            // Reading back: seq 42, then 7+1 = 8, then getInt8 finds no bytes left.
            request.put("resActions", Arrays.asList(action("getSeqID", null), action("getInt32", null), action("getInt8", null)));
            final Object[] reply = {null};
            dart.handleMessageFromDart("sg.bigo.flutter.bsconnection/methodChannel",
                    new MethodCall("ensureSendRequest", Arrays.asList(request)), new BinaryMessenger.BinaryReply() {
                        @Override
                        public void reply(Object r) {
                            reply[0] = r;
                        }
                    });
            // The reply is posted to the main looper, so it arrives only after idling.
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            // The exhausted buffer ends the fields.
            assertEquals(Arrays.asList(Arrays.<Object>asList(42, 8, "__EOD__")), success(reply[0]));
            // Arguments that are not a list of requests give an error envelope.
            assertEquals("error", ((Object[]) fromDart(dart, "sg.bigo.flutter.bsconnection/methodChannel", "ensureSendRequest", "x"))[0]);

            Map<String, Object> broadcast = new HashMap<>();
            broadcast.put("resURI", 2000);
            broadcast.put("resActions", Arrays.asList(action("getInt16", null)));
            // Registering the broadcast hands a push callback to the proxy, captured in pushes for
            // uri 2000.
            assertNull(success(fromDart(dart, "sg.bigo.flutter.bsconnection/methodChannel", "registerServerBroadcast", Arrays.asList(broadcast))));
            List<Object> events = listen(dart, "sg.bigo.flutter.bsconnection/eventChannel");
            PushCallBack push = pushes.get(0);
            IProtocol pushed = push.getNewInstance();
            assertEquals(2000, pushed.uri());
            // Two little-endian bytes holding short 5, which the getInt16 action reads.
            pushed.unmarshall((ByteBuffer) ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 5).flip());
            push.onPush(pushed);
            // Idling delivers the push, posted to the main looper, to the event channel.
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(2000, ((Map) events.get(0)).get("uri"));
            assertEquals(Arrays.<Object>asList((short) 5), ((Map) events.get(0)).get("fields"));
        } finally {
            ProtoSourceHelper.setProtoSource(null);
        }
    }

    @Test
    public void requestSizeMatchesItsMarshalledBytesAndTasksReadAcrossProcesses() {
        // Two elements of int32+int16, so the list costs 4 for the count plus 2 × 6 bytes.
        Map<String, Object> list = action("putList", Arrays.asList(
                Arrays.asList(action("putInt32", 1), action("putInt16", 2)),
                Arrays.asList(action("putInt32", 3), action("putInt16", 4))));
        list.put("elementType", 3);
        Map<Object, Object> nested = new HashMap<>();
        nested.put(9, Arrays.asList(action("putInt8", 1)));
        // One entry: 4 for the count, 4 for key 9 and 1 for the int8 value.
        Map<String, Object> map = action("putMap", nested);
        map.put("valueType", 3);
        Map<String, Object> request = new HashMap<>();
        request.put("reqURI", 1);
        // Sizes: seqID64 8, int64 8 even from the string "123", float 4, bytes by
        // calcMarshallSize, list 16, map 9, and 0 for the unknown opt.
        request.put("reqActions", Arrays.asList(action("putSeqID64", 5L), action("putInt64", "123"),
                action("putFloat", 1.5), action("putBytes", new byte[]{1, 2, 3}), list, map, action("noSuchOpt", 0)));
        sg.bigo.flutter.flutter_bsconnection.RequestObject object = new sg.bigo.flutter.flutter_bsconnection.RequestObject(request);
        ByteBuffer bytes = ProtoHelper.protoToByteBuffer(object.uri(), object);
        // The marshalled buffer is exactly header plus size(), so size() agrees with marshall.
        assertEquals(ProtoHelper.HEADER_LENGTH + object.size(), bytes.limit());
        assertEquals(8 + 8 + 4 + ProtoHelper.calcMarshallSize(new byte[3]) + (4 + 2 * 6) + (4 + 4 + 1), object.size());

        // Another process reads a task through the provider: {"uri", "actions"}, or "" when unknown.
        sg.bigo.flutter.flutter_bsconnection.TaskManager tasks = sg.bigo.flutter.flutter_bsconnection.TaskManager.shared;
        // addTask returns the id that the provider URI addresses; releaseTask in finally frees it.
        int id = tasks.addTask(77, Arrays.asList(action("getInt32", null)));
        try {
            String base = "content://" + sg.bigo.flutter.flutter_bsconnection.ContentProvider.authorities() + "/task/";
            String type = app.getContentResolver().getType(android.net.Uri.parse(base + id));
            assertTrue(type, type.startsWith("{\"uri\":77,\"actions\":[{"));
            // A non-numeric id or an id with no task reads as an empty type.
            assertEquals("", app.getContentResolver().getType(android.net.Uri.parse(base + "x")));
            assertEquals("", app.getContentResolver().getType(android.net.Uri.parse(base + (id + 1))));
        } finally {
            tasks.releaseTask(id);
        }
    }

    @Test
    public void requestWritesAWideInt32AndANumericInt64() {
        // Flutter's codec hands over a Dart int past 31 bits (an unsigned uid) as a Long, a small one as an Integer.
        Map<String, Object> request = new HashMap<>();
        // 3000000000L exceeds int range; putInt32 writes its low 32 bits (-1294967296), while the
        // Integer 9 is written as a full 8-byte long.
        request.put("reqActions", Arrays.asList(action("putInt32", 3000000000L), action("putInt64", 9)));
        sg.bigo.flutter.flutter_bsconnection.RequestObject object = new sg.bigo.flutter.flutter_bsconnection.RequestObject(request);
        ByteBuffer out = object.marshall(ByteBuffer.allocate(object.size()).order(ByteOrder.LITTLE_ENDIAN));
        // Marshalling fills all 12 bytes that size() reserved, leaving none over.
        assertFalse(out.hasRemaining());
        out.flip();
        assertEquals((int) 3000000000L, out.getInt());
        assertEquals(9L, out.getLong());
    }

    @Test
    public void nonRefReleaseDropsTheEngineWithTheLastFragment() {
        // releaseMode is static, so it is restored to never in finally.
        sg.bigo.twins.Twins.releaseMode = sg.bigo.twins.Twins.ReleaseMode.nonRef;
        try {
            KyivManager.openActivity("home/page", null, 1);
            ActivityController<KYIVActivity> page = Robolectric.buildActivity(KYIVActivity.class,
                    Shadows.shadowOf(app).getNextStartedActivity()).setup();
            io.flutter.embedding.engine.FlutterEngine engine = TwinsFlutterHost.instance.flutterEngine;
            // Destroying the only page releases its fragment; idling runs the posted release that
            // nulls and destroys the engine.
            page.pause().stop().destroy();
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            assertNull(TwinsFlutterHost.instance.flutterEngine);
            assertTrue(engine.isDestroyed());
        } finally {
            sg.bigo.twins.Twins.releaseMode = sg.bigo.twins.Twins.ReleaseMode.never;
        }
    }

    @Test
    public void statisticsCallsReachTheStatisticsHandler() {
        openTwinsPage("home/page");
        DartExecutor dart = TwinsFlutterHost.instance.flutterEngine.getDartExecutor();
        Map<String, Object> page = new HashMap<>();
        page.put("pageId", "home");
        // The statistics channel answers enterPage with a null success.
        assertNull(success(fromDart(dart, "statisflutter", "enterPage", page)));
        // Recognised tab and overlay calls are answered, so Dart gets no missing-plugin error.
        assertNull(success(fromDart(dart, "statisflutter", "enterTab", null)));
    }

    @Test
    public void dialogOpensOverThePageAndDartDismissesIt() {
        Activity page = openTwinsPage("home/page");
        // The dialog attaches over the page; dismissDialog from Dart detaches it and clears
        // TwinsDialog.current.
        TwinsDialog dialog = KyivManager.showDialog(page, "dialog/rate", null);
        assertTrue(dialog.isAttached());
        DartExecutor dart = TwinsFlutterHost.instance.flutterEngine.getDartExecutor();
        success(fromDart(dart, "sg.bigo.twins/methodChannel", "dismissDialog", null));
        assertFalse(dialog.isAttached());
        assertNull(TwinsDialog.current);
    }

    @Test
    public void boostPagesOpenTheirRouteAndDartClosesThem() {
        // Passing true starts FlutterBoost, whose engine carries the messages in this test.
        KyivManager.init(app, true);
        DartExecutor dart = com.idlefish.flutterboost.FlutterBoost.instance().engine().getDartExecutor();
        final List<Map> containers = new ArrayList<>();
        // Records each didInitPageContainer's arguments, which hold the pageName and the uniqueId
        // used to close it.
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
        // closePage with that uniqueId answers true and finishes the hosting activity.
        assertEquals(Boolean.TRUE, success(fromDart(dart, "flutter_boost", "closePage", close)));
        assertTrue(page.get().isFinishing());

        // With boost active, flag 16 opens KFLBAppCompatActivity, which hosts a KyivFragment for
        // the route.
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
        assertTrue(KyivManager.openActivity("compat/page", null, 16));
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        KYIVAppCompatActivity page = Robolectric.buildActivity(KYIVAppCompatActivity.class, intent).setup().get();
        assertSame(page, KyivManager.currentActivity);
        assertTrue(KyivManager.activeActivities.contains(page));
        // After setup the engine's lifecycle channel reports the resumed state.
        assertEquals("AppLifecycleState.resumed", TwinsFlutterHost.instance.flutterEngine.getLifecycleChannel().getState());
    }

    @Test
    public void openingIsThrottledAndPicksTheContainer() {
        assertTrue(KyivManager.openActivity("a", null, 16));
        assertEquals(KYIVAppCompatActivity.class.getName(),
                Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // With a 60-second interval, an open right after "a" is refused and returns false.
        KyivManager.minOpenIntervalMs = 60_000;
        assertFalse(KyivManager.openActivity("b", null, 1));
    }
}
