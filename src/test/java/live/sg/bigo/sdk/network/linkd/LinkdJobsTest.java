package live.sg.bigo.sdk.network.linkd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import live.sg.bigo.sdk.network.extra.AlarmKeepAlive;
import live.sg.bigo.sdk.network.extra.NetworkExtras;
import live.sg.bigo.sdk.network.extra.NetworkReceiver;
import live.sg.bigo.sdk.network.extra.ReconnectScheduler;
import live.sg.bigo.sdk.network.lbs.YymeetLbsManager;
import live.sg.bigo.sdk.network.overwall.OverwallManager;
import live.sg.bigo.svcapi.network.LinkdTcpAddrEntity;
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import live.sg.bigo.sdk.stat.proto.PWeiHuiAckHeader;
import live.sg.bigo.sdk.stat.proto.PWeiHuiNormalStats;
import live.sg.bigo.svcapi.options.AppConfig;
import live.sg.bigo.svcapi.options.RequestCallback;
import live.sg.bigo.svcapi.options.ResultCallback2;
import sg.bigo.svcapi.proto.ProtoHelper;
import sg.bigo.common.AppContext;
import sg.bigo.standin.LinkdServer;
import sg.bigo.standin.Socks5Proxy;

/**
 * The long connection as the app joins it: the lbs hands out a cookie and the linkd address, and
 * the linkd connection logs in with that cookie, each over a link that the app's native key
 * exchanger encrypts, to the stand-in server (AppConfig's fixed server address points the lbs at it).
 */
