/*
 * Runs the APM monitors the way the app installs them. APM.init receives DEV mode, a config
 * provider backed by a static JSON object, a handler that collects every MonitorEvent into a
 * static list, and four plugins: boot, leak, UI block and method trace. Because APM initialises
 * only once per process, setUp calls init only when ApmCore has no instance, and all tests share
 * the same plugins, event list and config field. Name ordering makes the leak test, "apm...", run
 * before "dynamic..." and "method...". That matters because the boot report it checks is produced
 * by the first activity the plugins see.
 */
package sg.bigo.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.matrix.util.MatrixHandlerThread;

import sg.bigo.apm.base.AbstractPlugin;
import sg.bigo.apm.base.MonitorEvent;
import sg.bigo.apm.plugins.boot.AppBootPlugin;
import sg.bigo.apm.plugins.boot.BootPageCounter;
import sg.bigo.apm.plugins.boot.BootStat;
import sg.bigo.apm.plugins.memoryleak.LeakPlugin;
import sg.bigo.apm.plugins.memoryleak.LeakStat;
import sg.bigo.apm.plugins.trace.matrix.MethodTracePlugin;
import sg.bigo.apm.plugins.trace.matrix.SlowMethodStat;
import sg.bigo.apm.plugins.trace.matrix.core.FrameStat;
import sg.bigo.apm.plugins.uiblock.UIBlockMonitor;
import sg.bigo.apm.stat.AbstractPluginEventHandler;
import sg.bigo.common.AppContext;

