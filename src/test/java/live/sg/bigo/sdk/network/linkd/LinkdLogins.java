package live.sg.bigo.sdk.network.linkd;

import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.RuntimeEnvironment;

import live.sg.bigo.sdk.network.extra.AlarmKeepAlive;
import live.sg.bigo.sdk.network.extra.NetworkReceiver;
import live.sg.bigo.sdk.network.extra.ReconnectScheduler;
import live.sg.bigo.sdk.network.lbs.YymeetLbsManager;
import live.sg.bigo.svcapi.options.AppConfig;
import live.sg.bigo.svcapi.options.ResultCallback2;
import sg.bigo.common.AppContext;
import sg.bigo.standin.LinkdServer;

/**
 * Test helper: the long connection as the app's start and client set it up (the settings that
 * point it at the stand-in server, the lbs cookie, then the linkd login with it), for the jobs
 * that run over it.
 */
public final class LinkdLogins {
    private LinkdLogins() {
    }

    /** The app's start: its device id source, and AppConfig's fixed server pointed at the stand-in. */
    static void pointAt(LinkdServer server, LinkdTestConfig config) {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // Matrix's time-update thread calls SystemClock.sleep(5) in a loop, and under Robolectric
        // each call moves the test clock that the linkd's connect and keep-alive timers run on:
        // its trace is put out of action (its own "start expired" state), as on a build without it.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.tencent.matrix.trace.core.AppMethodBeat.class, "status", -2);
        live.sg.bigo.sdk.network.util.DeviceId.manager = new live.sg.bigo.sdk.network.util.DeviceIdManager() {
            @Override
            public String getDeviceId(android.content.Context context) {
                return "device-1";
            }
        };
        // key, url, domain, appId, platform, channel, subDir, fixed server on, its host, its port,
        // keep-alive alarms on, debug, key exchange 3 (the native exchanger, as the app sets it), retry, report, trace,
        // buffer, secret; and the exchange-key library's loader
        AppConfig.instance = new AppConfig("app-key", "", "", 77, 2, (short) 0, "", true, "127.0.0.1", server.port(),
                true, true, 3, true, false, false, (short) 0, "secret");
        sg.bigo.sdk.exchangekey.ExchangekeyHelper.init(names -> {
            for (String name : names) {
                System.loadLibrary(name);
            }
        });
        // no fixed proxy address that the code names is ever dialled: the proxies come from the lbs's setting alone
        live.sg.bigo.sdk.network.proxy.ProxyManager.defaultProxyIpOne = "";
        live.sg.bigo.sdk.network.proxy.ProxyManager.defaultProxyIpTwo = "";
        live.sg.bigo.sdk.network.proxy.ProxyManager.defaultProxyIpThree = "";
        live.sg.bigo.sdk.network.proxy.ProxyManager.getInstance().init(app, config);
    }

    /** The linkd connection as the app's client builds it, with the session stats going out through it, in the foreground. */
    static YymeetLinkdConnection newLinkd(LinkdTestConfig config, YymeetLbsManager lbs) {
        Application app = RuntimeEnvironment.getApplication();
        YymeetLinkdConnection linkd = new YymeetLinkdConnection(app, config, lbs, new ReconnectScheduler(app), NetworkReceiver.getInstance(), new AlarmKeepAlive(app), null);
        live.sg.bigo.sdk.network.stat.SessionStatManager.init(app, new live.sg.bigo.sdk.stat.StatManager(app, linkd), () -> "session-1");
        // the app's screens report the foreground, as its activities do
        linkd.setBackground(true);
        return linkd;
    }

    static Bundle await(ResultCallbackStarter starter) throws InterruptedException {
        AtomicReference<Bundle> result = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        starter.start(bundle -> {
            result.set(bundle);
            done.countDown();
        });
        if (!done.await(20, TimeUnit.SECONDS)) {
            throw new AssertionError("no result");
        }
        return result.get();
    }

    interface ResultCallbackStarter {
        void start(ResultCallback2 callback);
    }

    /** Logs uid in to the server pointed at: its lbs cookie, then the linkd login with it. */
    public static YymeetLinkdConnection login(LinkdServer server, long uid) throws InterruptedException {
        LinkdTestConfig config = new LinkdTestConfig();
        config.uid = uid;
        pointAt(server, config);
        YymeetLbsManager lbs = new YymeetLbsManager(RuntimeEnvironment.getApplication(), config, NetworkReceiver.getInstance(), null);
        if (await(callback -> lbs.sendCommand("login", callback)).getInt("result_code", -1) != 0) {
            throw new AssertionError("no lbs cookie for " + uid);
        }
        YymeetLinkdConnection linkd = newLinkd(config, lbs);
        if (await(callback -> linkd.setUserInfo("login", callback)).getInt("result_code", -1) != 0 || !server.isOnline(uid)) {
            throw new AssertionError("no linkd login for " + uid);
        }
        return linkd;
    }
}
