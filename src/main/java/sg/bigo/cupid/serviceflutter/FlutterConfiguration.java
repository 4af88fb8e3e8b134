/*
 * Connects the Flutter engine, an APM plugin, a resource pack manager and the kyiv page hooks to
 * the app's logging and statistics during one static init call. init installs callbacks that send
 * trace and render events into recordEvent. recordEvent logs each event and, once a page has been
 * opened, stores the time since that opening in the shared pageStats map, which getExtra copies
 * into render stats. init then records a config fingerprint, initialises the pack manager
 * synchronously and points ResourceManager at a source backed by the cached packs. It also reports
 * a newly seen pack version and installs the gate and debug bridge used when pages open. init must
 * run first, because it creates pageStats, which recordEvent and the callbacks read.
 */
package sg.bigo.cupid.serviceflutter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.example.flutter_libapm.ApmReporter;
import com.example.flutter_libapm.FlutterLibapmPlugin;
import com.example.flutter_libapm.ReportEvents;
import com.example.flutter_libapm.settings.ResourceSettings;
import com.example.flutter_libapm.pageModule.BSPageStatsMonitor;
import com.example.flutter_libapm.pageModule.PageData;
import com.example.flutter_libapm.resource.ExtractGate;
import com.example.flutter_libapm.resource.ResourceExtractor;
import com.example.flutter_libapm.resource.ResourceManager;
import com.tencent.matrix.trace.core.AppMethodBeat;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.view.FlutterMain;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.cupid.CupidUtils;
import sg.bigo.cupid.proto.linkd.LinkdHelper;
import live.sg.bigo.sdk.network.util.DeviceId;
import sg.bigo.dynamic.DynamicConfig;
import sg.bigo.dynamic.PackInfo;
import sg.bigo.dynamic.PackManager;
import sg.bigo.dynamic.ReuseGate;
import sg.bigo.dynamic.impl.DefaultVersionHandler;
import sg.bigo.kyiv.DebugBridge;
import sg.bigo.kyiv.KyivManager;
import sg.bigo.kyiv.OpenGate;
import sg.bigo.log.TraceLog;
import sg.bigo.sdk.blivestat.BLiveStatisSDK;

public final class FlutterConfiguration {
    /**
     * Fingerprint of the config from the first init call, compared against on later calls.
     */
    static String configMd5;
    /**
     * Timing for the page currently open: onPageOpened clears its pages map and stamps its
     * timestamp, and recordEvent adds entries keyed by event id.
     */
    static PageData pageStats;
    /**
     * Set by the first init; it decides whether configMd5 is stored or compared.
     */
    static boolean initialized;

