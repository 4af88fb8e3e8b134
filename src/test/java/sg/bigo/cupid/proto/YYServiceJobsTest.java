package sg.bigo.cupid.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import live.sg.bigo.svcapi.options.AppConfig;
import sg.bigo.common.AppContext;
import sg.bigo.common.ProcessUtils;
import sg.bigo.cupid.ipc2.LoginResultListener;
import sg.bigo.cupid.proto.config.ProtoConfig;
import sg.bigo.cupid.proto.config.SDKUserData;
import sg.bigo.cupid.proto.linkd.LinkdListenerManager;
import sg.bigo.cupid.proto.linkd.Listener;
import sg.bigo.cupid.service.YYService;
import sg.bigo.cupid.usersystem.login.NextStepData;
import sg.bigo.sdk.exchangekey.ExchangekeyHelper;
import sg.bigo.standin.LinkdServer;

/**
 * The two processes as the app joins them: the service process's YYGlobals builds CupidClient
 * (the network SDK pointed at the stand-in server), YYService hands it out as its binder, and the
 * main process's YYGlobals binds it and logs in through it.
 */
@RunWith(RobolectricTestRunner.class)
public class YYServiceJobsTest {
    private LinkdServer server;
    private Application app;
    private Object processName;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        processName = ReflectionHelpers.getStaticField(ProcessUtils.class, "processName");
        server = new LinkdServer();
        sg.bigo.cupid.ui.UiJobsTest.bindService(server);
    }

    /** AppConfig's fixed server at the stand-in; keepAlive: its keep-alive alarms, which also keep the link in the background. */
    private void pointAtServer(boolean keepAlive) {
        AppConfig.instance = new AppConfig("app-key", "", "", 77, 2, (short) 0, "", true, "127.0.0.1", server.port(),
                keepAlive, true, 3, true, false, false, (short) 0, "secret");
    }

    @After
    public void tearDown() {
        // the client's threads quit before its server goes, so no late connection failure outlives the test
        sg.bigo.cupid.servicelogin.LoginJobsTest.newProcess(true);
        server.stop();
        leaveProcesses(processName);
    }

    /** Back to the test host's own process: no bound service, no user singletons, the process name it had. */
    public static void leaveProcesses(Object processName) {
        ReflectionHelpers.setStaticField(YYGlobals.class, "service", null);
        ReflectionHelpers.setStaticField(ProtoConfig.class, "config", null);
        SDKUserData.sInstance = null;
        ReflectionHelpers.setStaticField(sg.bigo.cupid.usersystem.model.AppUserData.class, "sInstance", null);
        ReflectionHelpers.setStaticField(ProcessUtils.class, "processName", processName);
    }

    /** The main process's login by cookie, through the service process's LoginManager; its result code (0: success). */
    public static int loginByCookie(long uid) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AtomicInteger result = new AtomicInteger(-1);
        YYGlobals.getLoginService().loginWithCookie(uid, "old-cookie".getBytes(), new LoginResultListener.Stub() {
            @Override
            public void onLoginSuccess() {
                result.set(0);
                done.countDown();
            }

            @Override
            public void onLoginResult(int code, String msg, NextStepData data) {
                result.set(code);
                done.countDown();
            }
        });
        for (int i = 0; i < 100 && done.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return result.get();
    }

    @Test
    public void mainProcessLogsInByCookieThroughTheServiceProcess() throws Exception {
        assertTrue(YYGlobals.isBound());
        List<Listener.LinkdConnectState> states = new CopyOnWriteArrayList<>();
        LinkdListenerManager.getInstance().addListener(new Listener() {
            @Override
            public void onConnectStateChanged(LinkdConnectState state) {
                states.add(state);
            }
        });
        assertEquals(0, loginByCookie(5001L));
        assertTrue(server.isOnline(5001L));
        assertEquals(5001L, ProtoConfig.getUid());
        assertTrue(states.toString(), states.contains(Listener.LinkdConnectState.FirstConnected));
    }

    /** A first-connect task runs once: at once when the linkd is connected already, not again on later state changes. */
    @Test
    public void firstConnectTaskRunsOnce() throws Exception {
        assertEquals(0, loginByCookie(5002L));
        AtomicInteger runs = new AtomicInteger();
        sg.bigo.cupid.kotlinex.LinkdFirstConnectKtKt.runOnLinkdFirstConnect(runs::incrementAndGet);
        assertEquals(1, runs.get());
        live.sg.bigo.svcapi.util.IpUtil.sendAction(app, "sg.bigo.cupid.action.LINKD_CONN_CHANGE");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, runs.get());
    }

    /** The pin-code request goes from the main process through LbsService to the lbs; a phone of 0 gets none. */
    @Test
    public void pinCodeRequestThroughLbsService() throws Exception {
        assertEquals(200, requestPinCode(8613800000001L));
        assertTrue(server.pinCodeSentTo(8613800000001L) != null);
        assertEquals(400, requestPinCode(0L));
    }

    private static int requestPinCode(long phone) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AtomicInteger result = new AtomicInteger(-1);
        YYGlobals.getRelationService().requestPinCode(phone, new sg.bigo.cupid.ipc2.GetPinCodeListener.Stub() {
            @Override
            public void onPinCode(int resCode) {
                result.set(resCode);
                done.countDown();
            }
        });
        for (int i = 0; i < 100 && done.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
        return result.get();
    }

    /**
     * A web page's token: asked in the main process, sent through the service process's IPC server
     * over the linkd to the stand-in, answered back; a page without a url gets no token.
     */
    @Test
    public void webPageTokenRequestGoesThroughTheServiceProcess() throws Exception {
        server.handlers.add(new sg.bigo.standin.WebTokenRequestHandler());
        assertEquals(0, loginByCookie(5003L));
        List<String> results = new CopyOnWriteArrayList<>();
        sg.bigo.web.auth.AuthTokenListener listener = new sg.bigo.web.auth.AuthTokenListener() {
            @Override
            public void onResult(int code, int index, String token, int expires) {
                results.add(code + ":" + token);
            }

            @Override
            public void onError(int code) {
                results.add("error:" + code);
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        };
        new sg.bigo.cupid.webpage.webtoken.AppAuthTokenImpl().requestToken("https://page.example/a", null, listener);
        new sg.bigo.cupid.webpage.webtoken.AppAuthTokenImpl().requestToken("", null, listener);
        for (int i = 0; i < 100 && results.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(results.toString(), results.contains("0:" + sg.bigo.standin.WebTokenRequestHandler.tokenFor(5003L, "https://page.example/a")));
        assertTrue(results.toString(), results.contains("error:400"));
    }

    /** The link closes five minutes after the app leaves the foreground, and comes back when it returns. */
    @Test
    public void linkClosesInTheBackgroundAndReturnsWithTheForeground() throws Exception {
        pointAtServer(false);
        assertEquals(0, loginByCookie(5004L));
        YYGlobals.getClient().setEnabled(true);
        YYGlobals.getClient().setEnabled(false);
        // the keep-alive pings go on meanwhile: the clock moves in steps
        for (int i = 0; i < 120; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            Thread.sleep(50);
        }
        assertTrue(YYGlobals.getHostService().isConnected());
        for (int i = 0; i < 60 && YYGlobals.getHostService().isConnected(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            Thread.sleep(50);
        }
        assertTrue(!YYGlobals.getHostService().isConnected());
        YYGlobals.getClient().setEnabled(true);
        for (int i = 0; i < 100 && !YYGlobals.getHostService().isConnected(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(YYGlobals.getHostService().isConnected());
        assertTrue(server.isOnline(5004L));
    }
}