@RunWith(RobolectricTestRunner.class)
public class LinkdJobsTest {
    private LinkdServer server;
    private LinkdTestConfig config;
    private YymeetLbsManager lbs;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new LinkdServer();
        config = new LinkdTestConfig();
        LinkdLogins.pointAt(server, config);
        lbs = new YymeetLbsManager(app, config, NetworkReceiver.getInstance(), null);
    }

    @After
    public void tearDown() {
        server.stop();
        NetworkExtras.configure(null, false);
        PushPingJobService.setConnection(null);
        live.sg.bigo.sdk.network.proxy.ProxyManager.getInstance().init(RuntimeEnvironment.getApplication(), new LinkdTestConfig());
    }

    /** The app's network service (YYService, as the app's start configures NetworkExtras): it takes the reconnect and keep-alive intents. */
    public static final class HostService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    /**
     * Moves the clock by step (the linkd's timers run on it) and lets the sockets and the SDK's
     * threads work, until the condition holds or 100 rounds (at least 10 s) pass.
     */
    private static boolean advanceUntil(long stepMillis, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // up to 30 s: a busy machine's client threads may take long to answer
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(stepMillis));
            Thread.sleep(100);
            if (condition.call()) {
                return true;
            }
        }
        return false;
    }

    /** Packets the client's logged-in link has taken in so far (each clears its ping watchdogs), -1 without one. */
    private static int packetsIn(YymeetLinkdConnection linkd) {
        LinkdConnection conn = ((BaseLinkdManager) linkd.delegate).loginConnection;
        return conn == null || conn.tcpChannel == null ? -1 : conn.tcpChannel.getRecvPackets();
    }

    /** Whether the logged-in link has handled the answer to its push ping: its data hand-off clears the ping's sent time after counting the packet. */
    private static boolean pushPingCleared(YymeetLinkdConnection linkd) {
        LinkdConnection conn = ((BaseLinkdManager) linkd.delegate).loginConnection;
        return conn != null && ((java.util.concurrent.atomic.AtomicLong) org.robolectric.util.ReflectionHelpers.getField(conn, "pushPingSentTime")).get() == 0;
    }

    /** A keep-alive alarm (AlarmKeepAlive's) set for the app's service, or null. */
    private static org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm keepAliveAlarm() {
        Application app = RuntimeEnvironment.getApplication();
        android.app.AlarmManager alarms = (android.app.AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE);
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (alarm.operation != null && NetworkExtras.KEEPALIVE_ACTION.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    /** The reconnect intent the SDK's ReconnectScheduler sent to the app's service, if any. */
    private static Intent nextReconnectIntent() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (NetworkExtras.RECONNECT_ACTION.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    private static Bundle await(AtomicReference<Bundle> ref, CountDownLatch latch) throws InterruptedException {
        assertTrue("no result", latch.await(20, TimeUnit.SECONDS));
        return ref.get();
    }

    private Bundle lbsCookie() throws InterruptedException {
        AtomicReference<Bundle> result = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        lbs.sendCommand("login", new ResultCallback2() {
            @Override
            public void onResult(Bundle bundle) {
                result.set(bundle);
                done.countDown();
            }
        });
        return await(result, done);
    }

    private YymeetLinkdConnection newLinkd() {
        return LinkdLogins.newLinkd(config, lbs);
    }

    /** The lbs cookie, then the linkd login with it, as the app runs them; the app's screens report the foreground. */
    private YymeetLinkdConnection loggedInLinkd() throws InterruptedException {
        assertEquals(0, lbsCookie().getInt("result_code", -1));
        YymeetLinkdConnection linkd = newLinkd();
        CountDownLatch loggedIn = new CountDownLatch(1);
        linkd.setUserInfo("login", bundle -> loggedIn.countDown());
        assertTrue(loggedIn.await(20, TimeUnit.SECONDS));
        return linkd;
    }

    /** The stats service: it acks each stats packet with the packet's own uri and seq. */
    private void addStatsAck() {
        server.handlers.add((from, packet) -> {
            if (ProtoHelper.peekUri(packet) != PWeiHuiNormalStats.URI) {
                return false;
            }
            ProtoHelper.skipHeader(packet);
            ByteBuffer ack = ByteBuffer.allocate(ProtoHelper.HEADER_LENGTH + 8).order(ByteOrder.LITTLE_ENDIAN);
            ack.putInt(ProtoHelper.HEADER_LENGTH + 8).putInt(PWeiHuiAckHeader.URI).putShort(ProtoHelper.RES_CODE_OK);
            ack.putInt(packet.getInt()).putInt(packet.getInt()).flip();
            from.send(ack);
            return true;
        });
    }

    @Test
    public void lbsHandsOutTheCookieAndTheLinkdAddress() throws Exception {
        Bundle result = lbsCookie();
        assertEquals(0, result.getInt("result_code", -1));
        assertTrue(config.uid != 0);
        assertNotNull(config.cookie);
        assertTrue(!config.pool.isEmpty());
    }

    @Test
    public void linkdLogsInWithTheCookieFromTheLbs() throws Exception {
        assertEquals(0, lbsCookie().getInt("result_code", -1));
        YymeetLinkdConnection linkd = newLinkd();
        AtomicReference<Bundle> result = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        linkd.setUserInfo("login", new ResultCallback2() {
            @Override
            public void onResult(Bundle bundle) {
                result.set(bundle);
                done.countDown();
            }
        });
        assertEquals(0, await(result, done).getInt("result_code", -1));
        assertTrue(server.isOnline(config.uid));
        assertTrue(linkd.isWritable());
    }

    @Test
    public void requestThroughProtoSourceHelperIsAnsweredOverTheLoggedInLink() throws Exception {
        YymeetLinkdConnection linkd = loggedInLinkd();
        addStatsAck();
        ProtoSourceHelper.setIpcClient(null);
        ProtoSourceHelper.setProtoSource(linkd);

        PWeiHuiNormalStats request = new PWeiHuiNormalStats();
        request.mRuri = 4242;
        request.mSeqId = ProtoSourceHelper.getNextSeqId();
        request.mPayLoad = new byte[]{7};
        AtomicReference<PWeiHuiAckHeader> answer = new AtomicReference<>();
        CountDownLatch answered = new CountDownLatch(1);
        ProtoSourceHelper.getInstance().send(request, new RequestCallback<PWeiHuiAckHeader>() {
            @Override
            public void onResponse(PWeiHuiAckHeader res) {
                answer.set(res);
                answered.countDown();
            }

            @Override
            public void onTimeout() {
                answered.countDown();
            }
        });
        assertTrue(answered.await(20, TimeUnit.SECONDS));
        assertNotNull(answer.get());
        assertEquals(4242, answer.get().ruri);
        assertEquals(request.mSeqId, answer.get().seqId);
    }

    @Test
    public void loginWithACookieTheServerDidNotIssueIsRefused() throws Exception {
        assertEquals(0, lbsCookie().getInt("result_code", -1));
        config.cookie = "forged".getBytes();
        YymeetLinkdConnection linkd = newLinkd();
        AtomicReference<Bundle> result = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        linkd.setUserInfo("login", bundle -> {
            result.set(bundle);
            done.countDown();
        });
        assertTrue(await(result, done).getInt("result_code", 0) != 0);
        assertTrue(!server.isOnline(config.uid));
        assertTrue(!linkd.isWritable());
    }

    @Test
    public void overwallChannelConfigGivesTheLinkdAddressesTheirHttpDisguise() {
        OverwallManager overwall = OverwallManager.getInstance();
        OverwallManager.channelEnabled = true;
        try {
            // 16777343 is 127.0.0.1 as the config writes ips; a port list follows the colon.
            String json = "{\"version\":" + (overwall.currentConfig == null ? 1 : overwall.currentConfig.version + 1)
                    + ",\"confs\":[{\"filter\":[],\"config\":{\"linkd_conf\":{\"switch\":1,\"addr\":[\"16777343:7000\"]}}}]}";
            assertTrue(overwall.applyConfig(json));
            assertTrue(!overwall.applyConfig(json));
            overwall.onConfigUpdated(OverwallManager.UpdateFrom.LBS);

            config.pool.updateAddresses(new java.util.ArrayList<>(), null);
            java.util.List<LinkdTcpAddrEntity> entities = config.pool.loadAddresses(RuntimeEnvironment.getApplication());
            assertEquals(7000, entities.get(0).address.getPort());
            assertEquals("127.0.0.1", entities.get(0).address.getAddress().getHostAddress());
            assertEquals(LinkdTcpAddrEntity.Faker.HTTP, entities.get(0).faker);
        } finally {
            OverwallManager.channelEnabled = false;
        }
    }

    @Test
    public void pushFromTheServerReachesTheRegisteredCallback() throws Exception {
        YymeetLinkdConnection linkd = loggedInLinkd();
        ProtoSourceHelper.setIpcClient(null);
        ProtoSourceHelper.setProtoSource(linkd);
        AtomicReference<PWeiHuiAckHeader> pushed = new AtomicReference<>();
        CountDownLatch arrived = new CountDownLatch(1);
        ProtoSourceHelper.registerPush(new live.sg.bigo.svcapi.options.PushCallBack<PWeiHuiAckHeader>() {
            @Override
            public void onPush(PWeiHuiAckHeader res) {
                pushed.set(res);
                arrived.countDown();
            }
        });

        ByteBuffer push = ByteBuffer.allocate(ProtoHelper.HEADER_LENGTH + 8).order(ByteOrder.LITTLE_ENDIAN);
        push.putInt(ProtoHelper.HEADER_LENGTH + 8).putInt(PWeiHuiAckHeader.URI).putShort(ProtoHelper.RES_CODE_OK);
        push.putInt(555).putInt(0).flip();
        server.find(config.uid).send(push);

        assertTrue(arrived.await(20, TimeUnit.SECONDS));
        assertEquals(555, pushed.get().ruri);
    }

    @Test
    public void aPushCallbackThatUnregistersItselfLeavesThePushToTheNextOne() throws Exception {
        YymeetLinkdConnection linkd = loggedInLinkd();
        ProtoSourceHelper.setIpcClient(null);
        ProtoSourceHelper.setProtoSource(linkd);
        CountDownLatch arrived = new CountDownLatch(1);
        // as the app's one-shot callbacks do: the first push takes it off the list
        ProtoSourceHelper.registerPush(new live.sg.bigo.svcapi.options.PushCallBack<PWeiHuiAckHeader>() {
            @Override
            public void onPush(PWeiHuiAckHeader res) {
                ProtoSourceHelper.unregisterPush(this);
            }
        });
        ProtoSourceHelper.registerPush(new live.sg.bigo.svcapi.options.PushCallBack<PWeiHuiAckHeader>() {
            @Override
            public void onPush(PWeiHuiAckHeader res) {
                arrived.countDown();
            }
        });

        ByteBuffer push = ByteBuffer.allocate(ProtoHelper.HEADER_LENGTH + 8).order(ByteOrder.LITTLE_ENDIAN);
        push.putInt(ProtoHelper.HEADER_LENGTH + 8).putInt(PWeiHuiAckHeader.URI).putShort(ProtoHelper.RES_CODE_OK);
        push.putInt(556).putInt(0).flip();
        server.find(config.uid).send(push);

        assertTrue(arrived.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void networkStatsAreQueuedSentOverTheLinkAndDroppedOnceAcked() throws Exception {
        YymeetLinkdConnection linkd = loggedInLinkd();
        java.util.List<Integer> statsUris = new java.util.concurrent.CopyOnWriteArrayList<>();
        server.handlers.add((from, packet) -> {
            if (ProtoHelper.peekUri(packet) == PWeiHuiNormalStats.URI) {
                statsUris.add(packet.getInt(ProtoHelper.HEADER_LENGTH));
            }
            return false;
        });
        addStatsAck();
        Application app = RuntimeEnvironment.getApplication();
        live.sg.bigo.sdk.stat.StatManager stats = new live.sg.bigo.sdk.stat.StatManager(app, linkd);
        // the manager loads its saved queue on the daemon thread; a report made before that would be replaced by it
        CountDownLatch loaded = new CountDownLatch(1);
        live.sg.bigo.svcapi.util.HandlerThreads.getDaemonHandler().post(loaded::countDown);
        assertTrue(loaded.await(5, TimeUnit.SECONDS));
        live.sg.bigo.sdk.network.report.StatReport report = new live.sg.bigo.sdk.network.report.StatReport();
        report.country = "SG";
        stats.report(report);

        for (int i = 0; i < 100 && (statsUris.isEmpty() || !live.sg.bigo.sdk.stat.HistoryQueue.load(app).isEmpty()); i++) {
            Thread.sleep(100);
        }
        assertEquals(report.uri(), (int) statsUris.get(0));
        assertTrue(live.sg.bigo.sdk.stat.HistoryQueue.load(app).isEmpty());
    }

    @Test
    public void answeredKeepAlivesKeepTheLinkAndMissingRepliesDropItAndAskForAReconnect() throws Exception {
        NetworkExtras.configure(HostService.class, true);
        YymeetLinkdConnection linkd = loggedInLinkd();
        // In the foreground a keep-alive goes out every half connect timeout (5 s); four in a row
        // without any data back fail the link. Eight answered ones leave it up.
        long tick = live.sg.bigo.svcapi.options.TimeoutConfig.getConnectTimeout() / 2;
        for (int i = 0; i < 8; i++) {
            int in = packetsIn(linkd);
            advanceUntil(tick, () -> true);
            assertTrue(advanceUntil(0, () -> packetsIn(linkd) > in));
        }
        assertTrue(linkd.isWritable());
        assertTrue(server.isOnline(config.uid));

        server.answersKeepAlive = false;
        assertTrue(advanceUntil(tick, () -> !linkd.isWritable() && !server.isOnline(config.uid)));
        assertTrue(advanceUntil(tick, () -> nextReconnectIntent() != null));
    }

    @Test
    public void keepAliveAlarmsAndJobAreSetAndInTheBackgroundAnUnansweredPushPingDropsTheLink() throws Exception {
        NetworkExtras.configure(HostService.class, true);
        YymeetLinkdConnection linkd = loggedInLinkd();
        PushPingJobService.setConnection(linkd);
        Application app = RuntimeEnvironment.getApplication();
        android.app.job.JobScheduler jobs = (android.app.job.JobScheduler) app.getSystemService(android.content.Context.JOB_SCHEDULER_SERVICE);
        // The login sets the app's keep-alive alarms; the system fires one at the app's service.
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm keepAlive = keepAliveAlarm();
        assertNotNull(keepAlive);
        shadowOf((android.app.AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE)).fireAlarm(keepAlive);
        assertEquals(NetworkExtras.KEEPALIVE_ACTION, shadowOf(app).getNextStartedService().getAction());
        // A while after the login's first keep-alive, the app leaves the foreground: the link turns
        // to push pings and schedules its job.
        assertTrue(advanceUntil(10, () -> server.pingsReceived.get() > 0));
        advanceUntil(2000, () -> true);
        linkd.setBackground(false);
        assertTrue(advanceUntil(10, () -> jobs.getPendingJob(32) != null));
        PushPingJobService job = org.robolectric.Robolectric.buildService(PushPingJobService.class).create().get();
        long interval = PushPingJobService.pingIntervalMillis;

        // The system runs the job every five minutes; each push ping answered keeps the link, and
        // one still unanswered when the next goes out fails it.
        for (int i = 0; i < 3; i++) {
            server.answersKeepAlive = i < 2;
            int pings = server.pingsReceived.get();
            int in = packetsIn(linkd);
            advanceUntil(interval, () -> true);
            job.onStartJob(null);
            boolean answered = server.answersKeepAlive;
            assertTrue(advanceUntil(0, () -> server.pingsReceived.get() > pings && (!answered || packetsIn(linkd) > in && pushPingCleared(linkd))));
            assertTrue(linkd.isWritable());
        }
        advanceUntil(interval, () -> true);
        job.onStartJob(null);
        assertTrue(advanceUntil(100, () -> !linkd.isWritable() && !server.isOnline(config.uid)));
        assertTrue(advanceUntil(1000, () -> nextReconnectIntent() != null));
    }

    @Test
    public void aKickFromTheServerTellsTheAppDropsTheCookieAndStopsTheKeepAliveAlarms() throws Exception {
        NetworkExtras.configure(HostService.class, true);
        YymeetLinkdConnection linkd = loggedInLinkd();
        java.util.concurrent.atomic.AtomicInteger kickedFor = new java.util.concurrent.atomic.AtomicInteger();
        linkd.setIndexListener(kickedFor::set);
        assertNotNull(keepAliveAlarm());

        // the user logged in on another device
        live.sg.bigo.sdk.network.proto.packet.KickNotify kick = new live.sg.bigo.sdk.network.proto.packet.KickNotify();
        kick.kickCause = live.sg.bigo.sdk.network.proto.packet.KickNotify.CAUSE_KICK_NOTIFY;
        server.find(config.uid).send(ProtoHelper.protoToByteBuffer(34969, kick));

        assertTrue(advanceUntil(10, () -> kickedFor.get() != 0));
        assertEquals(28, kickedFor.get());
        assertTrue(!linkd.isWritable());
        assertEquals(null, config.cookie);
        assertEquals(null, keepAliveAlarm());
    }

    @Test
    public void aLinkTheServerClosesIsBroughtBackAndLoggedInAgain() throws Exception {
        NetworkExtras.configure(HostService.class, true);
        YymeetLinkdConnection linkd = loggedInLinkd();
        server.drop(config.uid);
        // The SDK sees the close and its ReconnectScheduler sends the app's service the reconnect intent.
        assertTrue(advanceUntil(1000, () -> !linkd.isWritable() && nextReconnectIntent() != null));

        // The service hands it to the client's checkConnection, which logs the linkd in again.
        AtomicReference<Bundle> result = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        linkd.setUserInfo("reconnect", bundle -> {
            result.set(bundle);
            done.countDown();
        });
        assertEquals(0, await(result, done).getInt("result_code", -1));
        assertTrue(server.isOnline(config.uid));
        assertTrue(linkd.isWritable());
    }

    @Test
    public void withTheProxyForcedTheLinkdIsReachedThroughTheSocks5Proxy() throws Exception {
        Socks5Proxy proxy = new Socks5Proxy();
        try {
            assertEquals(0, lbsCookie().getInt("result_code", -1));
            // the lbs's proxy setting for this network: one proxy, flag 4 forces it
            config.proxies.add(new java.net.InetSocketAddress("127.0.0.1", proxy.port()));
            config.proxyFlags = new int[]{4, 0, 0};
            YymeetLinkdConnection linkd = newLinkd();
            AtomicReference<Bundle> result = new AtomicReference<>();
            CountDownLatch done = new CountDownLatch(1);
            linkd.setUserInfo("login", bundle -> {
                result.set(bundle);
                done.countDown();
            });
            assertEquals(0, await(result, done).getInt("result_code", -1));
            assertTrue(server.isOnline(config.uid));
            assertEquals(1, proxy.relayed.size());
            assertEquals(server.port(), proxy.relayed.get(0).getPort());
        } finally {
            proxy.stop();
        }
    }

    /** The experiment's padding range for the lbs and linkd requests is kept, and read back after a restart (nothing in memory). */
    @Test
    public void theExperimentsPaddingRangeIsReadBackAfterARestart() {
        live.sg.bigo.sdk.network.experiment.ExperimentManager experiments = live.sg.bigo.sdk.network.experiment.ExperimentManager.getInstance();
        experiments.setProtocolRedundancyRange("{\"min\":100,\"max\":200}");
        try {
            org.robolectric.util.ReflectionHelpers.setField(experiments, "redundancyRange", null);
            assertEquals(android.util.Pair.create(100, 200), experiments.getProtocolRedundancyRange());
        } finally {
            org.robolectric.util.ReflectionHelpers.setField(experiments, "redundancyRange", null);
        }
    }
}
