package sg.bigo.cupid.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.acra.ACRA;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import live.sg.bigo.sdk.network.util.DeviceId;
import sg.bigo.common.AppContext;
import sg.bigo.crashreporter.config.CrashConfig;
import sg.bigo.crashreporter.config.CrashInfoProvider;
import sg.bigo.cupid.pref.AppPrefs;
import sg.bigo.framework.log.CrashLogSender;

@RunWith(RobolectricTestRunner.class)
public class MonitorJobsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // what the app sets up before it installs the crash monitor
        sg.bigo.sdk.context.AppContextHolder.getInstance(app);
        DeviceId.manager = new sg.bigo.cupid.DeviceIdManager();
        // the host's part: a device gives every app a native library folder, Robolectric leaves it unset
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getPath();
    }

    /**
     * The app's crash installer puts its handler in front: an uncaught exception is recorded with the app's extras
     * (hooked, emulator), and the crash log sender knows the device the logs come from.
     */
    @Test
    public void installedCrashMonitorRecordsACrashWithTheAppsExtras() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        CrashInfoProvider senderInfo = CrashLogSender.getInstance().userInfo;
        CrashMonitor.install(app);
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(installed != before);
        // ACRA stays installed but hands on without ending the process, as it does when disabled
        ACRA.getErrorReporter().setEnabled(false);

        try {
            installed.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } finally {
            // the handlers (and below, the sender's provider) stay out of the other tests' way: a later crash must not
            // end the test process
            Thread.setDefaultUncaughtExceptionHandler(before);
        }

        assertEquals("java", ACRA.getErrorReporter().getCustomData("crash_type"));
        assertEquals("boom", ACRA.getErrorReporter().getCustomData("crash_message"));
        assertNotNull(ACRA.getErrorReporter().getCustomData("is_hooked"));
        assertNotNull(ACRA.getErrorReporter().getCustomData("is_emu"));
        assertEquals(DeviceId.getDeviceId(app), CrashLogSender.getInstance().userInfo.getTag());
        CrashLogSender.getInstance().userInfo = senderInfo;

        // a native crash leaves the flags that make the next bound service upload the logs once
        CrashConfig.getInstance().callback.buildExtraInfo(2, null);
        assertSame(Boolean.TRUE, MonitorPrefs.SingletonHolder.instance.getValue("flag_upload_xlog", Boolean.FALSE, 4));
        assertSame(Boolean.TRUE, AppPrefs.AppPrefHolder.instance.getValue("key_jni_crash_catch_flag", Boolean.FALSE, 4));
    }
}
