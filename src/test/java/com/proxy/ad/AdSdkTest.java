/*
 * Runs the ad SDK end to end against a MockWebServer on loopback: startServer's dispatcher answers
 * config requests from the configs map by slot and records event reports, start() launches the SDK
 * before each test and points its config host at the server, and serve() writes the config a slot
 * will be answered with. Tests load ads through load(), which waits via waitFor() for the Recorder
 * listener to see a load or an error, then check the ad, the recorded requests and events, and
 * error sub-codes. configs, configRequests and events are static and shared by every test, so each
 * test uses its own slot name to keep counts apart.
 */
package com.proxy.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.proxy.ad.adsdk.Ad;
import com.proxy.ad.adsdk.AdActivity;
import com.proxy.ad.adsdk.AdError;
import com.proxy.ad.adsdk.AdListener;
import com.proxy.ad.adsdk.AdRequest;
import com.proxy.ad.adsdk.AdSDK;
import com.proxy.ad.adsdk.ExpressAd;
import com.proxy.ad.adsdk.InitParam;
import com.proxy.ad.adsdk.UnifiedAd;
import com.proxy.ad.adsdk.nativead.AdIconView;
import com.proxy.ad.adsdk.nativead.AdOptionsView;
import com.proxy.ad.adsdk.nativead.MediaView;
import com.proxy.ad.adsdk.nativead.NativeAdView;
import com.proxy.ad.adsdk.config.AdConfig;
import com.proxy.ad.adsdk.delgate.ImageLoadDelegator;
import com.proxy.ad.adsdk.delgate.ImageLoderListener;
import com.proxy.ad.core.CommonActivityImpl;
import com.proxy.ad.core.config.ConfigSettings;
import com.proxy.ad.proxytoutiao.TTAdHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The ad SDK as ADBizImpl drives it: start, a slot's config from the config server (a loopback
 * MockWebServer that the config host setting points at), express ads answered by the Toutiao
 * stand-in, the cache a preload fills, the rules of a slot's config, the event report, and the
 * landing page.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    private static MockWebServer server;
    /** The config each slot's config request is answered with; a slot without one gets HTTP 500. */
    private static final Map<String, String> configs = new ConcurrentHashMap<>();
    /**
     * Slot names in the order config requests arrived, used to count how often a slot's config was
     * fetched.
     */
    private static final List<String> configRequests = new CopyOnWriteArrayList<>();
    /**
     * Raw bodies of event reports posted to /Ad/CallbackCN.
     */
    private static final List<String> events = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The body is read before the path is checked, because both event reports and
                // config requests carry their data in the body.
                String body = request.getBody().readUtf8();
                if (request.getPath().startsWith("/Ad/CallbackCN")) {
                    events.add(body);
                    return new MockResponse().setBody("{\"code\":1,\"msg\":\"\"}");
                }
                try {
                    // Any other path is taken as a config request whose JSON body names the slot;
                    // a body that fails to parse gets HTTP 400.
                    String slot = new JSONObject(body).optString("slot");
                    configRequests.add(slot);
                    String config = configs.get(slot);
                    return config == null ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(config);
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(400);
                }
            }
        });
        // Port 0 lets the system choose a free port; server.url() later yields the real address.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        InitParam param = new InitParam.Builder()
                .setInitThirdPartySDKEnabled(true)
                .setAppKey("key")
                .setVersionFlag("1.00.00")
                .setTTAppId("tt-app")
                .setTTAppName("app")
                .setImageLoaderDelegator(new ImageLoadDelegator() {
                    @Override
                    public void loadImage(String url, ImageLoderListener listener) {
                        listener.onImageLoadFailed(-1);
                    }
                })
                .build();
        AdSDK.start(app, param);
        // Overwriting the host after start sends every later config request to the mock server
        // instead of the configured host.
        ConfigSettings.InstanceHolder.instance.host = server.url("/Ad/GetConfigCN").toString();
    }

    /**
     * Default ad type 8 is the express type; the native test passes its own type.
     */
    private static void serve(String slot, int showLimit, int cacheNum, int state) throws Exception {
        serve(slot, 8, showLimit, cacheNum, state);
    }

    /**
     * data is stored as a JSON string inside the outer reply, so its quotes are escaped there;
     * that is why later tests edit the reply by searching for the escaped form of "t1".
     */
    private static void serve(String slot, int adType, int showLimit, int cacheNum, int state) throws Exception {
        JSONObject adn = new JSONObject().put("adn", "toutiao").put("ad_type", adType)
                .put("placement_id", "945-" + slot).put("strategy_id", "s1").put("value", 10);
        // expire_time is one hour from now so the stored config stays valid for the whole test;
        // state 0 turns the slot off.
        JSONObject slotJson = new JSONObject().put("config_id", 11).put("state", state)
                .put("expire_time", System.currentTimeMillis() + 3600_000L).put("show_limit", showLimit)
                .put("cache_num", cacheNum).put("max_cache_num", 2).put("timeout", 5000)
                .put("adns", new JSONArray().put(adn));
        JSONObject global = new JSONObject().put("state", 1)
                .put("event_url", server.url("/Ad/CallbackCN").toString());
        JSONObject data = new JSONObject().put("token", "t1").put("global", global).put("slot", slotJson);
        configs.put(slot, new JSONObject().put("code", 1).put("msg", "").put("data", data.toString()).toString());
    }

    /**
     * Checks first, then up to 200 rounds of idling the main looper and sleeping 25 ms, about five
     * seconds; idling is needed because callbacks posted to the main thread run only when the
     * looper is idled.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        boolean finished = done.call();
        for (int i = 0; i < 200 && !finished; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            finished = done.call();
        }
        assertTrue(finished);
    }

    /**
     * Fields are volatile because the SDK may call the listener from a thread other than the one
     * polling done().
     */
    static final class Recorder implements AdListener {
        volatile Ad loaded;
        volatile AdError error;
        volatile int impressions;

        @Override
        public void onAdLoaded(Ad ad) {
            loaded = ad;
        }

        @Override
        public void onAdError(Ad ad, AdError error) {
            this.error = error;
        }

        @Override
        public void onAdImpression(Ad ad) {
            impressions++;
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onAdClosed(Ad ad) {
        }

        /**
         * True on either outcome, so load() returns as soon as the ad loads or fails, and callers
         * check which.
         */
        boolean done() {
            return loaded != null || error != null;
        }
    }

    private static Recorder load(Ad ad, String slot) throws Exception {
        final Recorder recorder = new Recorder();
        ad.setAdListener(recorder);
        // Scene "shuabao" is passed only here; the preload test builds its request without a
        // scene.
        ad.loadAd(new AdRequest.Builder().slot(slot).setScene("shuabao").build());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recorder.done();
            }
        });
        return recorder;
    }

    @Test
    public void startLoadsTheControllerAndTheToutiaoModule() {
        assertNotNull(AdConfig.getInstance().settings);
        // The controller reaches sdkState 2 and the Toutiao module is initialised by start alone;
        // a repeated start returns false.
        assertEquals(2, CommonActivityImpl.instance.sdkState);
        assertTrue(TTAdHelper.isInit());
        assertFalse(AdSDK.start(RuntimeEnvironment.getApplication(), AdConfig.getInstance().initParam));
    }

    @Test
    public void expressAdLoadsThroughTheConfigServerAndTheNetwork() throws Exception {
        // showLimit 0 and cacheNum 0 with state 1: an enabled slot with no cache.
        serve("slot-express", 0, 0, 1);
        ExpressAd ad = new ExpressAd(RuntimeEnvironment.getApplication());
        Recorder recorder = load(ad, "slot-express");

        assertNull(recorder.error);
        assertTrue(configRequests.contains("slot-express"));
        assertEquals("toutiao", ad.adnName());
        assertEquals(8, ad.adType());
        assertTrue(ad.isReady());
        // The express view wraps a TextView whose text is the placement id, "945-" plus the slot.
        View content = ((ViewGroup) ad.adView()).getChildAt(0);
        assertEquals("945-slot-express", ((TextView) content).getText().toString());
    }

    @Test
    public void preloadFillsTheCacheThatLoadAdSyncTakesFrom() throws Exception {
        // cacheNum 1, so the preload fills exactly one cached ad.
        serve("slot-cache", 0, 1, 1);
        final AdRequest request = new AdRequest.Builder().slot("slot-cache").build();
        new ExpressAd(RuntimeEnvironment.getApplication()).preload(request);
        final ExpressAd ad = new ExpressAd(RuntimeEnvironment.getApplication());
        // loadAdSync is polled because the preload fills the cache asynchronously; it stays false
        // until an ad is there.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ad.loadAdSync(request);
            }
        });
        assertEquals("toutiao", ad.adnName());
        // the cache gave its one ad away
        assertFalse(new ExpressAd(RuntimeEnvironment.getApplication()).loadAdSync(request));
        // a later load uses the stored config: the config server is asked only once for the slot
        Recorder again = load(new ExpressAd(RuntimeEnvironment.getApplication()), "slot-cache");
        assertNotNull(again.loaded);
        assertEquals(1, count(configRequests, "slot-cache"));
    }

    @Test
    public void impressionIsReportedAndTheShowLimitThenStopsTheSlot() throws Exception {
        // showLimit 1: the slot may show one ad.
        serve("slot-limit", 1, 0, 1);
        ExpressAd ad = new ExpressAd(RuntimeEnvironment.getApplication());
        Recorder recorder = load(ad, "slot-limit");
        assertNotNull(recorder.loaded);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Attaching the ad view to a live activity is what triggers the impression, which then
        // posts an event containing "impression" to the server.
        activity.setContentView(ad.adView());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(events, "\"impression\"") > 0;
            }
        });
        assertEquals(1, recorder.impressions);
        assertTrue(ad.isImpressed());

        Recorder second = load(new ExpressAd(RuntimeEnvironment.getApplication()), "slot-limit");
        assertNull(second.loaded);
        // With its single show used, the next load on the slot fails with sub-code 10013 instead
        // of loading.
        assertEquals(10013, second.error.getErrorSubCode());
    }

    @Test
    public void aDisabledSlotAFailedConfigFetchAndARefusedLoadGiveErrors() throws Exception {
        // state 0 disables the slot, which fails with 10025; a slot with no entry in configs gets
        // HTTP 500 and fails with 10022.
        serve("slot-off", 0, 0, 0);
        Recorder off = load(new ExpressAd(RuntimeEnvironment.getApplication()), "slot-off");
        assertEquals(10025, off.error.getErrorSubCode());

        Recorder failed = load(new ExpressAd(RuntimeEnvironment.getApplication()), "slot-unknown");
        assertEquals(10022, failed.error.getErrorSubCode());

        // the network refuses a slot without a code id; its error comes back as the message
        serve("slot-nocode", 8, 0, 0, 1);
        // Removing the placement id from the served config leaves the slot with an empty code id.
        configs.put("slot-nocode", configs.get("slot-nocode").replace("945-slot-nocode", ""));
        Recorder refused = load(new ExpressAd(RuntimeEnvironment.getApplication()), "slot-nocode");
        assertEquals(10038, refused.error.getErrorSubCode());
        assertEquals("40006", refused.error.getErrorMessage());
    }

    @Test
    public void aStoredConfigWithoutATokenIsFetchedAgainForTheNextLoad() throws Exception {
        serve("slot-notoken", 0, 0, 1);
        // Replaces the escaped token "t1" with an empty escaped string, so the stored config has
        // no token.
        configs.put("slot-notoken", configs.get("slot-notoken").replace("\\\"t1\\\"", "\\\"\\\""));
        assertNotNull(load(new ExpressAd(RuntimeEnvironment.getApplication()), "slot-notoken").loaded);

        Recorder again = load(new ExpressAd(RuntimeEnvironment.getApplication()), "slot-notoken");
        assertNotNull(again.loaded);
        // Both loads succeed, but the config was fetched twice, once per load.
        assertEquals(2, count(configRequests, "slot-notoken"));
    }

    @Test
    public void nativeAdIsBoundIntoTheNativeViews() throws Exception {
        // Ad type 1 with no cache; the test expects adType() to report 1 and the title to be the
        // placement id.
        serve("slot-native", 1, 0, 0, 1);
        Application app = RuntimeEnvironment.getApplication();
        UnifiedAd ad = new UnifiedAd(app);
        Recorder recorder = load(ad, "slot-native");
        assertNotNull(recorder.loaded);
        assertEquals(1, ad.adType());
        assertEquals("945-slot-native", ad.getAdAssert().getTitle());

        NativeAdView adView = new NativeAdView(app);
        LinearLayout container = new LinearLayout(app);
        MediaView media = new MediaView(app);
        AdIconView icon = new AdIconView(app);
        AdOptionsView options = new AdOptionsView(app);
        TextView title = new TextView(app);
        container.addView(media);
        container.addView(icon);
        container.addView(options);
        container.addView(title);
        // bindAdView moves the container under the NativeAdView and fills the media and icon views
        // with ImageView children.
        adView.bindAdView(ad, container, media, icon, options, title);

        assertSame(adView, container.getParent());
        assertTrue(media.getChildAt(0) instanceof ImageView);
        assertTrue(icon.getChildAt(0) instanceof ImageView);
        assertNotNull(ad.getAdInner());
    }

    @Test
    public void landingPageShowsTheUrlAndItsCloseButtonFinishes() {
        // The landing-page action with a url extra is what AdActivity needs to show its WebView.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdActivity.class)
                .setAction("action_show_landing_page_webview").putExtra("url", "https://landing.example/ad");
        AdActivity activity = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.webkit.WebView webView = activity.findViewById(com.proxy.ad.bigoadsdk.R.id.webview_view);
        assertEquals("https://landing.example/ad", shadowOf(webView).getLastLoadedUrl());

        // The close button is found by its tag string from the SDK's resources, not by id.
        View close = activity.getWindow().getDecorView().findViewWithTag(
                activity.getString(com.proxy.ad.bigoadsdk.R.string.bigo_ad_tag_close));
        close.performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Counts entries that contain part as a substring, so a body with the word impression in
     * quotes counts once however many fields it has.
     */
    private static int count(List<String> list, String part) {
        int n = 0;
        for (String s : list) {
            if (s.contains(part)) {
                n++;
            }
        }
        return n;
    }
}