    static void init(Context context) {
        AppMethodBeat.i(41158);
        TraceLog.i("FlutterConfiguration", "[apm] initDefaultConfiguration");
        ResourceSettings.appContext = context;
        // Engine messages are logged through TraceLog; handleLoadLibrary only logs and answers
        // false.
        FlutterMain.registerAdapterCallback(new FlutterMain.FlutterMainAdapterCallback() {
            @Override
            public final void log(String tag, String message) {
                AppMethodBeat.i(41141);
                TraceLog.i(tag, message);
                AppMethodBeat.o(41141);
            }

            @Override
            public final boolean handleLoadLibrary() {
                AppMethodBeat.i(41142);
                TraceLog.i("FlutterConfiguration", "[apm] handleLoadLibrary");
                AppMethodBeat.o(41142);
                return false;
            }
        });
        // The exception handler below only logs each reported exception with its name and info
        // map, while JNI trace events go through recordEvent just like the plugin's.
        FlutterJNI.ignoreAllJNIException = true;
        FlutterJNI.jniExceptionCallback = new FlutterJNI.FlutterJNIExceptionCallback() {
            @Override
            public final void onHandleException(String name, Throwable exception, HashMap info) {
                AppMethodBeat.i(41143);
                TraceLog.e("FlutterConfiguration", "[apm] onHandleException -- name: " + name + " exception: " + exception + " info: " + info);
                AppMethodBeat.o(41143);
            }

            @Override
            public final void onTrace(String eventId, HashMap params) {
                AppMethodBeat.i(41144);
                FlutterConfiguration.recordEvent(eventId, params);
                AppMethodBeat.o(41144);
            }
        };
        FlutterLibapmPlugin.setTraceListener(new FlutterLibapmPlugin.TraceListener() {
            @Override
            public final void onTrace(String eventId, Map params) {
                AppMethodBeat.i(41145);
                FlutterConfiguration.recordEvent(eventId, params);
                AppMethodBeat.o(41145);
            }
        });
        // reportEvent forwards each APM event to the statistics SDK with
        // reportGeneralEventImmediately; common params come from BSPageStatsMonitor.readLastExtra.
        ApmReporter.delegate = new ApmReporter.ReporterDelegate() {
            @Override
            public final void logEvent(String tag, String message) {
                AppMethodBeat.i(41146);
                TraceLog.i(tag, message);
                AppMethodBeat.o(41146);
            }

            @Override
            public final void reportEvent(String eventId, Map<String, String> events) {
                AppMethodBeat.i(41147);
                StringBuilder reportLog = new StringBuilder();
                reportLog.append("[apm] report -- eventId: ");
                reportLog.append(eventId);
                reportLog.append(" events: ");
                reportLog.append(events);
                BLiveStatisSDK.instance().reportGeneralEventImmediately(eventId, events);
                AppMethodBeat.o(41147);
            }

            @Override
            public final Map<String, String> getCommonParams() {
                AppMethodBeat.i(41148);
                Map<String, String> lastExtra = BSPageStatsMonitor.INSTANCE.readLastExtra();
                AppMethodBeat.o(41148);
                return lastExtra;
            }
        };
        // Created before the callbacks below can fire, since getExtra, recordEvent and
        // onPageOpened all read it.
        pageStats = new PageData();
        BSPageStatsMonitor.INSTANCE.configureCallback(new BSPageStatsMonitor.StatsCallback() {
            @Override
            public final void onRendered(HashMap params) {
                AppMethodBeat.i(41149);
                FlutterConfiguration.recordEvent("flutterDidRender", params);
                AppMethodBeat.o(41149);
            }

            @Override
            public final HashMap getExtra() {
                AppMethodBeat.i(41150);
                // Copies into a fresh map, so later recordEvent calls do not change the map handed
                // out here; an absent pages map yields an empty extra.
                HashMap extra = new HashMap();
                HashMap pages = FlutterConfiguration.pageStats.pages;
                if (pages != null) {
                    extra.putAll(pages);
                }

                AppMethodBeat.o(41150);
                return extra;
            }
        });
        // Both the config map and its fingerprint are built only from constants, so every call
        // computes the same fingerprint.
        HashMap serverConfig = new HashMap();
        String dynamicKey = "isEnableFlutterDynamic";
        boolean configChanged = false;
        serverConfig.put(dynamicKey, "0");
        StringBuilder md5Builder = new StringBuilder();
        md5Builder.append("");
        md5Builder.append("0");
        String currentMd5 = md5Builder.toString();
        BSPageStatsMonitor.INSTANCE.markExtra(serverConfig);
        StringBuilder configLog = new StringBuilder();
        configLog.append("[apm] handleChangeServerConfig : ");
        configLog.append(serverConfig);
        StringBuilder md5Log = new StringBuilder();
        md5Log.append("[apm] currentConfigMD5 : ");
        md5Log.append(currentMd5);
        // The first call only records the config; later calls re-mark startup when it changed
        if (!initialized) {
            initialized = true;
            configMd5 = currentMd5;
        } else if (!currentMd5.equals(configMd5)) {
            configChanged = true;
        }

        if (configChanged) {
            BSPageStatsMonitor.INSTANCE.markStartup();
        }

        // SUPPORTED_ABIS is used on API 21 and up when it is non-empty; otherwise the list is
        // CPU_ABI plus CPU_ABI2 when CPU_ABI2 is set, else CPU_ABI alone. The first entry is taken
        // as the primary ABI.
        String[] supportedAbis;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.SUPPORTED_ABIS.length > 0) {
            supportedAbis = Build.SUPPORTED_ABIS;
        } else if (!TextUtils.isEmpty(Build.CPU_ABI2)) {
            supportedAbis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        } else {
            supportedAbis = new String[]{Build.CPU_ABI};
        }
        String primaryAbi = supportedAbis != null && supportedAbis.length > 0 ? supportedAbis[0] : null;
        primaryAbi.equals("");
        StringBuilder abiLog = new StringBuilder();
        abiLog.append("");
        abiLog.append(false);
        abiLog.append(" is64Library: false");
        String deviceId = DeviceId.getDeviceId(context);
        String country = CupidUtils.getLocaleCountry(context);
        // The pack config is fixed to the Dart engine and 32-bit; as assigned here, packVersion
        // carries the device id and packUrl the locale country.
        DynamicConfig config = new DynamicConfig();
        config.version = 569286394;
        config.engineType = PackInfo.EngineType.DART;
        config.use64Bit = false;
        config.packVersion = deviceId;
        config.packUrl = country;
        config.packName = "";
        config.versionHandler = new DefaultVersionHandler();
        // initSync completes on this thread before ResourceManager is wired up, so the lookups
        // below read its cached packs; the ReuseGate answers canReuse with
        // LinkdHelper.isConnected().
        PackManager.INSTANCE.initSync(config, new ReuseGate() {
            @Override
            public final boolean canReuse() {
                AppMethodBeat.i(41151);
                boolean connected = LinkdHelper.isConnected();
                AppMethodBeat.o(41151);
                return connected;
            }
        });
        TraceLog.i("FlutterConfiguration", "[apm] PackManager initASync success");
        ResourceManager manager = ResourceManager.getInstance();
        // getFile returns the latest pack only for names present in getCachedPacks and null
        // otherwise. getResourceId returns the latest pack version, widened from short.
        // shouldFallback cleans the pack manager and always answers true.
        ResourceManager.ResourceSource source = new ResourceManager.ResourceSource() {
            @Override
            public final Context getContext() {
                return context;
            }

            @Override
            public final File getFile(String name) {
                AppMethodBeat.i(41152);
                File pack;
                if (PackManager.INSTANCE.getCachedPacks().containsKey(name)) {
                    pack = PackManager.INSTANCE.getLatestPack(name);
                } else {
                    pack = null;
                }

                AppMethodBeat.o(41152);
                return pack;
            }

            @Override
            public final int getResourceId(String name) {
                AppMethodBeat.i(41153);
                short version = PackManager.INSTANCE.getLatestVersion(name);
                AppMethodBeat.o(41153);
                return version;
            }

            @Override
            public final boolean shouldFallback() {
                AppMethodBeat.i(41154);
                PackManager.INSTANCE.clean();
                AppMethodBeat.o(41154);
                return true;
            }
        };
        manager.source = source;
        Context sourceContext = source.getContext();
        String assetsDirName = ResourceManager.getAssetsDirName();
        int packVersion = source.getResourceId(assetsDirName);
        // A positive version means a dynamic pack is present; zero or a negative value means none.
        boolean hasDynamicPack = packVersion > 0 ? true : false;
        if (hasDynamicPack) {
            StringBuilder versionBuilder = new StringBuilder();
            versionBuilder.append("");
            versionBuilder.append(packVersion);
            String packVersionText = versionBuilder.toString();
            // Report each newly seen dynamic pack version once
            if (manager.assetsPath == null || !manager.assetsPath.equals(packVersionText)) {
                // Example: version 12 becomes "12"; it is reported only if assetsPath is not
                // already "12", and assetsPath then holds "12", so a repeat init with the same
                // version reports nothing.
                HashMap reportParams = new HashMap();
                reportParams.put("isDynamicData", "1");
                reportParams.put("version", packVersionText);
                ApmReporter.report(ReportEvents.routerReportEventId, reportParams);
                manager.assetsPath = packVersionText;
            }
        }

