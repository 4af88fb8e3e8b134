/*
 * Tests the keep-alive daemon under Robolectric through the shared DaemonManager singleton and the
 * alive_service preferences. A DaemonService start saves and binds its service list.
 * KeepAliveReceiver binds the daemon, which restores that list. Repeated broadcasts leave no bound
 * connection. AliveJobService binds the daemon and schedules its next job. Each test first
 * registers with the shadow application a binder for the component it expects to be bound, and
 * setUp clears daemonInfo so a value left by an earlier test cannot make an assertion pass.
 */
package sg.bigo.alive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import sg.bigo.alive.info.DaemonInfo;
import sg.bigo.alive.info.DaemonServiceInfo;
import sg.bigo.alive.receiver.KeepAliveReceiver;
import sg.bigo.alive.service.AliveJobService;
import sg.bigo.alive.service.DaemonService;
import sg.bigo.alive.service.InnerService;
import sg.bigo.common.AppContext;
import sg.bigo.common.PreferenceUtils;

/** The keep-alive daemon: started with its set of services, and restarted by the receiver. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {
    private Application app;

    @Before
    public void setUp() {
        // AppContext is initialised with the Robolectric application before any test touches
        // PreferenceUtils or the daemon classes.
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        DaemonManager.getInstance().daemonInfo = null;
    }

    @Test
    public void daemonServiceStartSavesItsServicesAndBindsThem() {
        // The start intent carries daemon_init true and a DaemonInfo naming only InnerService; the
        // checks below expect that single name to reach both the singleton and the saved set.
        Intent start = new Intent(app, DaemonService.class)
                .putExtra("daemon_init", true)
                .putExtra("daemon_info", new DaemonInfo(new DaemonServiceInfo(InnerService.class)));
        // Registers a binder for InnerService so the shadow application can answer the daemon's
        // bind request with it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, InnerService.class), new Binder());

        // create followed by startCommand(0, 1) runs onCreate, then onStartCommand with flags 0
        // and start id 1, as a startService call would.
        ServiceController<DaemonService> controller = Robolectric.buildService(DaemonService.class, start).create().startCommand(0, 1);

        assertEquals(Collections.singletonList(InnerService.class.getName()), DaemonManager.getInstance().daemonInfo.getServiceInfo());
        // The saved form is a string set under key k_s_n, holding the same class name.
        assertEquals(new HashSet<>(Collections.singletonList(InnerService.class.getName())),
                PreferenceUtils.getSharedPreferences("alive_service", 0).getStringSet("k_s_n", null));
        // Exactly one connection stays bound, and destroy then ends the service.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        controller.destroy();
    }

    @Test
    public void receiverBindsTheDaemonWhichRestoresTheSavedServices() {
        // Seeds the preferences as an earlier start would leave them, with one service name and
        // the job flag false. commit writes synchronously, so the values are in place before the
        // receiver runs.
        PreferenceUtils.getSharedPreferences("alive_service", 0).edit()
                .putStringSet("k_s_n", new HashSet<>(Collections.singletonList(InnerService.class.getName())))
                .putBoolean("k_alive_job", false).commit();
        DaemonService service = Robolectric.buildService(DaemonService.class).create().get();
        // The daemon's own binder is registered for its component, so the receiver's bind reaches
        // this instance.
        IBinder binder = service.onBind(new Intent());
        ComponentName daemon = new ComponentName(app, DaemonService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(daemon, binder);

        new KeepAliveReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        // Runs the work posted to the main looper so the connection and restore happen before the
        // checks.
        ShadowLooper.idleMainLooper();

        DaemonInfo restored = DaemonManager.getInstance().daemonInfo;
        assertNotNull(restored);
        assertEquals(Collections.singletonList(InnerService.class.getName()), restored.getServiceInfo());
        // The job flag comes back as the seeded false.
        assertTrue(!restored.isJobAlive());
    }

    @Test
    public void receiverLeavesNoBindingBehindAfterEachBroadcast() {
        DaemonService service = Robolectric.buildService(DaemonService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DaemonService.class), service.onBind(new Intent()));

        // Two broadcasts in a row: whatever each one binds must be released again, so the list
        // ends empty rather than holding one connection per broadcast.
        new KeepAliveReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        new KeepAliveReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper();

        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void jobStartBindsTheDaemonAndSchedulesTheNextJob() {
        DaemonService service = Robolectric.buildService(DaemonService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DaemonService.class), service.onBind(new Intent()));
        AliveJobService job = Robolectric.buildService(AliveJobService.class).create().get();

        // onStartJob returning false tells the scheduler no work is still running; it is given
        // null params here.
        assertFalse(job.onStartJob(null));
        ShadowLooper.idleMainLooper();

        assertNotNull(DaemonManager.getInstance().daemonInfo);
        // The pending job with id 16 is looked up. Its minimum latency must be five minutes, which
        // is 300000 ms.
        JobInfo next = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(16);
        assertNotNull(next);
        assertEquals(TimeUnit.MINUTES.toMillis(5), next.getMinLatencyMillis());
        assertEquals(AliveJobService.class.getName(), next.getService().getClassName());
    }
}
