package sg.bigo.cupid.servicelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import kotlin.Unit;
import live.sg.bigo.svcapi.options.AppConfig;
import sg.bigo.common.AppContext;
import sg.bigo.common.ProcessUtils;
import sg.bigo.cupid.proto.YYGlobals;
import sg.bigo.cupid.proto.config.ProtoConfig;
import sg.bigo.cupid.service.YYService;
import sg.bigo.cupid.pref.AppPrefs;
import sg.bigo.cupid.serviceloginapi.ILoginStateObserver;
import sg.bigo.cupid.serviceloginapi.LoginService;
import sg.bigo.cupid.usersystem.kickoff.KickOffUtil;
import live.sg.bigo.sdk.network.proto.packet.KickNotify;
import sg.bigo.cupid.serviceloginapi.bean.LoginResultData;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.sdk.exchangekey.ExchangekeyHelper;
import sg.bigo.standin.LinkdServer;

/**
 * The login service as the screens use it (LoginService from ServiceLocator), in the main process,
 * through the service process's login manager and the long connection to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private LinkdServer server;
    private LoginService login;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        sg.bigo.sdk.context.AppContextHolder.getInstance(app);
        server = new LinkdServer();
        ReflectionHelpers.setStaticField(com.tencent.matrix.trace.core.AppMethodBeat.class, "status", -2);
        // the app's start: device ids, AppConfig's fixed server at the stand-in, the exchange-key loader
        live.sg.bigo.sdk.network.util.DeviceId.manager = new sg.bigo.cupid.DeviceIdManager();
        AppConfig.instance = new AppConfig("app-key", "", "", 77, 2, (short) 0, "", true, "127.0.0.1", server.port(),
                true, true, 1, true, false, false, (short) 0, "secret");
        live.sg.bigo.sdk.network.proxy.ProxyManager.defaultProxyIpOne = "";
        live.sg.bigo.sdk.network.proxy.ProxyManager.defaultProxyIpTwo = "";
        live.sg.bigo.sdk.network.proxy.ProxyManager.defaultProxyIpThree = "";
        ExchangekeyHelper.init(names -> {
            for (String name : names) {
                System.loadLibrary(name);
            }
        });
        // the service process, then the main process that binds it
        ReflectionHelpers.setStaticField(ProcessUtils.class, "processName", app.getPackageName() + ":service");
        YYGlobals.init(app.getPackageName() + ":service");
        IBinder binder = Robolectric.buildService(YYService.class).create().get().onBind(new Intent(app, YYService.class));
        ReflectionHelpers.setStaticField(YYGlobals.class, "service", null);
        ReflectionHelpers.setStaticField(ProcessUtils.class, "processName", app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, YYService.class), binder);
        YYGlobals.init(app.getPackageName());
        shadowOf(Looper.getMainLooper()).idle();
        login = ServiceLocator.getInstance(LoginService.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        return done.getAsBoolean();
    }

    private int pinCode(long phone) throws InterruptedException {
        AtomicReference<Integer> sent = new AtomicReference<>();
        login.getPinCode(phone, code -> {
            sent.set(code);
            return Unit.INSTANCE;
        });
        assertTrue(await(() -> sent.get() != null));
        assertEquals(200, (int) sent.get());
        return server.pinCodeSentTo(phone);
    }

    private LoginResultData loginByPinCode(long phone, int pinCode) throws InterruptedException {
        AtomicReference<LoginResultData> result = new AtomicReference<>();
        login.loginByPinCode(phone, pinCode, data -> {
            result.set(data);
            return Unit.INSTANCE;
        });
        assertTrue(await(() -> result.get() != null));
        return result.get();
    }

    /** The pin the server sent to the phone logs it in: its uid and cookie are the user's, on the linkd. */
    @Test
    public void phoneAndPinCodeLoginSetsTheUidAndCookie() throws Exception {
        long phone = 8613800000001L;
        LoginResultData result = loginByPinCode(phone, pinCode(phone));
        assertEquals(200, result.resCode);
        long uid = server.uidOfPhone(phone);
        assertEquals(uid, ProtoConfig.getUid());
        assertTrue(ProtoConfig.isCookieValid());
        assertTrue(server.isOnline(uid));
        assertEquals(1, login.getCurrentAuthType());
    }

    /** Another pin than the one sent is refused, and nobody is logged in. */
    @Test
    public void wrongPinCodeIsRefused() throws Exception {
        long phone = 8613800000002L;
        int pinCode = pinCode(phone);
        LoginResultData result = loginByPinCode(phone, pinCode == 999999 ? 100000 : pinCode + 1);
        assertEquals(LinkdServer.RES_WRONG_PIN, result.resCode);
        assertEquals(0, server.uidOfPhone(phone));
    }

    /**
     * A kick-off from the server (here a ban) logs the user out: the login state observer marks the
     * app logged out, the user's uid is gone, and the login page will tell why.
     */
    @Test
    public void kickOffLogsOut() throws Exception {
        ServiceLocator.getInstance(ILoginStateObserver.class).init();
        long phone = 8613800000003L;
        assertEquals(200, loginByPinCode(phone, pinCode(phone)).resCode);
        long uid = server.uidOfPhone(phone);
        Application app = RuntimeEnvironment.getApplication();
        server.kickOff(uid, KickNotify.CAUSE_STATUS_31);
        assertTrue(await(() -> KickOffUtil.hasKickOffFile(app) && AppPrefs.getInstance().getRunningStatus() == 3));
        assertTrue(await(() -> ProtoConfig.getUid() != uid));
        assertEquals(app.getString(sg.bigo.cupid.common.R.string.common_kickoff_by_banned), KickOffUtil.getKickOffMessage(app));
    }
}
