/*
 * Exercises MainPageActivity's tab bar, its launch routes and the pages behind its tabs under
 * Robolectric. setUp binds the long-connection server, clears the AppPrefs prefs field, registers
 * the HTTP clients and initialises Fresco. Some tests build their own loopback server and connect
 * a uid through ContactInfoJobsTest.connect; others add handlers to the bound server and log in by
 * pin code. Each test then builds the activity, usually with a "tab" extra, and pumps the main
 * looper through await. It asserts on the selected tab view, which page is shown and which
 * activity was started. tearDown clears the proto source and unbinds the server.
 */
package sg.bigo.cupid.featuremainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import sg.bigo.cupid.cache.ImagePipelineConfigProvider;
import sg.bigo.cupid.cache.TrimmableRegistry;
import sg.bigo.cupid.deeplink.DeepLinkCupidActivity;
import sg.bigo.cupid.featurelikeelite.ui.detail.view.VideoDetailActivity;
import sg.bigo.cupid.featuremainpage.home.viewmodel.RecommendViewModel;
import sg.bigo.cupid.featureroom.RoomScreenJobsTest;
import sg.bigo.cupid.proto.config.ProtoConfig;
import sg.bigo.cupid.servicecontactinfo.ContactInfoJobsTest;
import sg.bigo.cupid.servicelikeeliteapi.ServerVideo;
import sg.bigo.cupid.servicelikeeliteapi.moduleswitch.ESwitchType;
import sg.bigo.cupid.servicerecommendapi.RecommendItem;
import sg.bigo.cupid.servicerecommendapi.RecommendOnlineStatus;
import sg.bigo.cupid.ui.UiJobsTest;
import sg.bigo.framework.http.HttpClients;
import sg.bigo.sdk.push.LoopbackLinkd;
import sg.bigo.mobile.android.srouter.api.SRouter;
import sg.bigo.standin.LikeEliteRequestHandler;
import sg.bigo.standin.LinkdServer;
import sg.bigo.standin.LiveRoomRequestHandler;
import sg.bigo.standin.RecommendRequestHandler;
import sg.bigo.standin.UserInfoRequestHandler;

/** The main page as a logged-in user sees it. */
@RunWith(RobolectricTestRunner.class)
public class MainPageScreensTest {
    private LinkdServer service;

    @Before
    public void setUp() throws Exception {
        service = UiJobsTest.bindService();
        // a new process: the running status that a login stores is kept in this test's application
        org.robolectric.util.ReflectionHelpers.setField(sg.bigo.cupid.pref.AppPrefs.getInstance(), "prefs", null);
        // the app's start sets up the image pipeline that the pages' images load through
        HttpClients.register();
        // Fresco is initialised again for each test, after HttpClients.register.
        Fresco.initialize(RuntimeEnvironment.getApplication(), ImagePipelineConfigProvider.getImagePipelineConfig(
                RuntimeEnvironment.getApplication(), new TrimmableRegistry()));
    }

    @After
    public void tearDown() {
        // Clears the process-wide proto source before the server is unbound.
        ProtoSourceHelper.setProtoSource(null);
        UiJobsTest.unbind(service);
    }

