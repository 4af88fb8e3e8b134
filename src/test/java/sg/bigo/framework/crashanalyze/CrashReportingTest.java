/*
 * Installs crash reporting through AcraCrashInitializer and feeds its handler a crash. The builder
 * fills the config's extras with every key init needs; a test may then set a callback or remove a
 * key. A successful init replaces the default uncaught-exception handler and keeps the old one in
 * DefaultHandlerHolder; the installed handler calls the config's callback and writes custom data
 * into ACRA's error reporter, which the first test reads back. A refused init throws and leaves
 * the handler as it was.
 */
package sg.bigo.framework.crashanalyze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.acra.ACRA;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.bigo.common.AppContext;
import sg.bigo.crashreporter.config.CrashConfig;

/** Crash reporting as the app installs it: the handler chain, ACRA and Bugly, then a crash report. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportingTest {
    private Application app;
    /**
     * Set by onCrash; the first test expects the very throwable handed to the handler.
     */
    private Throwable crashed;
    /**
     * Starts at -1 so a call with type 0 shows as a change.
     */
    private int extraInfoType = -1;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // the host's part: a device gives every app a native library folder, Robolectric leaves it unset
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getPath();
    }

    /**
     * Fills every key init requires; the second test removes one to see init fail.
     */
    private AcraCrashInitializer.Builder builder() {
        return new AcraCrashInitializer.Builder(app)
                .put("SDK_VERSION", "1")
                .put("APP_ID", 77)
                .put("USER_AGENT", "cupid-test")
                .put("UPLOAD_URL_PREFIX", "http://127.0.0.1:9/crash")
                .put("BUGLY_APP_ID", "test-app");
    }

    @Test
    public void uncaughtExceptionBuildsACrashReportWithTheCallbackExtras() throws Exception {
        CrashConfig config = builder().reporter;
        config.callback = new CrashConfig.CrashCallback() {
            @Override
            public Map<String, String> buildExtraInfo(int crashType, Throwable throwable) {
                extraInfoType = crashType;
                Map<String, String> extras = new HashMap<>();
                extras.put("is_emu", "false");
                return extras;
            }

            @Override
            public void onCrash(Thread thread, Throwable throwable) {
                crashed = throwable;
            }
        };
        // Kept to check that init stores it as the previous handler and installs a different one.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();

        AcraCrashInitializer.init(config);

        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(installed != before);
        assertSame(before, DefaultHandlerHolder.previousHandler);
        // ACRA stays installed but hands on without ending the process, as it does when disabled
        ACRA.getErrorReporter().setEnabled(false);
        // The cause carries its own message, so the report shows which message is taken.
        RuntimeException crash = new RuntimeException("outer", new IllegalStateException("root cause"));

        // Called directly so the chain runs without a thread dying.
        installed.uncaughtException(Thread.currentThread(), crash);

        assertSame(crash, crashed);
        // A Java crash reaches buildExtraInfo as type 0, while the report labels it "java".
        assertEquals(0, extraInfoType);
        assertEquals("java", ACRA.getErrorReporter().getCustomData("crash_type"));
        assertEquals(RuntimeException.class.getName(), ACRA.getErrorReporter().getCustomData("crash_exception_name"));
        // crash_message comes from the root cause, while crash_exception_name names the outer
        // class.
        assertEquals("root cause", ACRA.getErrorReporter().getCustomData("crash_message"));
        // Entries of the callback's extras map become custom data under their own keys.
        assertEquals("false", ACRA.getErrorReporter().getCustomData("is_emu"));
        assertNotNull(ACRA.getErrorReporter().getCustomData("crash_time"));
        assertNotNull(ACRA.getErrorReporter().getCustomData("process"));
    }

    @Test
    public void initRefusesAConfigWithoutItsKeys() {
        CrashConfig config = builder().reporter;
        // extras is the map the builder filled with put.
        config.extras.remove("BUGLY_APP_ID");
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            AcraCrashInitializer.init(config);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("BUGLY_APP_ID is null", e.getMessage());
        }
        // A refused init leaves the default handler unchanged.
        assertSame(before, Thread.getDefaultUncaughtExceptionHandler());
    }
}
