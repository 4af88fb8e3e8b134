/*
 * Robolectric checks on the short-video module's tools, each run against a loopback long
 * connection for uid 5201 whose server side is the one LikeEliteRequestHandler held in likee. Each
 * test seeds likee with posts or reads what it recorded, drives real activities and fragments, and
 * then advances the main looper or polls with VlogListJobsTest.waitFor until the asynchronous work
 * lands. setUp must install the link as the proto source before any test code sends a request, and
 * tearDown undoes the link, the proto source and the service binding so that later tests start
 * unwired.
 */
package sg.bigo.cupid.featurelikeelite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import sg.bigo.cupid.featurelikeelite.debug.DeveloperActivity;
import sg.bigo.cupid.featurelikeelite.list.VlogListPage;
import sg.bigo.cupid.featurelikeelite.pref.VLogPref;
import sg.bigo.cupid.featurelikeelite.sdkvideoplayer.MediaSdkPlayer;
import sg.bigo.cupid.featurelikeelite.sdkvideoplayer.PhoneCallMonitor;
import sg.bigo.cupid.featurelikeelite.ui.detail.view.VideoDetailActivity;
import sg.bigo.cupid.servicelikeeliteapi.ServerVideo;
import sg.bigo.cupid.ui.UiJobsTest;
import sg.bigo.mobile.android.srouter.api.SRouter;
import sg.bigo.sdk.blivestat.BLiveStatisSDK;
import sg.bigo.sdk.blivestat.StatisJobsTest;
import sg.bigo.sdk.blivestat.info.BigoCommonEvent;
import sg.bigo.sdk.blivestat.info.stats.HelloStats;
import sg.bigo.sdk.filetransfer.FileTransfer;
import sg.bigo.sdk.filetransfer.FileTransferJobsTest;
import sg.bigo.sdk.push.LoopbackLinkd;
import sg.bigo.standin.LikeEliteRequestHandler;
import sg.bigo.standin.LinkdServer;
import sg.bigo.standin.LoopbackServer;

/** The short-video module's tools: the file transfer's token, the detail's debug panel, the list's exposure reports. */
@RunWith(RobolectricTestRunner.class)
public class VideoToolsJobsTest {
    /**
     * Loopback connection that carries the module's requests; closed in tearDown.
     */
    private LoopbackLinkd link;
    /**
     * Service binding from UiJobsTest.bindService, released in tearDown through UiJobsTest.unbind.
     */
    private LinkdServer linkd;
    /**
     * Server-side handler shared by the whole test: tests add posts to it before the UI asks and
     * read back tokens it issued. JUnit builds a new instance per test, so the posts of one test
     * never appear in another.
     */
    private final LikeEliteRequestHandler likee = new LikeEliteRequestHandler();

    @Before
    public void setUp() throws Exception {
        linkd = UiJobsTest.bindService();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        // Points the app's native library folder at the JVM's library path, so code that loads
        // native libraries from nativeLibraryDir finds them in the test process.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
        LoopbackLinkd.Server server = new LoopbackLinkd.Server();
        server.handlers.add(likee);
        // The second argument is the uid the link answers as; the token check below looks it up
        // under the same 5201.
        link = new LoopbackLinkd(server, 5201L);
        link.setConnected(true);
        // From here on the module's requests go through the loopback link. tearDown resets this to
        // null so no later test reaches a closed link.
        ProtoSourceHelper.setProtoSource(link);
    }

    @After
    public void tearDown() {
        // Closing the link before clearing the proto source and unbinding reverses the order of
        // setUp.
        link.close();
        ProtoSourceHelper.setProtoSource(null);
        UiJobsTest.unbind(linkd);
        // the process ends here: the module's preferences drop the store of this test's app
        org.robolectric.util.ReflectionHelpers.setField(VLogPref.INSTANCE, "prefs", null);
    }