    /**
     * Runs at most 300 turns of about 10 ms, roughly three seconds, and only idles the main
     * looper. It does no layout, so tests that read rows lay the list out themselves first.
     */
    static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    /**
     * The route with the "tab" extra opens the recommend tab, which lists the users the server recommends (online ones first, the
     * user left out) with their profiles, and a tap on another tab shows that tab's page in its place.
     */
    @Test
    public void recommendTabListsTheRecommendedUsers() throws Exception {
        // This test uses its own loopback server with the recommend and room handlers, not the
        // server bound in setUp.
        LoopbackLinkd.Server server = new LoopbackLinkd.Server();
        RecommendRequestHandler recommend = new RecommendRequestHandler();
        server.handlers.add(recommend);
        server.handlers.add(new LiveRoomRequestHandler(server));
        UserInfoRequestHandler profiles = new UserInfoRequestHandler();
        profiles.signUp(ContactInfoJobsTest.profile(9101L, "Me"), 0, false);
        profiles.signUp(ContactInfoJobsTest.profile(9102L, "Lily"), 0, false);
        profiles.signUp(ContactInfoJobsTest.profile(9103L, "Ann"), 0, false);
        // Ann is registered as recent before Lily as online, yet the list shows Lily first, so
        // online users are ordered ahead of recent ones. 9101 is recommended too, but it is the
        // uid connected below, so it is left out and the count is 2.
        recommend.recommend(9103L, RecommendRequestHandler.RECENT);
        recommend.recommend(9101L, RecommendRequestHandler.ONLINE);
        recommend.recommend(9102L, RecommendRequestHandler.ONLINE);
        ContactInfoJobsTest.connect(9101L, profiles, server);

        // A plain activity serves as the route's launch source. navigate only records the start,
        // so the recorded intent is read back and used to build MainPageActivity.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SRouter.getInstance().route("/cupid/mainpage/main").withString("tab", "main").navigate(from);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(MainPageActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<MainPageActivity> controller = Robolectric.buildActivity(MainPageActivity.class, started).setup();
        MainPageActivity page = controller.get();
        ViewGroup bar = page.findViewById(R.id.main_tab_bar);
        // Four tabs are expected here; no module-switch handler is added in this test.
        assertEquals(4, bar.getChildCount());
        assertTrue(bar.findViewWithTag("main").isSelected());
        RecyclerView list = page.findViewById(R.id.rv_home_recommend);
        assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));
        // measure(0, 0) measures with UNSPECIFIED specs, and the layout then gives the list a
        // 1000x2000 box so its rows become children.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("Lily", ((TextView) list.getChildAt(0).findViewById(R.id.tv_home_recommend_nick)).getText().toString());
        assertEquals("Online", ((TextView) list.getChildAt(0).findViewById(R.id.tv_home_recommend_online_state)).getText().toString());
        assertEquals("Ann", ((TextView) list.getChildAt(1).findViewById(R.id.tv_home_recommend_nick)).getText().toString());
        assertEquals("Recently online", ((TextView) list.getChildAt(1).findViewById(R.id.tv_home_recommend_online_state)).getText().toString());

        // each tab shows its page and hides the one before: the messages, the me page, then the list again
        bar.findViewWithTag("chat").performClick();
        // Idling lets the tab switch's pending main-thread work run before visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bar.findViewWithTag("chat").isSelected());
        assertTrue(page.findViewById(sg.bigo.cupid.featureim.R.id.lv_history).isShown());
        assertFalse(list.isShown());
        bar.findViewWithTag("me").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.findViewById(R.id.tv_mine_setting).isShown());
        assertFalse(page.findViewById(sg.bigo.cupid.featureim.R.id.lv_history).isShown());
        bar.findViewWithTag("main").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.isShown());
        assertFalse(page.findViewById(R.id.tv_mine_setting).isShown());
        controller.pause().stop().destroy();
    }

    /** A window of recommended users with one the server does not know is dropped, and the next load goes on to the next window. */
    @Test
    public void aWindowWithAnUnknownUserIsPassedOver() throws Exception {
        // Uids 9201 to 9221 make 21 items, and 9205 alone gets no profile. The first emission is
        // empty, so the window of 20 containing 9205 (9201–9220) is dropped whole. The second
        // emission then holds only the remaining uid, 9221.
        LoopbackLinkd.Server server = new LoopbackLinkd.Server();
        server.handlers.add(new RecommendRequestHandler());
        server.handlers.add(new LiveRoomRequestHandler(server));
        UserInfoRequestHandler profiles = new UserInfoRequestHandler();
        RecommendViewModel model = new RecommendViewModel();
        for (long uid = 9201L; uid <= 9221L; uid++) {
            if (uid != 9205L) {
                profiles.signUp(ContactInfoJobsTest.profile(uid, "U" + uid), 0, false);
            }
            model.getMRecommendRefreshData().add(new RecommendItem(uid, RecommendOnlineStatus.Online));
        }
        ContactInfoJobsTest.connect(9101L, profiles, server);
        List<List<RecommendItem>> pages = new ArrayList<>();
        // Each subscribe adds one emitted list to pages, so pages.size() counts loads.
        model.getRecommend().subscribe(pages::add);
        assertTrue(await(() -> pages.size() == 1));
        assertTrue(pages.get(0).isEmpty());
        model.getRecommend().subscribe(pages::add);
        assertTrue(await(() -> pages.size() == 2));
        assertEquals(1, pages.get(1).size());
        assertEquals(9221L, pages.get(1).get(0).getUid());
    }

    /** Without a "tab" extra the first tab of the bar shows; a tab's name picks it. */
    @Test
    public void tabExtraPicksTheTabShown() {
        // With no "tab" extra, the bar's child 0 must be the selected one.
        ActivityController<MainPageActivity> first = Robolectric.buildActivity(MainPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainPageActivity.class)).setup();
        assertTrue(((ViewGroup) first.get().findViewById(R.id.main_tab_bar)).getChildAt(0).isSelected());
        first.pause().stop().destroy();
        ActivityController<MainPageActivity> chat = Robolectric.buildActivity(MainPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainPageActivity.class).putExtra("tab", "chat")).setup();
        assertTrue(((ViewGroup) chat.get().findViewById(R.id.main_tab_bar)).findViewWithTag("chat").isSelected());
        assertTrue(chat.get().findViewById(sg.bigo.cupid.featureim.R.id.lv_history).isShown());
        chat.pause().stop().destroy();
    }

    /** Me → "My profile" opens the user's own profile. */
    @Test
    public void myProfileOpensTheUsersOwnProfile() throws Exception {
        // The login sets ProtoConfig's uid, which the profile intent must carry.
        RoomScreenJobsTest.loginByPinCode(service, 13800000071L);
        ActivityController<MainPageActivity> controller = Robolectric.buildActivity(MainPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainPageActivity.class).putExtra("tab", "me")).setup();
        controller.get().findViewById(R.id.tv_mine_profile).performClick();
        Intent profile = shadowOf(controller.get()).getNextStartedActivity();
        // The default of 0 is returned only if INFO_UID is absent, and 0 fails against a logged-in
        // uid.
        assertEquals(ProtoConfig.getUid(), profile.getLongExtra("INFO_UID", 0));
        controller.pause().stop().destroy();
    }

    /**
     * The app has one main page (singleTask, as the system reads the manifest): a link to it while it is open goes to the
     * open one, which shows the link's tab.
     */
    @Test
    public void aMainPageLinkReusesTheOpenMainPage() throws Exception {
        RoomScreenJobsTest.loginByPinCode(service, 13800000051L);
        ActivityController<MainPageActivity> controller = Robolectric.buildActivity(MainPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainPageActivity.class).putExtra("tab", "main")).setup();
        // The link activity starts MainPageActivity, and the start is read from the application's
        // shadow.
        Robolectric.buildActivity(DeepLinkCupidActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("cupid://mainpage?tab=chat"))).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainPageActivity.class.getName(), link.getComponent().getClassName());
        // The launch mode comes from the package manager, so it reflects the manifest entry for
        // the linked component.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(link.getComponent(), 0).launchMode);
        // Delivers the link to the existing activity, as singleTask would, instead of building a
        // second main page.
        controller.newIntent(link);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ViewGroup) controller.get().findViewById(R.id.main_tab_bar)).findViewWithTag("chat").isSelected());
        assertTrue(controller.get().findViewById(sg.bigo.cupid.featureim.R.id.lv_history).isShown());
        controller.pause().stop().destroy();
    }

    /**
     * With the server's module switch for the short videos on, the main page shows the video tab: its list comes from
     * the server, and a tap on a video opens that video's detail page.
     */
    @Test
    public void videoTabShownWhenTheServerSwitchesItOn() throws Exception {
        LikeEliteRequestHandler likee = new LikeEliteRequestHandler();
        // The switch is set before login, so the main page sees it on when it starts.
        likee.setModuleSwitch(ProtoConfig.getAppId(), ESwitchType.MAIN_TAB_VLOG.getValue(), true);
        ServerVideo video = new ServerVideo();
        video.postId = 9301L;
        video.posterUid = 9302;
        video.msgText = "my clip";
        video.videoUrl = "http://127.0.0.1/v/9301.mp4";
        video.name = "Lily";
        likee.addVideo(video);
        service.handlers.add(likee);
        RoomScreenJobsTest.loginByPinCode(service, 13800000061L);

        ActivityController<MainPageActivity> controller = Robolectric.buildActivity(MainPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainPageActivity.class).putExtra("tab", "chat")).setup();
        MainPageActivity page = controller.get();
        ViewGroup bar = page.findViewById(R.id.main_tab_bar);
        // The tab tagged "likee" appears only once the switch information has reached the page.
        assertTrue(await(() -> bar.findViewWithTag("likee") != null));
        bar.findViewWithTag("likee").performClick();
        RecyclerView list = page.findViewById(sg.bigo.cupid.featurelikeelite.R.id.rv_vlog_list);
        assertTrue(await(() -> list.getAdapter().getItemCount() == 1));
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("my clip", ((TextView) list.getChildAt(0).findViewById(sg.bigo.cupid.featurelikeelite.R.id.tv_msg)).getText().toString());
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent's extra carries postId 9301 from the tapped video; the default of 0
        // would fail.
        assertEquals(9301L, detail.getLongExtra("key_init_post_id", 0));
        controller.pause().stop().destroy();
    }

    /** With the server's switch turned off again, the video tab leaves the bar, and the first tab shows in its place. */
    @Test
    public void videoTabLeavesWhenTheServerSwitchesItOff() throws Exception {
        LikeEliteRequestHandler likee = new LikeEliteRequestHandler();
        likee.setModuleSwitch(ProtoConfig.getAppId(), ESwitchType.MAIN_TAB_VLOG.getValue(), true);
        service.handlers.add(likee);
        RoomScreenJobsTest.loginByPinCode(service, 13800000081L);
        // the date tab's page starts the media engine, whose native library the installed app holds
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
        // No "tab" extra is given. After the video tab is removed, the date tab must be selected,
        // matching the first-tab rule.
        ActivityController<MainPageActivity> controller = Robolectric.buildActivity(MainPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainPageActivity.class)).setup();
        MainPageActivity page = controller.get();
        ViewGroup bar = page.findViewById(R.id.main_tab_bar);
        assertTrue(await(() -> bar.findViewWithTag("likee") != null));
        bar.findViewWithTag("likee").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The switch is turned off on the server and then requested again, because the page
        // changes only after fresh switch information arrives.
        likee.setModuleSwitch(ProtoConfig.getAppId(), ESwitchType.MAIN_TAB_VLOG.getValue(), false);
        sg.bigo.cupid.servicelikeeliteapi.moduleswitch.ModuleSwitchManager.Companion.getInstance().reqModuleSwitchInfo();
        assertTrue(await(() -> bar.findViewWithTag("likee") == null));
        // The selected tab was the video tab; once it is removed, selection falls to date and
        // date_pager is shown.
        assertTrue(bar.findViewWithTag("date").isSelected());
        assertTrue(page.findViewById(R.id.date_pager).isShown());
        assertFalse(page.findViewById(sg.bigo.cupid.featurelikeelite.R.id.rv_vlog_list).isShown());
        controller.pause().stop().destroy();
    }

    /**
     * A matchmaker's me tab, tapped, asks the activity pages' server (at its host, with the page's web token from the long
     * connection) for the task and mentor status, and shows the task's state and the mentor notice.
     */
    @Test
    public void meTabShowsTheMatchmakersTaskStatus() throws Exception {
        // The dispatcher records each request's path and body. Paths under the story prefix get an
        // is_finish reply and every other path gets has_change.
        okhttp3.mockwebserver.MockWebServer backend = new okhttp3.mockwebserver.MockWebServer();
        // A copy-on-write list, because the dispatcher writes from the mock server's threads while
        // the test thread reads it.
        java.util.List<String> bodies = new java.util.concurrent.CopyOnWriteArrayList<>();
        backend.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public okhttp3.mockwebserver.MockResponse dispatch(okhttp3.mockwebserver.RecordedRequest request) {
                bodies.add(request.getPath() + " " + request.getBody().readUtf8());
                String data = request.getPath().startsWith("/story/15385/") ? "{\"is_finish\":1}" : "{\"has_change\":1}";
                return new okhttp3.mockwebserver.MockResponse().setBody("{\"data\":" + data + "}");
            }
        });
        // Port 0 binds a free loopback port, read back with getPort for the route.
        backend.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        sg.bigo.standin.HttpRequestHandler gateway = new sg.bigo.standin.HttpRequestHandler();
        // Requests for the routed host go to the mock server's port.
        gateway.route("test.app.example", "http://127.0.0.1:" + backend.getPort());
        gateway.listen();
        service.handlers.add(gateway);
        UserInfoRequestHandler profiles = new UserInfoRequestHandler();
        service.handlers.add(profiles);
        service.handlers.add(new sg.bigo.standin.WebTokenRequestHandler());
        RoomScreenJobsTest.loginByPinCode(service, 13800000041L);
        live.sg.bigo.sdk.network.util.DeviceId.manager = new sg.bigo.cupid.DeviceIdManager();
        // The registered HTTP clients are replaced with an HttpServiceImpl built from IHttp's
        // profile. That component is removed again from the registry's static map at the end.
        HttpClients.unregister();
        sg.bigo.core.component2.ComponentRegistry.register(sg.bigo.framework.http.HttpClientProvider.class,
                new sg.bigo.framework.http2.HttpServiceImpl(RuntimeEnvironment.getApplication(),
                        sg.bigo.mobile.android.factory.ServiceLocator.getInstance(sg.bigo.cupid.servicenetwork.http2.IHttp.class).httpProfile()));
        // the user is a matchmaker in the server's profile of them
        int maker = sg.bigo.cupid.servicecontactinfoapi.bean.UserType.MATCH_MAKER_FEMALE.getType();
        sg.bigo.cupid.servicecontactinfoapi.UserExtraInfo mine = ContactInfoJobsTest.profile(service.uidOfPhone(13800000041L), "May");
        // The user type is stored as a short in the profile's base info.
        mine.getUser_base().setUser_type((short) maker);
        profiles.signUp(mine, 0, false);

        ActivityController<MainPageActivity> controller = Robolectric.buildActivity(MainPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainPageActivity.class).putExtra("tab", "chat")).setup();
        MainPageActivity page = controller.get();
        // the main page's start asks for the user's own profile once the link is up, and the app keeps its type
        assertTrue(await(() -> sg.bigo.cupid.pref.UserPrefs.getInstance().getUserType() == maker));
        ((ViewGroup) page.findViewById(R.id.main_tab_bar)).findViewWithTag("me").performClick();
        TextView task = page.findViewById(R.id.tv_mine_maker_task);
        assertTrue(await(() -> task.isShown() && page.findViewById(R.id.tv_mine_mentor).isShown()));
        // The servers are shut down before the final checks, which read only the already-recorded
        // bodies and the page's text.
        backend.shutdown();
        gateway.stop();
        assertEquals(page.getString(R.string.mainpage_fragment_mine_intern_task_ing), task.getText().toString());
        String url = "https://test.app.example/story/15385/api/getStatus";
        // The expected token is what WebTokenRequestHandler.tokenFor gives for the current uid and
        // the full status URL. The recorded bodies are the assertion message, to show what was
        // sent on failure.
        assertTrue(bodies.toString(), bodies.toString().contains("token=" + sg.bigo.standin.WebTokenRequestHandler.tokenFor(ProtoConfig.getUid(), url)));
        controller.pause().stop().destroy();
        // The HttpClientProvider entry is removed by reflection from ComponentRegistry's static
        // map, keyed by canonical class name.
        java.util.Map<String, Object> components = org.robolectric.util.ReflectionHelpers.getStaticField(
                sg.bigo.core.component2.ComponentRegistry.class, "components");
        components.remove(sg.bigo.framework.http.HttpClientProvider.class.getCanonicalName());
    }
}
