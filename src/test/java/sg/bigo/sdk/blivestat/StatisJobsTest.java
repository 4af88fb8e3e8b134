/*
 * Checks the statistics SDK's path from a reported general event, through its cache, to an HTTP
 * post at a loopback report server. setUp configures the SDK with a fixed app identity and app key
 * 77 and sets the report URL for type 1 to the server. Tests report events through the SDK
 * singleton, then poll the server's received packets, decoding each as HelloStats and checking uid
 * and app key. The cases cover plain delivery, a refused post retried later, a type with no report
 * URL, and events dropped by the disable list or sampling.
 */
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
    public static final class AppStatisConfig extends StatisConfig {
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
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        server = new LoopbackServer();
        BLiveStatisSDK.instance().initConfig(app, new AppStatisConfig(), 77, app.getPackageName());
        // Type 1 carries the general events these tests wait for.
        BLiveStatisSDK.instance().getHttpSenderConfig(app).setReportUrl(1, server.statsUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Every general event the report server has received, decoded through the stats layout of app key 77. */
    private List<BigoCommonEvent> receivedEvents() throws Exception {
        List<BigoCommonEvent> events = new java.util.ArrayList<>();
        for (LoopbackServer.Packet packet : server.statsPackets()) {
            assertEquals(ActionCodes.typeCodeE, packet.uri);
            HelloStats stats = new HelloStats();
            stats.unmarshall(packet.body());
            assertEquals(1001, stats.uid);
            assertEquals("77", stats.appKey);
            events.addAll(stats.events);
        }
        return events;
    }

    /**
     * Polls up to 100 times, 100 ms apart (about 10 s), and returns null if the event never
     * arrives, leaving the assertion to the caller.
     */
    private BigoCommonEvent awaitEvent(String eventId) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (BigoCommonEvent event : receivedEvents()) {
                if (eventId.equals(event.eventId)) {
                    return event;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void generalEventIsStoredAndPostedToTheReportServer() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("action", "open");
        BLiveStatisSDK.instance().reportGeneralEventImmediately("0101001", params);

        BigoCommonEvent event = awaitEvent("0101001");
        assertNotNull(event);
        assertEquals("open", event.eventInfo.get("action"));
    }

    @Test
    public void refusedPostKeepsTheRecordCachedUntilTheNextSend() throws Exception {
        LoopbackServer down = new LoopbackServer();
        // Stopped at once, so its URL points at a port that refuses the post.
        down.stop();
        BLiveStatisSDK.instance().getHttpSenderConfig(app).setReportUrl(1, down.statsUrl());
        Map<String, String> params = new HashMap<>();
        params.put("step", "1");
        BLiveStatisSDK.instance().reportGeneralEventImmediately("0101002", params);
        // 1.5 s gives the failed post time to happen; the real server must have received nothing.
        Thread.sleep(1500);
        assertTrue(server.statsPackets().isEmpty());

        BLiveStatisSDK.instance().getHttpSenderConfig(app).setReportUrl(1, server.statsUrl());
        // Putting the URL back and triggering a send delivers the record that stayed cached after
        // the refused post.
        BLiveStatisSDK.instance().checkReportEventAndSend();
        assertNotNull(awaitEvent("0101002"));
    }

    @Test
    public void recordOfATypeWithoutReportUrlDoesNotHoldBackTheOthers() throws Exception {
        // Type 2 has no report url; its record is cached first and with the highest priority.
        ((sg.bigo.sdk.blivestat.d.IStatSender) BLiveStatisSDK.instance().getHttpSenderConfig(app))
                .reportBytes(2, new byte[]{1, 2, 3}, 100, null);
        // The 50 ms pause lets the type 2 record be cached before the general event is reported.
        Thread.sleep(50);
        BLiveStatisSDK.instance().reportGeneralEventImmediately("0101006", new HashMap<>());
        assertNotNull(awaitEvent("0101006"));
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

        // The executor runs the three in order, so once 0101005 is in, the other two were decided.
        assertNotNull(awaitEvent("0101005"));
        for (BigoCommonEvent event : receivedEvents()) {
            assertTrue(!"0101003".equals(event.eventId) && !"0101004".equals(event.eventId));
        }
        // Clears the disable list and sampling config through the same singleton, so these filters
        // do not stay in place after this test.
        BLiveStatisSDK.instance().removeAllDisableReportEvents();
        BLiveStatisSDK.instance().setSampleReportConfig("");
    }
}