        File assetsFile = source.getFile(assetsDirName);
        // The gate gets the pack file, which is null when no pack is cached under that name, and
        // whether a dynamic pack exists.
        ExtractGate gate = ResourceManager.extractGate(manager, assetsFile, hasDynamicPack, source, assetsDirName, sourceContext, false);
        String savedVersion = ResourceSettings.loadSetting("");
        String versionName = ResourceManager.getVersionName(context);
        // Example: nothing saved gives shouldSave true and versionChanged false. A saved "A" with
        // a current "B" sets both to true. Equal names set neither. The new name is stored only
        // when the gate also allows it.
        boolean versionChanged = savedVersion != null && versionName != null && !savedVersion.equals(versionName);
        boolean shouldSave = savedVersion == null || versionChanged ? true : false;
        boolean allowed = gate.allow(versionChanged);
        if (shouldSave && allowed) {
            ResourceSettings.saveSetting("", versionName);
        }

        // Startup is marked here on every init, besides the mark above that only a changed config
        // triggers.
        BSPageStatsMonitor.INSTANCE.markStartup();
        // A page opens once kyiv is set up with the app's context (KyivManager.init), as opening it asserts
        KyivManager.openGate = new OpenGate() {
            @Override
            public final boolean isOpen() {
                return KyivManager.appContext != null;
            }
        };
        // Bridge hooks: each opened page resets the timing, and getDebugInfo builds a text summary
        // of the resource state.
        KyivManager.debugBridge = new DebugBridge() {
            @Override
            public final void onPageOpened(String pageName, String pageInfo) {
                AppMethodBeat.i(41155);
                // Debug info display is forced off on every page open.
                KyivManager.showDebugInfo = Boolean.valueOf(false);
                StringBuilder showInfoLog = new StringBuilder();
                showInfoLog.append("[apm] shouldShowInfo : ");
                showInfoLog.append(false);
                StringBuilder openLog = new StringBuilder();
                openLog.append("[apm] onOpenApplication : ");
                openLog.append(pageName);
                TraceLog.i("FlutterConfiguration", openLog.toString());
                BSPageStatsMonitor.INSTANCE.markPushPageWithInfo(pageInfo, pageName);
                PageData stats = FlutterConfiguration.pageStats;
                // The map is created on the first page open and cleared on each later one; until
                // then recordEvent stores nothing.
                if (stats.pages == null) {
                    stats.pages = new HashMap();
                }

                stats.pages.clear();
                // Stamping the time before flutterOpenStart is recorded makes that event's stored
                // elapsed time close to zero.
                stats.timestamp = PageData.now();
                FlutterConfiguration.recordEvent("flutterOpenStart", null);
                AppMethodBeat.o(41155);
            }

            @Override
            public final String getDebugInfo() {
                String debugInfo;
                AppMethodBeat.i(41156);
                ResourceManager resourceManager = ResourceManager.getInstance();
                StringBuilder versionBuilder = new StringBuilder();
                String empty = "";
                versionBuilder.append(empty);
                // Stays -1 when ResourceManager has no source; otherwise it is the latest pack
                // version.
                int currentVersion = -1;
                if (resourceManager.source != null) {
                    currentVersion = resourceManager.source.getResourceId(ResourceManager.getAssetsDirName());
                }

                versionBuilder.append(currentVersion);
                // The result has four newline-ended lines: pack version, whether resources were
                // extracted, the extracted directory, and getVersionName.
                String versionLine = versionBuilder.toString() + "\n";
                StringBuilder extractedBuilder = new StringBuilder();
                extractedBuilder.append(versionLine);
                extractedBuilder.append("是否载入成功: ");
                extractedBuilder.append(ResourceExtractor.isExtracted());
                String extractedLine = extractedBuilder.toString() + "\n";
                StringBuilder dirBuilder = new StringBuilder();
                dirBuilder.append(extractedLine);
                dirBuilder.append(empty);
                dirBuilder.append(ResourceExtractor.getExtractedDir());
                String dirLine = dirBuilder.toString() + "\n";
                StringBuilder appVersionBuilder = new StringBuilder();
                appVersionBuilder.append(dirLine);
                appVersionBuilder.append(empty);
                appVersionBuilder.append(FlutterConfiguration.getVersionName());
                StringBuilder resultBuilder = new StringBuilder();
                resultBuilder.append(appVersionBuilder.toString());
                resultBuilder.append("\n");
                debugInfo = resultBuilder.toString();
                AppMethodBeat.o(41156);
                return debugInfo;
            }

            @Override
            public final void onPagePrepared(String pageName, String pageInfo) {
                AppMethodBeat.i(41157);
                // Mirrors markPushPageWithInfo in onPageOpened, passing info before name in the
                // same order.
                BSPageStatsMonitor.INSTANCE.markPopPageWithInfo(pageInfo, pageName);
                AppMethodBeat.o(41157);
            }
        };
        AppMethodBeat.o(41158);
    }

    /**
     * Joins constants, so it always returns "1.0.0-release".
     */
    public static String getVersionName() {
        AppMethodBeat.i(41159);
        StringBuilder builder = new StringBuilder();
        builder.append("1.0.0");
        builder.append("-");
        String buildType = "release";
        builder.append(buildType);
        String versionName = builder.toString();
        AppMethodBeat.o(41159);
        return versionName;
    }

    /**
     * Receives events from JNI traces, the APM plugin, render callbacks and onPageOpened; each
     * call is logged, and a repeated event id overwrites its earlier elapsed value.
     */
    public static void recordEvent(String eventId, Map params) {
        AppMethodBeat.i(41160);
        StringBuilder eventLog = new StringBuilder();
        eventLog.append(eventId);
        eventLog.append(": ");
        eventLog.append(params);
        TraceLog.i("FlutterConfiguration", eventLog.toString());
        PageData stats = pageStats;
        if (stats.pages != null) {
            // Store the time elapsed since the page was opened
            StringBuilder elapsedBuilder = new StringBuilder();
            elapsedBuilder.append("");
            // Example: a page opened at timestamp 1000 and an event at 1450 store "450" under that
            // event id.
            elapsedBuilder.append(PageData.now() - stats.timestamp);
            String elapsed = elapsedBuilder.toString();
            stats.pages.put(eventId, elapsed);
        }

        AppMethodBeat.o(41160);
    }
}
