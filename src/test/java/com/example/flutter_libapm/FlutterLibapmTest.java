/*
 * Drives the "flutter_libapm" method channel the way Dart would: setUp builds a FlutterEngine,
 * registers the generated plugins on it and installs an ApmReporter delegate that records every
 * event, its info and every log line. call() sends a MethodCall into the engine's DartExecutor and
 * returns the reply, and success() unwraps a success envelope, so each test is a sequence of
 * channel calls followed by checks on the monitors' static state or the recorded lists. The last
 * two tests cover resource setup apart from the channel: a zip pack extracted into the engine
 * directory, and a per-version directory that is used in place only when complete.
 */
package com.example.flutter_libapm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.example.flutter_libapm.pageModule.BSPageStatsMonitor;
import com.example.flutter_libapm.resource.ExtractGate;
import com.example.flutter_libapm.resource.ResourceExtractor;
import com.example.flutter_libapm.resource.ResourceManager;
import com.example.flutter_libapm.settings.ResourceSettings;
import com.tencent.mmkv.MMKVSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugins.GeneratedPluginRegistrant;
import io.flutter.view.FlutterMain;

import sg.bigo.common.AppContext;

/**
 * The "flutter_libapm" channel as the app registers it, driven from the Dart side of the engine
 * stand-in, and the Flutter resource extraction.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterLibapmTest {
    /**
     * The four snapshot files that must sit beside flutter_assets, both in the extracted engine
     * directory and in a version directory.
     */
    private static final String[] SNAPSHOTS = {"vm_snapshot_data", "vm_snapshot_instr",
            "isolate_snapshot_data", "isolate_snapshot_instr"};
    private Application app;
    private DartExecutor dart;
    /**
     * Event ids, their info maps and log lines, filled in call order by the delegate set in setUp;
     * tests read index 0 as the first report.
     */
    private final List<String> reported = new ArrayList<>();
    private final List<Map<String, String>> reportedInfo = new ArrayList<>();
    private final List<String> logged = new ArrayList<>();

    @Before
    public void setUp() {
        // Runs before each test, so the engine, the plugin registration and the delegate are all
        // fresh every time.
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        ResourceSettings.appContext = app;
        FlutterEngine engine = new FlutterEngine(app);
        // The registry gets a null activity, so plugins are registered with only the engine and
        // the application.
        GeneratedPluginRegistrant.registerWith(new ShimPluginRegistry(engine, app, null));
        dart = engine.getDartExecutor();
        // isDisabled is static and one test sets it to true; resetting it here keeps the other
        // tests from inheriting a disabled plugin.
        FlutterLibapmPlugin.isDisabled = false;
        ApmReporter.delegate = new ApmReporter.ReporterDelegate() {
            @Override
            public void reportEvent(String eventID, Map<String, String> info) {
                reported.add(eventID);
                reportedInfo.add(info);
            }

            @Override
            public void logEvent(String tag, String log) {
                logged.add(log);
            }

            // Common params are merged into each report: uid "7" shows up in the crash info, while
            // the crash's own crash_type "flutter" replaces the "common" given here.
            @Override
            public Map<String, String> getCommonParams() {
                Map<String, String> common = new HashMap<>();
                common.put("crash_type", "common");
                common.put("uid", "7");
                return common;
            }
        };
    }

    /**
     * The reply is captured through a one-element array because the anonymous callback cannot
     * assign a local; "no reply" stays only if the handler never answers synchronously, and a null
     * reply is what an unimplemented method gives.
     */
    private Object call(String method, Object args) {
        final Object[] reply = {"no reply"};
        dart.handleMessageFromDart("flutter_libapm", new MethodCall(method, args), new BinaryMessenger.BinaryReply() {
            @Override
            public void reply(Object r) {
                reply[0] = r;
            }
        });
        return reply[0];
    }

    /**
     * A successful reply is a two-element array, "success" then the result; anything else makes
     * the cast or the assert fail.
     */
    private static Object success(Object reply) {
        Object[] envelope = (Object[]) reply;
        assertEquals("success", envelope[0]);
        return envelope[1];
    }

    @Test
    public void channelMethodsReachTheirMonitors() throws InterruptedException {
        final List<HashMap> renders = new ArrayList<>();
        BSPageStatsMonitor.INSTANCE.configureCallback(new BSPageStatsMonitor.StatsCallback() {
            @Override
            public void onRendered(HashMap params) {
                renders.add(params);
            }

            @Override
            public HashMap getExtra() {
                HashMap extra = new HashMap();
                extra.put("isEnableFlutterDynamic", "0");
                return extra;
            }
        });
        // Startup and a pushed page named "home" are marked first, so the render begun later is
        // tied to that page.
        BSPageStatsMonitor.INSTANCE.markStartup();
        BSPageStatsMonitor.INSTANCE.markPushPageWithInfo("{}", "home");

        assertEquals("ok", success(call("StartupMonitor#markEverLogin", true)));
        assertTrue(StartupMonitor.isLogin);
        assertEquals("ok", success(call("StartupMonitor#markMainViewControllerDidLoad", null)));
        assertEquals("ok", success(call("StartupMonitor#markMainViewControllerDidAppear", null)));
        assertTrue(StartupMonitor.firstShowTime > 0);
        assertEquals("ok", success(call("StartupMonitor#markMainViewControllerDidPullDataSuccess", null)));
        // the start-up report runs on a work thread and marks the first open as seen
        SharedPreferences startup = MMKVSharedPreferences.mmkvWithID("startup_sharepref");
        // Waits up to 100 rounds of 50 ms, about five seconds, for the background start-up report
        // to flip IS_FIRST_OPEN from its default true.
        for (int i = 0; i < 100 && startup.getBoolean("IS_FIRST_OPEN", true); i++) {
            Thread.sleep(50);
        }
        assertFalse(startup.getBoolean("IS_FIRST_OPEN", true));
        assertEquals("ok", success(call("StartupMonitor#markMainViewControllerDidPullDataFail", null)));
        Map<String, Object> route = new HashMap<>();
        route.put("page", "home");
        route.put("count", 2);
        assertEquals("ok", success(call("RouterAnalyzer#onReport", route)));

        assertNull(success(call("RenderAnalyzer#beginRender", null)));
        Map<String, Object> bucket = new HashMap<>();
        bucket.put("name", "StateError");
        bucket.put("message", "bad state");
        Map<String, Object> crash = new HashMap<>();
        crash.put("bucketInfo", bucket);
        crash.put("exception", "StateError: bad state");
        // The crash is reported between beginRender and finishRender, which is why the finished
        // render counts one exception.
        assertNull(success(call("CrashReport#onError", crash)));
        assertNull(success(call("RenderAnalyzer#finishRender", null)));

        // One finishRender gives exactly one onRendered call; first_render and exception_count are
        // both "1", and isEnableFlutterDynamic comes from the callback's getExtra.
        assertEquals(1, renders.size());
        assertEquals("home", renders.get(0).get("page"));
        assertEquals("1", renders.get(0).get("first_render"));
        assertEquals("1", renders.get(0).get("exception_count"));
        assertEquals("0", renders.get(0).get("isEnableFlutterDynamic"));

        assertEquals(ReportEvents.crashReportEventId, reported.get(0));
        assertEquals("flutter", reportedInfo.get(0).get("crash_type"));
        assertEquals("StateError", reportedInfo.get(0).get("crash_exception_name"));
        assertEquals("7", reportedInfo.get(0).get("uid"));
        assertTrue(logged.get(0).contains("StateError: bad state"));

        final Object[] trace = new Object[2];
        FlutterLibapmPlugin.setTraceListener(new FlutterLibapmPlugin.TraceListener() {
            @Override
            public void onTrace(String name, Map info) {
                trace[0] = name;
                trace[1] = info;
            }
        });
        // The args carry only "name", so the listener gets the name and a null info map.
        Map<String, Object> traceArgs = new HashMap<>();
        traceArgs.put("name", "open_room");
        assertNull(success(call("APMTrace#trace", traceArgs)));
        assertEquals("open_room", trace[0]);
        assertNull(trace[1]);
    }

    @Test
    public void routerReportWithANullValueSucceeds() {
        Map<String, Object> route = new HashMap<>();
        route.put("page", "home");
        route.put("from", null);
        assertEquals("ok", success(call("RouterAnalyzer#onReport", route)));
    }

    @Test
    public void templateScreenRegistersThePluginOnItsEngine() {
        // The template screen builds its own engine, so the test switches call() to that engine's
        // executor to show the plugin is registered there too.
        com.example.bigodate_flutter.MainActivity activity =
                org.robolectric.Robolectric.buildActivity(com.example.bigodate_flutter.MainActivity.class).setup().get();
        dart = activity.getFlutterEngine().getDartExecutor();
        assertEquals("ok", success(call("StartupMonitor#markEverLogin", false)));
        assertFalse(StartupMonitor.isLogin);
    }

    @Test
    public void unknownMethodIsNotImplementedAndADisabledPluginOnlyAnswers() {
        // An unknown method gives a null reply, not a success envelope.
        assertNull(call("StartupMonitor#unknown", null));
        FlutterLibapmPlugin.isDisabled = true;
        reported.clear();
        // With the plugin disabled, even an empty crash map still gets "ok", and no report reaches
        // the delegate.
        assertEquals("ok", success(call("CrashReport#onError", new HashMap<>())));
        assertTrue(reported.isEmpty());
    }

    @Test
    public void finishWithoutBeginReportsNothing() {
        final List<HashMap> renders = new ArrayList<>();
        BSPageStatsMonitor.INSTANCE.configureCallback(new BSPageStatsMonitor.StatsCallback() {
            @Override
            public void onRendered(HashMap params) {
                renders.add(params);
            }

            @Override
            public HashMap getExtra() {
                // getExtra returns null here, and nothing is rendered, so it is never read.
                return null;
            }
        });
        BSPageStatsMonitor.INSTANCE.markFinishRender();
        assertTrue(renders.isEmpty());
    }

    @Test
    public void packIsExtractedIntoTheEngineDirAndAVersionDirIsUsedInPlace() throws Exception {
        File pack = new File(app.getCacheDir(), "pack.zip");
        // Builds a pack holding each snapshot under "assets/" plus one kernel blob under
        // assets/flutter_assets; the entries' contents are irrelevant, only their paths.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pack))) {
            for (String name : SNAPSHOTS) {
                zip.putNextEntry(new ZipEntry("assets/" + name));
                zip.write(name.getBytes());
                zip.closeEntry();
            }
            zip.putNextEntry(new ZipEntry("assets/flutter_assets/kernel_blob.bin"));
            zip.write(1);
            zip.closeEntry();
        }
        ResourceManager.initResources(app, pack, false, true);
        // Extraction drops the "assets/" prefix: "assets/vm_snapshot_data" lands as
        // vm_snapshot_data directly in the app's "flutter" directory.
        File engineDir = app.getDir("flutter", Context.MODE_PRIVATE);
        for (String name : SNAPSHOTS) {
            assertTrue(name, new File(engineDir, name).exists());
        }
        assertTrue(new File(engineDir, "flutter_assets/kernel_blob.bin").exists());
        assertEquals(engineDir.getAbsolutePath(), ResourceExtractor.getExtractedDir());

        // A complete version directory, every snapshot file plus flutter_assets, laid out under
        // filesDir/assets/v2.
        File versionDir = new File(app.getFilesDir(), "assets/v2");
        new File(versionDir, "flutter_assets").mkdirs();
        for (String name : SNAPSHOTS) {
            assertTrue(new File(versionDir, name).createNewFile());
        }
        ExtractGate gate = ResourceManager.extractGate(ResourceManager.getInstance(),
                new File(app.getFilesDir(), "assets"), true, null, "v2", app, true);
        // The gate allows start-up and switches the extracted dir to the v2 directory itself, with
        // no copy into the engine directory.
        assertTrue(gate.allow(false));
        assertEquals(versionDir.getAbsolutePath(), ResourceExtractor.getExtractedDir());
    }

    @Test
    public void versionDirMissingAFileIsNotUsed() {
        // v3 holds flutter_assets but no snapshot files, so the engine cannot reload from it.
        File versionDir = new File(app.getFilesDir(), "assets/v3");
        new File(versionDir, "flutter_assets").mkdirs();
        ResourceManager.initResources(app, versionDir, true, false);
        assertFalse(FlutterMain.tryReload(app));
    }
}
