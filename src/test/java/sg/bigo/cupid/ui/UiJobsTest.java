package sg.bigo.cupid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import live.sg.bigo.svcapi.options.AppConfig;
import live.sg.bigo.svcapi.util.HandlerThreads;
import sg.bigo.common.AppContext;
import sg.bigo.common.ProcessUtils;
import sg.bigo.cupid.proto.YYGlobals;
import sg.bigo.cupid.proto.linkd.LinkdHelper;
import sg.bigo.cupid.service.YYService;
import sg.bigo.sdk.exchangekey.ExchangekeyHelper;
import sg.bigo.standin.LinkdServer;

/** The screens' base: a screen's own set-up (onYYCreate) runs once the service process is bound. */
@RunWith(RobolectricTestRunner.class)
public class UiJobsTest {
    private LinkdServer server;

    public static class Screen extends BaseActivity {
        int created;

        @Override
        public void onYYCreate() {
            created++;
        }
    }

    /** The two processes as the app starts them (as in YYServiceJobsTest), so that YYGlobals is bound. */
    public static LinkdServer bindService() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        return bindService(new LinkdServer());
    }

    /** The same against the given stand-in server: device ids, AppConfig's fixed server at it, the service process, then the main process that binds it. */
    public static LinkdServer bindService(LinkdServer server) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(com.tencent.matrix.trace.core.AppMethodBeat.class, "status", -2);
        live.sg.bigo.sdk.network.util.DeviceId.manager = new sg.bigo.cupid.DeviceIdManager();
        AppConfig.instance = new AppConfig("app-key", "", "", 77, 2, (short) 0, "", true, "127.0.0.1", server.port(),
                true, true, 3, true, false, false, (short) 0, "secret");
        live.sg.bigo.sdk.network.proxy.ProxyManager.defaultProxyIpOne = "";
        live.sg.bigo.sdk.network.proxy.ProxyManager.defaultProxyIpTwo = "";
        live.sg.bigo.sdk.network.proxy.ProxyManager.defaultProxyIpThree = "";
        ExchangekeyHelper.init(names -> {
            for (String name : names) {
                System.loadLibrary(name);
            }
        });
        ReflectionHelpers.setStaticField(ProcessUtils.class, "processName", app.getPackageName() + ":service");
        YYGlobals.init(app.getPackageName() + ":service");
        IBinder binder = Robolectric.buildService(YYService.class).create().get().onBind(new Intent(app, YYService.class));
        ReflectionHelpers.setStaticField(YYGlobals.class, "service", null);
        ReflectionHelpers.setStaticField(ProcessUtils.class, "processName", app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, YYService.class), binder);
        YYGlobals.init(app.getPackageName());
        shadowOf(Looper.getMainLooper()).idle();
        return server;
    }

    /** A screen to start others from, as the app's screens do (the room route starts its screen from one). */
    public static android.content.Context host() {
        return Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
    }

    /**
     * Leaves no service bound for the tests that follow. Until the next {@link #bindService} the process counts as the
     * service's, so that a thread the test left running cannot bind again (a bind of the main process) meanwhile.
     */
    public static void unbind(LinkdServer server) {
        if (server != null) {
            server.stop();
            // the service process hears the link go on its request thread, and says so in a broadcast; a broadcast
            // after the test finds no app and ends that thread, and with it the logins of the tests that follow
            for (int i = 0; i < 100 && YYGlobals.isBound() && !LinkdHelper.isDisconnected(); i++) {
                LockSupport.parkNanos(50_000_000L);
            }
            FutureTask<Void> drained = new FutureTask<>(() -> null);
            HandlerThreads.getReqHandler().post(drained);
            try {
                drained.get(5, TimeUnit.SECONDS);
            } catch (Exception ignored) {
            }
        }
        ReflectionHelpers.setStaticField(ProcessUtils.class, "processName", RuntimeEnvironment.getApplication().getPackageName() + ":service");
        ReflectionHelpers.setStaticField(YYGlobals.class, "service", null);
    }

    @After
    public void tearDown() {
        unbind(server);
    }

    @Test
    public void aScreensSetUpRunsOnceTheServiceIsBound() throws Exception {
        server = bindService();
        assertTrue(YYGlobals.isBound());
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        Screen screen = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.created);
        controller.pause().stop().destroy();
        assertEquals(1, screen.created);
    }
}
