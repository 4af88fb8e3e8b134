/*
 * Exercises the short-video detail page. openDetail serves numbered videos through a loopback
 * linkd, shows them in VlogListPage, taps one, and builds VideoDetailActivity from the started
 * intent. The tests then check the shown text, the playback url and state, swipes and likes; a
 * debug route and the newbie reward callback are covered as well. The ad server lives for the
 * whole class, while each test binds a fresh service and points the ad config at that server, all
 * undone in tearDown. VideoAdJobsTest reuses these steps through an instance and the static
 * helpers.
 */
package sg.bigo.cupid.featurelikeelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import com.proxy.ad.core.config.ConfigSettings;

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import sg.bigo.common.AppContext;
import sg.bigo.cupid.featurelikeelite.debug.DeveloperActivity;
import sg.bigo.cupid.featurelikeelite.list.VlogListPage;
import sg.bigo.cupid.featurelikeelite.proto.b.CompleteTreasureTaskRes;
import sg.bigo.cupid.featurelikeelite.sdkvideoplayer.PlaybackManager;
import sg.bigo.cupid.featurelikeelite.ui.coin.module.newbie.NewbieDialogModule;
import sg.bigo.cupid.featurelikeelite.ui.coin.module.newbie.NewbieTaskCallback;
import sg.bigo.cupid.featurelikeelite.ui.detail.view.DetailVideoView;
import sg.bigo.cupid.featurelikeelite.ui.detail.view.VideoDetailActivity;
import sg.bigo.cupid.featurelikeelite.ui.views.VerticalViewPager;
import sg.bigo.cupid.servicelikeeliteapi.ServerVideo;
import sg.bigo.cupid.ui.UiJobsTest;
import sg.bigo.mobile.android.srouter.api.SRouter;
import sg.bigo.sdk.push.LoopbackLinkd;
import sg.bigo.standin.AdServer;
import sg.bigo.standin.LikeEliteRequestHandler;
import sg.bigo.standin.LinkdServer;

