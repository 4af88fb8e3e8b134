package sg.bigo.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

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

import sg.bigo.apm.base.AbstractPlugin;
import sg.bigo.apm.base.MonitorEvent;
import sg.bigo.apm.plugins.boot.AppBootPlugin;
import sg.bigo.apm.plugins.boot.BootPageCounter;
import sg.bigo.apm.plugins.boot.BootStat;
import sg.bigo.apm.plugins.memoryleak.LeakPlugin;
import sg.bigo.apm.plugins.memoryleak.LeakStat;
import sg.bigo.apm.plugins.uiblock.UIBlockMonitor;
import sg.bigo.apm.stat.AbstractPluginEventHandler;
import sg.bigo.common.AppContext;

/** The monitors as the app installs them: APM.init with settings, an event handler and plugins (boot, UI block, leak). */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // APM starts once a process: the first test's application is the one it watches
public class ApmTest {
    static volatile JSONObject pluginConfig = new JSONObject();
    static final List<MonitorEvent> events = new CopyOnWriteArrayList<>();
    static boolean handlerSetUp;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        if (ApmCore.getInstance() == null) {
            APM.init(app, init -> {
                init.getSettings().setMode(Mode.DEV);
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
                init.addPlugin(new AppBootPlugin(config -> {
                    config.setStartTime(SystemClock.elapsedRealtime());
                    config.setPageCounters(Collections.singletonList(new BootPageCounter(Activity.class, 1)));
                    return Unit.INSTANCE;
                }));
                init.addPlugin(new LeakPlugin());
                init.addPlugin(new UIBlockMonitor(config -> {
                    config.setCollectStack(false);
                    config.setThresholdMs(3000);
                    return Unit.INSTANCE;
                }));
                return Unit.INSTANCE;
            });
        }
    }

    @Test
    public void apmStartsTheLeakPluginWhichReportsADestroyedActivityStillHeld() throws Exception {
        assertNotNull(ApmCore.getInstance().getPlugin(LeakPlugin.class));
        assertNotNull(ApmCore.getInstance().getPlugin(UIBlockMonitor.class));
        assertTrue(handlerSetUp);
        assertSame(Mode.DEV, ApmCore.getInstance().config.mode);

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity held = controller.get();
        // the boot ends when the counted page starts
        BootStat boot = (BootStat) events.get(0);
        assertEquals(BootStat.END_TYPE_NORMAL, boot.endType);
        assertEquals("Activity", boot.endPoint);
        assertEquals(Activity.class.getName(), boot.firstActivity);
        assertEquals("suc", boot.toMap().get("status"));
        events.clear();
        controller.pause().stop().destroy();
        // the plugin forces GCs one second after the last destroy, on its own thread
        long deadline = System.currentTimeMillis() + 20000;
        while (events.isEmpty() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            System.gc();
            Thread.sleep(100);
        }

        assertEquals(1, events.size());
        assertEquals(held.getClass().getName(), ((LeakStat) events.get(0)).leakObject);
    }

    @Test
    public void dynamicConfigCanTurnThePluginsOff() throws Exception {
        pluginConfig = new JSONObject().put("mem-leak", false).put("ui-block", false);
        try {
            assertFalse(new LeakPlugin().setup(app));
            assertFalse(new UIBlockMonitor(config -> Unit.INSTANCE).setup(app));
        } finally {
            pluginConfig = new JSONObject();
        }
    }
}
