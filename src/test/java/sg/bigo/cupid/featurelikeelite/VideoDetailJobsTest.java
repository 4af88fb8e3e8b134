package sg.bigo.cupid.featurelikeelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.LruCache;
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

import java.lang.reflect.Field;

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import sg.bigo.cupid.featurelikeelite.list.VlogListPage;
import sg.bigo.cupid.featurelikeelite.sdkvideoplayer.PlaybackManager;
import sg.bigo.cupid.featurelikeelite.ui.detail.view.DetailVideoView;
import sg.bigo.cupid.featurelikeelite.ui.detail.view.VideoDetailActivity;
import sg.bigo.cupid.featurelikeelite.ui.views.VerticalViewPager;
import sg.bigo.cupid.servicelikeeliteapi.ServerVideo;
import sg.bigo.cupid.servicelocationapi.LocationService;
import sg.bigo.cupid.servicelocationapi.bean.LocationInfo;
import sg.bigo.cupid.ui.UiJobsTest;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.sdk.push.LoopbackLinkd;
import sg.bigo.standin.LikeEliteRequestHandler;
import sg.bigo.standin.LinkdServer;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailJobsTest {
    private LoopbackLinkd link;
    private LinkdServer linkd;

    @Before
    public void setUp() throws Exception {
        linkd = UiJobsTest.bindService();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        // The host's part: the app's native library folder is where the build puts the stand-ins.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
        // As in VlogListJobsTest: the list's request reads a location service that is not in the build.
        Field cache = ServiceLocator.class.getDeclaredField("cache");
        cache.setAccessible(true);
        ((LruCache<Object, Object>) cache.get(null)).put(LocationService.class, new LocationService() {
            @Override
            public void startLocation() {
            }

            @Override
            public LocationInfo getLocationInfo() {
                return null;
            }
        });
    }

    @After
    public void tearDown() {
        if (link != null) {
            link.close();
        }
        ProtoSourceHelper.setProtoSource(null);
        UiJobsTest.unbind(linkd);
    }

    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static ServerVideo video(int i) {
        ServerVideo v = new ServerVideo();
        v.postId = 8000 + i;
        v.posterUid = 600 + i;
        v.msgText = "clip " + i;
        v.videoUrl = "http://127.0.0.1/v/" + i + ".mp4";
        v.name = "poster " + i;
        return v;
    }

    /**
     * A tap on the second video of the list opens the detail on it: its poster and text come from the
     * server, the local player plays its url; a swipe up plays the next one; a tap on the like button
     * likes it on the server.
     */
    @Test
    public void aVideoOfTheListOpensPlaysSwipesAndIsLiked() throws Exception {
        LoopbackLinkd.Server server = new LoopbackLinkd.Server();
        LikeEliteRequestHandler likee = new LikeEliteRequestHandler();
        server.handlers.add(likee);
        for (int i = 1; i <= 3; i++) {
            likee.addVideo(video(i));
        }
        link = new LoopbackLinkd(server, 5101L);
        link.setConnected(true);
        ProtoSourceHelper.setProtoSource(link);

        ActivityController<FragmentActivity> list = Robolectric.buildActivity(FragmentActivity.class);
        list.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FragmentActivity host = list.setup().get();
        VlogListPage page = new VlogListPage();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView rv = page.getView().findViewById(R.id.rv_vlog_list);
        VlogListJobsTest.waitFor(() -> rv.getAdapter().getItemCount() == 3);
        rv.measure(1080, 1920);
        rv.layout(0, 0, 1080, 1920);
        // the extras the list's tap hands the "/cupid/video/detail" route (VlogListPage.openDetail)
        Intent intent = new Intent(host, VideoDetailActivity.class)
                .putExtra("key_from", 1).putExtra("key_from_index", 1)
                .putExtra("key_init_post_id", 8002L).putExtra("key_video_url", "http://127.0.0.1/v/2.mp4");

        ActivityController<VideoDetailActivity> detail = Robolectric.buildActivity(VideoDetailActivity.class, intent);
        VideoDetailActivity activity = detail.setup().get();
        View root = activity.getWindow().getDecorView();
        layout(root);
        VerticalViewPager pager = activity.findViewById(R.id.detail_slide);
        DetailVideoView shown = (DetailVideoView) pager.getViewAt(1);
        VlogListJobsTest.waitFor(() -> "poster 2".contentEquals(
                ((TextView) shown.getView().findViewById(R.id.tx_userName)).getText()));
        assertEquals("clip 2", ((TextView) shown.getView().findViewById(R.id.tx_desc_topic)).getText().toString());
        assertEquals("http://127.0.0.1/v/2.mp4", PlaybackManager.getInstance().url);
        assertEquals(2, PlaybackManager.getInstance().state);
        assertTrue(shown.playerController.started);

        pager.setCurrentItem(2, false);
        layout(root);
        assertEquals("http://127.0.0.1/v/3.mp4", PlaybackManager.getInstance().url);
        assertEquals(2, PlaybackManager.getInstance().state);

        DetailVideoView next = (DetailVideoView) pager.getViewAt(2);
        VlogListJobsTest.waitFor(() -> "poster 3".contentEquals(
                ((TextView) next.getView().findViewById(R.id.tx_userName)).getText()));
        next.getView().findViewById(R.id.checkbox_like).performClick();
        VlogListJobsTest.waitFor(() -> likee.likeCount(8003L) == 1);
        assertEquals(1, likee.likeCount(8003L));
        assertTrue(next.hasLike.get());
    }
}
