/*
 * Checks under Robolectric that PerformanceMonitorInstaller.install, called with true, sets the
 * shared ApmCore to release mode and registers its boot, UI-block, leak and method-trace plugins.
 * Before install, the YYService component is made unbindable and the remote settings are published
 * with the method-trace switch on. The plugins are then looked up on the ApmCore singleton.
 */
package sg.bigo.cupid.monitor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.bigo.apm.ApmCore;
import sg.bigo.apm.Mode;
import sg.bigo.apm.plugins.boot.AppBootPlugin;
import sg.bigo.apm.plugins.memoryleak.LeakPlugin;
import sg.bigo.apm.plugins.trace.matrix.MethodTracePlugin;
import sg.bigo.apm.plugins.uiblock.UIBlockMonitor;
import sg.bigo.common.AppContext;
import sg.bigo.cupid.servicesetting.SettingJobsTest;

@RunWith(RobolectricTestRunner.class)
public class PerformanceMonitorTest {

    /**
     * In the main process the installer starts the boot, UI-block and leak monitors, and the method trace when the
     * switch is on, as the remote settings turn it on.
     */
    @Test
    public void mainProcessGetsItsMonitorsAndTheMethodTraceBySwitch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // no service process here
        shadowOf(app).declareComponentUnbindable(new android.content.ComponentName(app, sg.bigo.cupid.service.YYService.class));
        // Published before install runs, so the installer sees the method-trace switch already on;
        // the MethodTracePlugin check at the end depends on it.
        SettingJobsTest.remoteSettings("{\"apm_method_trace_config\":true}");

        // The plain Activity class fills both class arguments, so no app screen has to be built
        // here.
        PerformanceMonitorInstaller.install(true, app, Activity.class, Activity.class);

        // ApmCore is a process-wide singleton, so every plugin the installer registered is read
        // back from this one instance.
        ApmCore core = ApmCore.getInstance();
        assertSame(Mode.RELEASE, core.config.mode);
        assertNotNull(core.getPlugin(AppBootPlugin.class));
        assertNotNull(core.getPlugin(UIBlockMonitor.class));
        assertNotNull(core.getPlugin(LeakPlugin.class));
        assertNotNull(core.getPlugin(MethodTracePlugin.class));
    }
}