/** The monitors as the app installs them: APM.init with settings, an event handler and plugins (boot, UI block, leak). */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // APM starts once a process: the first test's application is the one it watches
public class ApmTest {
    /**
     * Volatile and static because the provider lambda registered by the first setUp reads this
     * field on every call, so later tests can swap configs without re-initialising APM.
     */
    static volatile JSONObject pluginConfig = new JSONObject();
    /**
     * Filled from plugin and Matrix threads while tests read it, hence copy-on-write. It is shared
     * by every test, so each test filters for its own events.
     */
    static final List<MonitorEvent> events = new CopyOnWriteArrayList<>();
    /**
     * Set by the handler's setup, which lets the first test confirm APM prepared its handlers.
     */
    static boolean handlerSetUp;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // Only the first test to run initialises APM. Later setUps find the instance and reuse it,
        // so changes inside this block affect only that first run.
        if (ApmCore.getInstance() == null) {
            APM.init(app, init -> {
                init.getSettings().setMode(Mode.DEV);
                // The lambda returns whatever pluginConfig holds at call time, not a copy taken
                // here.
                init.getSettings().setConfigProvider(() -> pluginConfig);
                init.getRegistry().getHandlers().add(new AbstractPluginEventHandler() {
                    @Override
                    public void setup(Context context) {
                        handlerSetUp = true;
                    }

                    @Override
                    public void onEvent(AbstractPlugin plugin, MonitorEvent event) {
                        events.add(event);
                    }
                });
                // The boot starts now and is counted as finished at the first Activity page, which
                // gives the "Activity" endPoint asserted later.
                init.addPlugin(new AppBootPlugin(config -> {
                    config.setStartTime(SystemClock.elapsedRealtime());
                    config.setPageCounters(Collections.singletonList(new BootPageCounter(Activity.class, 1)));
                    return Unit.INSTANCE;
                }));
                init.addPlugin(new LeakPlugin());
                // Three-second UI block threshold, with stack collection turned off.
                init.addPlugin(new UIBlockMonitor(config -> {
                    config.setCollectStack(false);
                    config.setThresholdMs(3000);
                    return Unit.INSTANCE;
                }));
                init.addPlugin(new MethodTracePlugin(config -> {
                    config.setThresholdMs(60000); // above any gap the other tests' idling makes
                    return Unit.INSTANCE;
                }));
                return Unit.INSTANCE;
            });
        }
    }

    @Test
    public void apmStartsTheLeakPluginWhichReportsADestroyedActivityStillHeld() throws Exception {
        // Registration and handler setup are checked before any activity exists.
        assertNotNull(ApmCore.getInstance().getPlugin(LeakPlugin.class));
        assertNotNull(ApmCore.getInstance().getPlugin(UIBlockMonitor.class));
        assertTrue(handlerSetUp);
        assertSame(Mode.DEV, ApmCore.getInstance().config.mode);

        // setup() creates, starts and resumes the activity, and the start ends the boot
        // measurement.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity held = controller.get();
        // the boot ends when the counted page starts
        BootStat boot = (BootStat) events.stream().filter(e -> e instanceof BootStat).findFirst().get();
        // findFirst().get() throws if no BootStat arrived, which makes the test fail there rather
        // than at an assertion.
        assertEquals(BootStat.END_TYPE_NORMAL, boot.endType);
        assertEquals("Activity", boot.endPoint);
        assertEquals(Activity.class.getName(), boot.firstActivity);
        assertEquals("suc", boot.toMap().get("status"));
        // Cleared so that the search below sees only events raised after the destroy.
        events.clear();
        // The activity stays reachable through held after destroy, which is the leak the plugin
        // must find.
        controller.pause().stop().destroy();
        // the plugin forces GCs one second after the last destroy, on its own thread
        long deadline = System.currentTimeMillis() + 20000;
        // Each round advances the main looper one second so the plugin's delayed work runs,
        // requests a GC and sleeps briefly for the plugin's thread. The loop stops at the first
        // LeakStat or after 20 s of wall time; if none arrived, the size assertion below fails
        // with 0.
        while (events.stream().noneMatch(e -> e instanceof LeakStat) && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            System.gc();
            Thread.sleep(100);
        }

        // only the leak counts here (the method trace may report the long gaps this idling makes)
        events.removeIf(e -> !(e instanceof LeakStat));
        // Exactly one leak report is expected, naming the held activity's class.
        assertEquals(1, events.size());
        assertEquals(held.getClass().getName(), ((LeakStat) events.get(0)).leakObject);
    }

    @Test
    public void dynamicConfigCanTurnThePluginsOff() throws Exception {
        // Fresh plugin instances read the provider during setup, so the "mem-leak" and "ui-block"
        // keys set to false make each setup return false; finally restores an empty config for the
        // tests that follow.
        pluginConfig = new JSONObject().put("mem-leak", false).put("ui-block", false);
        try {
            assertFalse(new LeakPlugin().setup(app));
            assertFalse(new UIBlockMonitor(config -> Unit.INSTANCE).setup(app));
        } finally {
            pluginConfig = new JSONObject();
        }
    }

    /**
     * A frame slower than the threshold is analysed on Matrix's thread and reported; one stack at most twice.
     */
    @Test
    public void methodTraceAnalysesSlowFramesAndReportsAStackAtMostTwice() {
        // The plugin instance APM started, not a new one, so frames reach the registered handler.
        MethodTracePlugin trace = ApmCore.getInstance().getPlugin(MethodTracePlugin.class);
        assertTrue(MethodTracePlugin.getStarted());
        trace.onBackground(false); // the app is in the foreground: method recording runs
        // The threshold is 60000, so 20 is ignored. 61500, 61600 and 61700 all qualify with the
        // same stack (method 7 in and out), and only the first two are reported because one stack
        // is reported at most twice.
        long[] costs = {61500, 20, 61600, 61700};
        for (long cost : costs) {
            // a frame is a message of the main looper, as Matrix's looper monitor sees it
            new Handler(Looper.getMainLooper()).post(() -> {
                // Begin, one traced method call and end make up one frame, with a FrameStat
                // carrying the cost and half of it.
                trace.onFrameBegin();
                AppMethodBeat.i(7);
                AppMethodBeat.o(7);
                trace.onFrameEnd(new FrameStat(SystemClock.uptimeMillis(), cost, cost / 2));
            });
            // Runs the posted frame and then drains Matrix's handler thread, so each frame's
            // analysis has finished before the next one is posted.
            ShadowLooper.idleMainLooper();
            shadowOf(MatrixHandlerThread.getDefaultHandlerThread().getLooper()).idle();
        }
        // these frames' reports (the frame monitor may report the long gaps of the other tests' idling besides)
        List<MonitorEvent> slow = new ArrayList<>(events);
        // Keeps only SlowMethodStats whose frame time lies between 61500 and 61700, which excludes
        // reports caused by other tests' idling.
        slow.removeIf(e -> !(e instanceof SlowMethodStat) || ((SlowMethodStat) e).getFrameTime() < 61500
                || ((SlowMethodStat) e).getFrameTime() > 61700);
        // Two reports, in posting order: 61500 and then 61600.
        assertEquals(2, slow.size());
        SlowMethodStat first = (SlowMethodStat) slow.get(0);
        assertEquals(61500, first.getFrameTime());
        assertEquals(61600, ((SlowMethodStat) slow.get(1)).getFrameTime());
        assertEquals("Trace_EvilMethod", first.toMap().get("tag"));
    }
}