/**
 * Videos from video(i) carry postId 8000+i, so list and pager index k holds postId 8001+k, which
 * the like assertions rely on.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailJobsTest {
    /**
     * Set only by openDetail or the debug test, so it stays null in the reward test; tearDown
     * checks for that before closing it.
     */
    private LoopbackLinkd link;
    private LinkdServer linkd;
    /** The ad service: the detail's opening starts the module's ads, whose SDK asks it for its slots' configs. */
    static AdServer ads;

    /**
     * Started once per class; VideoAdJobsTest calls these same static methods, and each setUp only
     * re-points the config host at it.
     */
    @BeforeClass
    public static void startAds() throws Exception {
        ads = new AdServer();
    }

    @AfterClass
    public static void stopAds() {
        ads.stop();
    }

    @Before
    public void setUp() throws Exception {
        // Set before anything starts the ad SDK, so its slot-config requests reach this class's ad
        // server.
        ConfigSettings.InstanceHolder.instance.host = ads.configUrl();
        linkd = UiJobsTest.bindService();
        // Fresco must be initialized before the list and detail views inflate their image views.
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        // The host's part: the app's native library folder is where the build puts the stand-ins.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
    }

    @After
    public void tearDown() {
        if (link != null) {
            link.close();
        }
        // Clearing the proto source keeps a closed link from serving the next test's requests.
        ProtoSourceHelper.setProtoSource(null);
        UiJobsTest.unbind(linkd);
    }

    /**
     * Measures the whole window at an exact 1080 by 1920 and lays it out, so the pager creates and
     * places its pages. The tests call it again after each setCurrentItem and check playback only
     * afterwards.
     */
    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /**
     * For example, video(2) has postId 8002, posterUid 602, text "clip 2" and name "poster 2",
     * with a url ending in /v/2.mp4; the tests read these values back.
     */
    private static ServerVideo video(int i) {
        ServerVideo v = new ServerVideo();
        v.postId = 8000 + i;
        v.posterUid = 600 + i;
        v.msgText = "clip " + i;
        v.videoUrl = "http://127.0.0.1/v/" + i + ".mp4";
        v.name = "poster " + i;
        return v;
    }

    /** Waits, as VlogListJobsTest.waitFor does, up to six times as long. */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Stops as soon as the condition holds and returns nothing, so callers assert the
        // condition themselves afterwards.
        for (int i = 0; i < 6 && !done.getAsBoolean(); i++) {
            VlogListJobsTest.waitFor(done);
        }
    }

    /** The list page on the stand-in's videos; a tap on the video at the given place opens its detail. */
    VideoDetailActivity openDetail(LikeEliteRequestHandler likee, int videos, int at, long uid) throws Exception {
        // Each call gets its own server and link; the link is kept in the field so tearDown closes
        // it.
        LoopbackLinkd.Server server = new LoopbackLinkd.Server();
        server.handlers.add(likee);
        // Videos are numbered from 1, so the item at index at is video(at + 1).
        for (int i = 1; i <= videos; i++) {
            likee.addVideo(video(i));
        }
        link = new LoopbackLinkd(server, uid);
        link.setConnected(true);
        // The proto source is set before the page is created, so its list request goes through
        // this link for the given uid.
        ProtoSourceHelper.setProtoSource(link);

        ActivityController<FragmentActivity> list = Robolectric.buildActivity(FragmentActivity.class);
        // The AppCompat theme is applied before setup so the activity is created with it.
        list.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FragmentActivity host = list.setup().get();
        VlogListPage page = new VlogListPage();
        // commitNow adds the page synchronously, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView rv = page.getView().findViewById(R.id.rv_vlog_list);
        // The list fills asynchronously from the server; the wait ends once every video is an
        // item.
        VlogListJobsTest.waitFor(() -> rv.getAdapter().getItemCount() == videos);
        // The raw sizes are not built with MeasureSpec, so they measure with mode UNSPECIFIED; the
        // layout call then gives the list real bounds so getChildAt(at) returns a bound item.
        rv.measure(1080, 1920);
        rv.layout(0, 0, 1080, 1920);
        rv.getChildAt(at).performClick();
        // The tap only records the started intent; the detail activity is built from it and laid
        // out before being returned.
        Intent intent = org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), intent.getComponent().getClassName());
        VideoDetailActivity activity = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        layout(activity.getWindow().getDecorView());
        return activity;
    }

    /**
     * A tap on the second video of the list opens the detail on it: its poster and text come from the
     * server, the local player plays its url; a swipe up plays the next one; a tap on the like button
     * likes it on the server.
     */
    @Test
    public void aVideoOfTheListOpensPlaysSwipesAndIsLiked() throws Exception {
        LikeEliteRequestHandler likee = new LikeEliteRequestHandler();
        // Index 1 opens the second video, postId 8002, and the pager starts on that page.
        VideoDetailActivity activity = openDetail(likee, 3, 1, 5101L);
        View root = activity.getWindow().getDecorView();
        VerticalViewPager pager = activity.findViewById(R.id.detail_slide);
        DetailVideoView shown = (DetailVideoView) pager.getViewAt(1);
        // The poster name arrives asynchronously, so the text checks wait for it first.
        VlogListJobsTest.waitFor(() -> "poster 2".contentEquals(
                ((TextView) shown.getView().findViewById(R.id.tx_userName)).getText()));
        assertEquals("clip 2", ((TextView) shown.getView().findViewById(R.id.tx_desc_topic)).getText().toString());
        assertEquals("http://127.0.0.1/v/2.mp4", PlaybackManager.getInstance().url);
        assertEquals(2, PlaybackManager.getInstance().state);
        assertTrue(shown.playerController.started);

        // Jumping without a smooth scroll and laying out again stands for a swipe up; the manager
        // then holds video 3's url.
        pager.setCurrentItem(2, false);
        layout(root);
        assertEquals("http://127.0.0.1/v/3.mp4", PlaybackManager.getInstance().url);
        assertEquals(2, PlaybackManager.getInstance().state);

        DetailVideoView next = (DetailVideoView) pager.getViewAt(2);
        VlogListJobsTest.waitFor(() -> "poster 3".contentEquals(
                ((TextView) next.getView().findViewById(R.id.tx_userName)).getText()));
        // The third page is postId 8003; the like reaches the server asynchronously, hence the
        // wait on its count.
        next.getView().findViewById(R.id.checkbox_like).performClick();
        VlogListJobsTest.waitFor(() -> likee.likeCount(8003L) == 1);
        assertEquals(1, likee.likeCount(8003L));
        assertTrue(next.hasLike.get());
    }

    /** A like of a video that nobody liked yet shows the count 1 on its page. */
    @Test
    public void aFirstLikeShowsTheCountOne() throws Exception {
        LikeEliteRequestHandler likee = new LikeEliteRequestHandler();
        // Index 0 is video 1, postId 8001, which nobody has liked yet, so one like makes the count
        // 1.
        VideoDetailActivity activity = openDetail(likee, 3, 0, 5103L);
        VerticalViewPager pager = activity.findViewById(R.id.detail_slide);
        DetailVideoView shown = (DetailVideoView) pager.getViewAt(0);
        VlogListJobsTest.waitFor(() -> "poster 1".contentEquals(
                ((TextView) shown.getView().findViewById(R.id.tx_userName)).getText()));
        shown.getView().findViewById(R.id.checkbox_like).performClick();
        TextView count = shown.getView().findViewById(R.id.tx_like_count);
        VlogListJobsTest.waitFor(() -> "1".contentEquals(count.getText()));
        assertEquals(1, likee.likeCount(8001L));
        assertEquals("1", count.getText().toString());
    }

    /**
     * The debug route opens the developer page; its first entry opens the detail page on the one video it
     * names, played from its url.
     */
    @Test
    public void theDebugPageOpensAVideoDetail() throws Exception {
        // No videos are added here, because the detail opens on the one video that the developer
        // page's entry names.
        LoopbackLinkd.Server server = new LoopbackLinkd.Server();
        server.handlers.add(new LikeEliteRequestHandler());
        link = new LoopbackLinkd(server, 5102L);
        link.setConnected(true);
        ProtoSourceHelper.setProtoSource(link);
        ActivityController<FragmentActivity> start = Robolectric.buildActivity(FragmentActivity.class);
        start.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FragmentActivity host = start.setup().get();
        SRouter.getInstance().route("/cupid/video/debug").navigate(host);
        Intent intent = org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
        DeveloperActivity debug = Robolectric.buildActivity(DeveloperActivity.class, intent).setup().get();
        // DeveloperActivity uses the framework PreferenceFragment, so it is found through
        // getFragmentManager rather than the support manager.
        PreferenceFragment prefs = (PreferenceFragment) debug.getFragmentManager().findFragmentById(R.id.fragment_container);
        Preference open = prefs.findPreference("key_force_enter_video_page");
        // The click listener is invoked directly rather than through a view click.
        open.getOnPreferenceClickListener().onPreferenceClick(open);

        Intent detail = org.robolectric.Shadows.shadowOf(debug).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        VideoDetailActivity activity = Robolectric.buildActivity(VideoDetailActivity.class, detail).setup().get();
        layout(activity.getWindow().getDecorView());
        assertEquals("http://media.example/clip/sample.mp4", PlaybackManager.getInstance().url);
        assertEquals(2, PlaybackManager.getInstance().state);
    }

    /** The server accepts the newbie coin task with 50 coins: the reward dialog shows those 50. */
    @Test
    public void theNewbieRewardDialogShowsTheCoinsTheServerGave() {
        // The callback is driven directly with a response giving rewardCoin 50, with no server
        // round trip. An activity is set up first, and the dialog is then read as the latest one
        // shown.
        AppContext.init(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(Activity.class).setup();
        CompleteTreasureTaskRes res = new CompleteTreasureTaskRes();
        res.rewardCoin = 50;
        new NewbieTaskCallback(NewbieDialogModule.getInstance(), null).onUIResponse(res);
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertEquals("50", content.getText().toString());
    }
}
