package sg.bigo.cupid.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import sg.bigo.common.AppContext;
import sg.bigo.common.ProcessUtils;
import sg.bigo.cupid.proto.config.ProtoConfig;
import sg.bigo.cupid.proto.config.SDKUserData;
import sg.bigo.cupid.proto.config.UserInfoHolder;
import sg.bigo.sdk.exchangekey.ExchangekeyHelper;

/** The stored user state: what the service process keeps, the main process reads back through ProtoConfig. */
@RunWith(RobolectricTestRunner.class)
public class ProtoConfigTest {
    private Application app;
    private Object processName;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        processName = ReflectionHelpers.getStaticField(ProcessUtils.class, "processName");
        AppContext.init(app);
        // the app's start: its AppConfig (key exchange state 3) and the exchange-key library's loader
        live.sg.bigo.svcapi.options.AppConfig.instance = new live.sg.bigo.svcapi.options.AppConfig("app-key", "", "", 77, 2,
                (short) 0, "", true, "127.0.0.1", 0, true, true, 3, true, false, false, (short) 0, "secret");
        ExchangekeyHelper.init(names -> {
            for (String name : names) {
                System.loadLibrary(name);
            }
        });
    }

    @After
    public void tearDown() {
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

    /** A new process: its own singletons, under the given process name. */
    private void enterProcess(String suffix) {
        ReflectionHelpers.setStaticField(ProcessUtils.class, "processName", app.getPackageName() + suffix);
        SDKUserData.sInstance = null;
        ReflectionHelpers.setStaticField(sg.bigo.cupid.usersystem.model.AppUserData.class, "sInstance", null);
        ReflectionHelpers.setStaticField(ProtoConfig.class, "config", null);
        ReflectionHelpers.setStaticField(YYGlobals.class, "service", null);
    }

    /** After logout the login uid and cookie are gone: the visitor's stand in, and without one no cookie is valid. */
    @Test
    public void logoutFallsBackToTheVisitorThenToNothing() {
        enterProcess(":service");
        SDKUserData data = new UserInfoHolder(app).sdkUserData;
        data.uid = 1001L;
        data.cookie = new byte[]{1};
        data.visitorUid = 77L;
        data.save();
        data.clearForLogout();
        assertEquals(77L, ProtoConfig.getUid());

        data.visitorUid = 0;
        data.visitorCookie = new byte[0];
        assertEquals(0L, ProtoConfig.getUid());
        assertFalse(ProtoConfig.isCookieValid());
    }
}