    /**
     * Sets the AppCompat theme on the unstarted activity because setup runs onCreate, and
     * AppCompat views inflated there need that theme.
     */
    private static FragmentActivity host() {
        ActivityController<FragmentActivity> start = Robolectric.buildActivity(FragmentActivity.class);
        start.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return start.setup().get();
    }

    /**
     * Exact 1080×1920 specifications fix the size, so RecyclerView rows and the debug text get
     * real bounds independent of the default screen.
     */
    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /**
     * The player's set-up readies the file transfer: its token comes from the file server over the long
     * connection, is kept, and the SDK moves a video up to the server's store and back with it.
     */
    @Test
    public void thePlayersSetUpFetchesTheTransferTokenAndMovesAVideo() throws Exception {
        // Getting the instance starts the player's set-up, and that set-up requests the file token
        // asynchronously.
        MediaSdkPlayer.getInstance();
        // waitFor polls up to 500 times with 10 ms sleeps, roughly five seconds, until the token
        // is stored in the preference.
        VlogListJobsTest.waitFor(() -> VLogPref.INSTANCE.getValue("key_video_token", null, 6) != null);
        assertArrayEquals(likee.fileTokenOf(5201L), (byte[]) VLogPref.INSTANCE.getValue("key_video_token", null, 6));
        // The issued token's text carries the uid 5201 that the link was opened with.
        assertEquals("file-token:5201:1", new String(likee.fileTokenOf(5201L), StandardCharsets.UTF_8));

        Application app = RuntimeEnvironment.getApplication();
        File video = new File(app.getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), "a clip's bytes".getBytes(StandardCharsets.UTF_8));
        FileTransferJobsTest.Result upload = new FileTransferJobsTest.Result();
        FileTransfer.uploadFile(video.getPath(), 1, FileTransfer.TYPE_SHORT_VIEDO, null, null, 30, 0, 0, null, upload);
        assertTrue(upload.path != null);
        File folder = new File(app.getCacheDir(), "fetched");
        folder.mkdirs();
        FileTransferJobsTest.Result download = new FileTransferJobsTest.Result();
        FileTransfer.downloadVideoFile(folder.getPath(), upload.path, null, 30, 0, download);
        // The round trip passes only if the downloaded file matches the written bytes exactly.
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(new File(download.path).toPath()));
    }

    /** A phone call that rings reaches the player's call listener as ringing, and its end as idle. */
    @Test
    public void aPhoneCallReachesTheCallListeners() {
        List<Integer> states = new ArrayList<>();
        // The listener records each state it receives, in order, so the assertion can check both
        // the sequence and the count.
        PhoneCallMonitor.getInstance().addListener(states::add);
        ShadowTelephonyManager phone = org.robolectric.Shadows.shadowOf(
                RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        // Call-state callbacks are delivered through the main looper, so the list stays empty
        // until the looper is idled.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_IDLE), states);
    }

    /** Switched on in the debug page, the detail's debug panel shows the post on screen and the player's figures. */
    @Test
    public void theDebugPanelShowsThePlayersFiguresOnceSwitchedOn() throws Exception {
        ServerVideo post = new ServerVideo();
        post.postId = 6775772593624287587L;
        post.videoUrl = "http://media.example/clip/sample.mp4";
        // The post is registered first, so the detail page opened from the debug page has this id
        // and URL to show.
        likee.addVideo(post);
        FragmentActivity host = host();
        SRouter.getInstance().route("/cupid/video/debug").navigate(host);
        // Robolectric records the started activity instead of launching it, so the test takes the
        // intent and builds the activity itself.
        Intent intent = org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
        DeveloperActivity debug = Robolectric.buildActivity(DeveloperActivity.class, intent).setup().get();
        PreferenceFragment prefs = (PreferenceFragment) debug.getFragmentManager().findFragmentById(R.id.fragment_container);
        Preference panel = prefs.findPreference("video_debug");
        // Calls the change listener directly with true, as switching the panel on would do.
        panel.getOnPreferenceChangeListener().onPreferenceChange(panel, true);
        Preference open = prefs.findPreference("key_force_enter_video_page");
        open.getOnPreferenceClickListener().onPreferenceClick(open);

        // The force-enter click's started intent is the detail page that opens with the panel.
        Intent detail = org.robolectric.Shadows.shadowOf(debug).getNextStartedActivity();
        VideoDetailActivity activity = Robolectric.buildActivity(VideoDetailActivity.class, detail).setup().get();
        layout(activity.getWindow().getDecorView());
        // the panel refreshes once a second
        TextView text = activity.findViewById(R.id.tv_video_debug_info);
        // At most 20 ticks: each one moves the main looper's clock one second and then sleeps 100
        // ms so that background loading can finish before the text is checked again.
        for (int i = 0; i < 20 && !text.getText().toString().startsWith("Post Id:6775772593624287587"); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        String shown = text.getText().toString();
        assertTrue(shown, shown.startsWith("Post Id:6775772593624287587\n是否本地视频:NO"));
        // The panel's last line reports the file transfer's version.
        assertTrue(shown, shown.endsWith("FileTransfer版本:1"));
    }

    /** The videos of the list seen while it was on screen go to the report server when it leaves the screen. */
    @Test
    public void theListReportsTheVideosSeenWhenItLeaves() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoopbackServer stats = new LoopbackServer();
        BLiveStatisSDK.instance().initConfig(app, new StatisJobsTest.AppStatisConfig(), 77, app.getPackageName());
        // Report channel 1 is pointed at the loopback stats server, so the events can be read back
        // here.
        BLiveStatisSDK.instance().getHttpSenderConfig(app).setReportUrl(1, stats.statsUrl());
        for (int i = 1; i <= 3; i++) {
            ServerVideo v = new ServerVideo();
            // Posts 8101 to 8103, whose ids and 1-based list positions the report assertions below
            // expect.
            v.postId = 8100 + i;
            v.videoUrl = "http://127.0.0.1/v/" + i + ".mp4";
            likee.addVideo(v);
        }
        ActivityController<FragmentActivity> list = Robolectric.buildActivity(FragmentActivity.class);
        list.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FragmentActivity host = list.setup().get();
        VlogListPage page = new VlogListPage();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView rv = page.getView().findViewById(R.id.rv_vlog_list);
        // Layout waits until all three posts are in the adapter; otherwise fewer rows would be on
        // screen and reported.
        VlogListJobsTest.waitFor(() -> rv.getAdapter().getItemCount() == 3);
        layout(host.getWindow().getDecorView());
        list.pause().resume();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // About 1.1 seconds on screen, which the stay-time assertion expects as "1".
        Thread.sleep(1100);
        list.pause();

        Map<String, Map<String, String>> events = new HashMap<>();
        // Every poll re-parses all received packets; putting the same event id again overwrites
        // its entry, so repeated passes do no harm.
        VlogListJobsTest.waitFor(() -> {
            for (LoopbackServer.Packet packet : stats.statsPackets()) {
                HelloStats hello = new HelloStats();
                try {
                    hello.unmarshall(packet.body());
                } catch (Exception e) {
                    // A packet that cannot be parsed fails the test at once instead of being
                    // skipped until waitFor times out.
                    throw new AssertionError(e);
                }
                for (BigoCommonEvent event : hello.events) {
                    events.put(event.eventId, event.eventInfo);
                }
            }
            return events.containsKey("0201002") && events.containsKey("0201003");
        });
        // The stats server is stopped once both events have arrived and before the assertions, so
        // a failing assertion still leaves it stopped.
        stats.stop();
        assertEquals("8101,8102,8103", events.get("0201003").get("videos"));
        // Positions are 1-based and follow the same order as the ids on the line above.
        assertEquals("1,2,3", events.get("0201003").get("list_pos"));
        assertEquals("8101,8102,8103", events.get("0201002").get("videos"));
        assertEquals("1", events.get("0201002").get("stay_time"));
        assertEquals("hot_list", events.get("0201002").get("refer"));
    }
}
