package sg.bigo.cupid.servicesetting;

import static sg.bigo.cupid.servicemainpage.MainPageJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import sg.bigo.common.AppContext;
import sg.bigo.cupid.pref.CupidStatHolder;
import sg.bigo.cupid.servicenetwork.http.HttpPref;
import sg.bigo.cupid.servicesettingapi.IUpgrade;
import sg.bigo.cupid.servicesettingapi.appconfig.CupidAppConfigSetting;
import com.bigo.common.settings.SettingsConfig;
import com.bigo.common.settings.SettingsManager;
import com.bigo.common.settings.api.SettingsData;
import sg.bigo.cupid.servicesettingapi.bean.AppVersion;
import sg.bigo.cupid.servicesettingapi.appconfig.IAppConfigApi;
import sg.bigo.cupid.servicesettingapi.disturbswitch.ESwitchStatus;
import sg.bigo.cupid.servicesettingapi.disturbswitch.ESwitchType;
import sg.bigo.cupid.servicesettingapi.disturbswitch.IDisturbSwitch;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.sdk.push.LoopbackLinkd;
import sg.bigo.standin.SettingRequestHandler;

@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ProtoSourceHelper.setProtoSource(null);
    }

    /** A user's do-not-disturb switches are kept by the server: unset ones read off, a set one reads back as set. */
    @Test
    public void disturbSwitchesSetAndReadBack() throws InterruptedException {
        LoopbackLinkd.Server server = new LoopbackLinkd.Server();
        server.handlers.add(new SettingRequestHandler());
        LoopbackLinkd link = new LoopbackLinkd(server, 6001L);
        link.setConnected(true);
        ProtoSourceHelper.setProtoSource(link);
        IDisturbSwitch api = ServiceLocator.getInstance(IDisturbSwitch.class);

        Map<ESwitchType, ESwitchStatus> first = await(api::getDisturbSwitch);
        assertEquals("{SWITCH_INVITE_DIALOG=SWITCH_OFF, SWITCH_START_LIVING=SWITCH_OFF}", new java.util.TreeMap<>(first).toString());
        Boolean set = await(cont -> api.updateDisturbSwitch(ESwitchType.SWITCH_START_LIVING, ESwitchStatus.SWITCH_ON, cont));
        assertTrue(set);
        Map<ESwitchType, ESwitchStatus> after = await(api::getDisturbSwitch);
        assertEquals("{SWITCH_INVITE_DIALOG=SWITCH_OFF, SWITCH_START_LIVING=SWITCH_ON}", new java.util.TreeMap<>(after).toString());
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * The app configs pulled from the server are kept: the room guide's delays in the app's stat
     * prefs, the backup domains with the host replacer; a delay of 0 keeps the one kept before.
     */
    @Test
    public void appConfigsPulledAndKept() throws InterruptedException {
        LoopbackLinkd.Server server = new LoopbackLinkd.Server();
        SettingRequestHandler settings = new SettingRequestHandler();
        server.handlers.add(settings);
        LoopbackLinkd link = new LoopbackLinkd(server, 6003L);
        link.setConnected(true);
        ProtoSourceHelper.setProtoSource(link);
        settings.publishAppConfig(1, "{\"start_app_delay\":30,\"leave_room_delay\":10}");
        settings.publishAppConfig(3, "{\"backup_domain\":\"{\\\"api.example\\\":\\\"127.0.0.1:8080\\\"}\"}");
        CupidStatHolder stat = CupidStatHolder.getInstance();
        IAppConfigApi api = ServiceLocator.getInstance(IAppConfigApi.class);

        api.pullAllAppConfig();
        waitFor(() -> !"".equals(HttpPref.Companion.getInstance().getValue("backup_domain_map", "", 3)));
        assertEquals(30, stat.getValue("key_start_app_delay_time", 0, 0));
        assertEquals(10, stat.getValue("key_leave_room_delay_time", 0, 0));
        assertEquals("{\"api.example\":\"127.0.0.1:8080\"}", HttpPref.Companion.getInstance().getValue("backup_domain_map", "", 3));

        settings.publishAppConfig(1, "{\"start_app_delay\":0,\"leave_room_delay\":20}");
        api.pullAllAppConfig();
        waitFor(() -> Integer.valueOf(20).equals(stat.getValue("key_leave_room_delay_time", 0, 0)));
        assertEquals(20, stat.getValue("key_leave_room_delay_time", 0, 0));
        assertEquals(30, stat.getValue("key_start_app_delay_time", 0, 0));
    }

    /** The version check answers the server's latest version: its codes, package, name, notes and md5. */
    @Test
    public void versionCheckedWithTheServer() throws InterruptedException {
        LoopbackLinkd.Server server = new LoopbackLinkd.Server();
        SettingRequestHandler settings = new SettingRequestHandler();
        server.handlers.add(settings);
        LoopbackLinkd link = new LoopbackLinkd(server, 6004L);
        link.setConnected(true);
        ProtoSourceHelper.setProtoSource(link);
        settings.release(205, 180, "http://dl.example/cupid-205.apk", "2.0.5", "faster rooms", "0123abcd");

        java.util.concurrent.atomic.AtomicReference<AppVersion> answer = new java.util.concurrent.atomic.AtomicReference<>();
        ServiceLocator.getInstance(IUpgrade.class).checkVersion(version -> {
            answer.set(version);
            return kotlin.Unit.INSTANCE;
        });
        waitFor(() -> answer.get() != null);
        AppVersion version = answer.get();
        assertEquals(0, version.getResCode());
        assertEquals(205, version.getVersionCode());
        assertEquals(180, version.getMiniVersionCode());
        assertEquals("http://dl.example/cupid-205.apk", version.getUrl());
        assertEquals("2.0.5 faster rooms 0123abcd", version.getVersionName() + " " + version.getExplain() + " " + version.getMd5Value());
    }

    /**
     * The remote settings group keeps what each update gives: a later update that lacks a key keeps
     * its value, a switch may come as 1; the ad config has a default until the server gives one.
     */
    @Test
    public void remoteSettingsKeptAcrossUpdates() throws Exception {
        SettingsManager.init(new SettingsConfig.SettingsBuilder().setContext(RuntimeEnvironment.getApplication()).build());
        CupidAppConfigSetting settings = SettingsManager.obtain(CupidAppConfigSetting.class);
        assertTrue(settings.getADConfig().startsWith("{\"ad_config\""));
        settings.updateSettings(new SettingsData(new org.json.JSONObject(
                "{\"forbid_hint_time\":30,\"exchangekey_ecdh_switch\":1,\"login_url_config\":\"{}\"}"), "t1"));
        settings.updateSettings(new SettingsData(new org.json.JSONObject("{\"forbid_hint_interval_time\":5}"), "t2"));
        assertEquals(30, settings.getForbidHintTime());
        assertEquals(5, settings.getForbidHintIntervalTime());
        assertTrue(settings.getExchangekeyEcdhSwitch());
        assertEquals("{}", settings.getLoginUrlConfig());
        assertEquals(0, settings.getHttpChannelStrategy());
    }

    /**
     * The remote settings as the start fetches them: the app's HTTP client asks the settings
     * server at its host (the server's web front, to a loopback backend), and the settings reach
     * their readers: the stored forbid-hint time, the guide's black-list pages and the mic error
     * wait; the HTTP channel strategy it gives (4, the long connection only) takes the next fetch
     * over the long connection.
     */
    @Test
    public void remoteSettingsFetchedAndHandedOn() throws Exception {
        okhttp3.mockwebserver.MockWebServer backend = new okhttp3.mockwebserver.MockWebServer();
        sg.bigo.standin.HttpRequestHandler gateway = settingsServer(backend);
        LoopbackLinkd.Server server = new LoopbackLinkd.Server();
        server.handlers.add(gateway);
        LoopbackLinkd link = new LoopbackLinkd(server, 7001L);
        link.setConnected(true);
        ProtoSourceHelper.setProtoSource(link);
        // no service process here: the request's fields that it holds stay out of the body
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), sg.bigo.cupid.service.YYService.class));
        backend.enqueue(new okhttp3.mockwebserver.MockResponse().setBody("{\"success\":true,\"token\":\"t1\",\"settings\":"
                + "{\"forbid_hint_time\":45,\"guide_room_dialog_blacklist_pages\":\"[\\\"search\\\"]\",\"dateroom_mic_first_frame_error_time\":12,"
                + "\"http_channel_strategy_cfg\":4}}"));
        backend.enqueue(new okhttp3.mockwebserver.MockResponse().setBody("{\"success\":true,\"token\":\"t2\",\"settings\":{\"forbid_hint_time\":50}}"));

        ServiceLocator.getInstance(sg.bigo.cupid.servicesettingapi.appconfig.ISettingSdkApi.class)
                .initSettingSdk(RuntimeEnvironment.getApplication());
        fetchSettings();
        assertEquals(45, SettingsManager.obtain(CupidAppConfigSetting.class).getForbidHintTime());
        assertEquals("[\"search\"]", ((sg.bigo.cupid.serviceroom.guidedialog.RoomInviteGuideImpl) ServiceLocator.getInstance(
                sg.bigo.cupid.serviceroomapi.guidedialog.GuideDialogService.class)).getBlacklistPages());
        assertEquals(12, ((sg.bigo.cupid.serviceroom.roomstat.RoomStatServiceImpl) ServiceLocator.getInstance(
                sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService.class)).getMicErrorReportTime());
        // with the web front closed, only the long connection reaches the server
        gateway.stop();
        fetchSettings();
        backend.shutdown();
        assertEquals(50, SettingsManager.obtain(CupidAppConfigSetting.class).getForbidHintTime());
    }

    /**
     * The settings server as the start's fetch reaches it: the HTTP gateway's web front, on this machine (where the
     * hosts file puts the settings SDK's hosts), hands the requests to the backend; the app's HTTP client is set up.
     */
    public static sg.bigo.standin.HttpRequestHandler settingsServer(okhttp3.mockwebserver.MockWebServer backend) throws java.io.IOException {
        backend.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        sg.bigo.standin.HttpRequestHandler gateway = new sg.bigo.standin.HttpRequestHandler();
        gateway.route("gray-web-gateway.example", "http://127.0.0.1:" + backend.getPort());
        gateway.route("api.example", "http://127.0.0.1:" + backend.getPort());
        gateway.listen();
        live.sg.bigo.sdk.network.util.DeviceId.manager = new sg.bigo.cupid.DeviceIdManager();
        sg.bigo.core.component2.ComponentRegistry.register(sg.bigo.framework.http.HttpClientProvider.class,
                new sg.bigo.framework.http2.HttpServiceImpl(RuntimeEnvironment.getApplication(),
                        ServiceLocator.getInstance(sg.bigo.cupid.servicenetwork.http2.IHttp.class).httpProfile()));
        return gateway;
    }

    /**
     * The remote settings as the start fetches them (the settings SDK set up, which fetches them once the service
     * process is bound, then a fetch), the settings server answering each fetch with the settings given; for the jobs
     * whose state they give.
     */
    public static void remoteSettings(String settings) throws Exception {
        okhttp3.mockwebserver.MockWebServer backend = new okhttp3.mockwebserver.MockWebServer();
        backend.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public okhttp3.mockwebserver.MockResponse dispatch(okhttp3.mockwebserver.RecordedRequest request) {
                return new okhttp3.mockwebserver.MockResponse().setBody("{\"success\":true,\"token\":\"t1\",\"settings\":" + settings + "}");
            }
        });
        sg.bigo.standin.HttpRequestHandler gateway = settingsServer(backend);
        ServiceLocator.getInstance(sg.bigo.cupid.servicesettingapi.appconfig.ISettingSdkApi.class)
                .initSettingSdk(RuntimeEnvironment.getApplication());
        fetchSettings();
        gateway.stop();
        backend.shutdown();
    }

    private static void fetchSettings() throws InterruptedException {
        Thread fetch = new Thread(() -> SettingsManager.fetch(true));
        fetch.start();
        for (int i = 0; i < 1000 && fetch.isAlive(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            fetch.join(10);
        }
    }
}
