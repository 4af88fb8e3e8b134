package sg.bigo.sdk.blivestat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.bigo.TestHost;
import sg.bigo.common.AppContext;
import sg.bigo.sdk.blivestat.config.AbsCommonInfoProvider;
import sg.bigo.sdk.blivestat.config.ICommonInfoProvider;
import sg.bigo.sdk.blivestat.config.IDeferEventConfig;
import sg.bigo.sdk.blivestat.config.StatisConfig;
import sg.bigo.sdk.blivestat.config2.ActionCodes;
import sg.bigo.sdk.blivestat.info.BigoCommonEvent;
import sg.bigo.sdk.blivestat.info.stats.HelloStats;
import sg.bigo.sdk.blivestat.log.IStatLog;
import sg.bigo.standin.LoopbackServer;

/** The statistics SDK's jobs: an event is collected, stored in the cache and posted to the report server. */
@RunWith(RobolectricTestRunner.class)
public class StatisJobsTest {
    private LoopbackServer server;
    private Application app;

    /** The app's side of the SDK's config, as the app hands it in at start. */
    static final class AppStatisConfig extends StatisConfig {
        @Override
        public ICommonInfoProvider getCommonInfoProvider() {
            return new AbsCommonInfoProvider() {
                @Override public String getDeviceid() { return "device-1"; }
                @Override public String getHdid() { return "hdid-1"; }
                @Override public int getUid() { return 1001; }
                @Override public String getUserId() { return "1001"; }
                @Override public String getUserType() { return "user"; }
                @Override public String getMac() { return ""; }
                @Override public String getAdvertisingId() { return ""; }
                @Override public String getCountryCode() { return "SG"; }
                @Override public String getLinkType() { return "wifi"; }
                @Override public boolean isDebug() { return true; }
            };
        }

        @Override
        public IDeferEventConfig getDeferEventConfig() {
            return null;
        }

        @Override
        public IStatLog getLogImp() {
            return null;
        }

        @Override
        public SparseArray<SparseArray<Set<String>>> getRolloutConfig() {
            return null;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestHost.attach();
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        server = new LoopbackServer();
        BLiveStatisSDK.instance().initConfig(app, new AppStatisConfig(), 77, app.getPackageName());
        BLiveStatisSDK.instance().getHttpSenderConfig(app).setReportUrl(1, server.statsUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<LoopbackServer.Packet> awaitPackets() throws InterruptedException {
        for (int i = 0; i < 100 && server.statsPackets().isEmpty(); i++) {
            Thread.sleep(100);
        }
        return server.statsPackets();
    }

    @Test
    public void generalEventIsStoredAndPostedToTheReportServer() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("action", "open");
        BLiveStatisSDK.instance().reportGeneralEventImmediately("0101001", params);

        List<LoopbackServer.Packet> packets = awaitPackets();
        assertEquals(1, packets.size());
        assertEquals(ActionCodes.typeCodeE, packets.get(0).uri);
        HelloStats stats = new HelloStats();
        stats.unmarshall(packets.get(0).body());
        assertEquals(1001, stats.uid);
        assertEquals("77", stats.appKey);
        BigoCommonEvent event = stats.events.get(0);
        assertEquals("0101001", event.eventId);
        assertEquals("open", event.eventInfo.get("action"));
    }

    @Test
    public void refusedPostKeepsTheRecordCachedUntilTheNextSend() throws Exception {
        LoopbackServer down = new LoopbackServer();
        down.stop();
        BLiveStatisSDK.instance().getHttpSenderConfig(app).setReportUrl(1, down.statsUrl());
        Map<String, String> params = new HashMap<>();
        params.put("step", "1");
        BLiveStatisSDK.instance().reportGeneralEventImmediately("0101002", params);
        Thread.sleep(1500);
        assertTrue(server.statsPackets().isEmpty());

        BLiveStatisSDK.instance().getHttpSenderConfig(app).setReportUrl(1, server.statsUrl());
        BLiveStatisSDK.instance().checkReportEventAndSend();
        List<LoopbackServer.Packet> packets = awaitPackets();
        HelloStats stats = new HelloStats();
        stats.unmarshall(packets.get(0).body());
        assertEquals("0101002", stats.events.get(0).eventId);
    }

    @Test
    public void disabledAndSampledOutEventsAreDroppedBeforeTheyAreStored() throws Exception {
        java.util.HashSet<String> disabled = new java.util.HashSet<>();
        disabled.add("0101003");
        BLiveStatisSDK.instance().setDisableReportEvents(disabled);
        // p = 0 keeps no device: every sample value is 0..99.
        BLiveStatisSDK.instance().setSampleReportConfig("[{\"eid\":\"0101004\",\"p\":0}]");
        BLiveStatisSDK.instance().reportGeneralEventImmediately("0101003", new HashMap<>());
        BLiveStatisSDK.instance().reportGeneralEventImmediately("0101004", new HashMap<>());
        BLiveStatisSDK.instance().reportGeneralEventImmediately("0101005", new HashMap<>());

        List<LoopbackServer.Packet> packets = awaitPackets();
        Thread.sleep(500);
        assertEquals(1, packets.size());
        HelloStats stats = new HelloStats();
        stats.unmarshall(packets.get(0).body());
        assertEquals(1, stats.events.size());
        assertEquals("0101005", stats.events.get(0).eventId);
        BLiveStatisSDK.instance().removeAllDisableReportEvents();
        BLiveStatisSDK.instance().setSampleReportConfig("");
    }
}
