package sg.bigo.cupid.featurelikeelite;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import sg.bigo.cupid.featurelikeelite.ui.detail.VideoDetailData;
import sg.bigo.cupid.featurelikeelite.ui.detail.VideoItemView;
import sg.bigo.cupid.featurelikeelite.ui.detail.view.VideoDetailActivity;
import sg.bigo.cupid.featurelikeelite.ui.views.VerticalViewPager;
import sg.bigo.cupid.servicelikeeliteapi.ad.IADBiz;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.standin.LikeEliteRequestHandler;

/**
 * The detail's ads, with VideoDetailJobsTest's set-up. A class of its own: the ad SDK starts once a process, and the
 * module's status must come in the test that starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAdJobsTest {
    private final VideoDetailJobsTest jobs = new VideoDetailJobsTest();

    @BeforeClass
    public static void startAds() throws Exception {
        VideoDetailJobsTest.startAds();
    }

    @AfterClass
    public static void stopAds() {
        VideoDetailJobsTest.stopAds();
    }

    @Before
    public void setUp() throws Exception {
        jobs.setUp();
    }

    @After
    public void tearDown() {
        jobs.tearDown();
    }

    /**
     * The ad config (the settings' default: an ad after the first four videos) has the detail load an ad of its
     * slot once the fourth video shows; the ad service hands the slot's config, the ad network answers with an
     * express ad, and the ad shows as the next page (its view in the ad holder), before the fifth video.
     */
    @Test
    public void anAdLoadedOnTheFourthVideoShowsAsTheNextPage() throws Exception {
        VideoDetailJobsTest.ads.publish("100006-100134", "toutiao", 8, "945-detail");
        VideoDetailActivity activity = jobs.openDetail(new LikeEliteRequestHandler(), 5, 0, 5103L);
        // the module's ads are on once the SDK has started (its status, 2)
        MutableLiveData<?> status = ReflectionHelpers.getField(ServiceLocator.getInstance(IADBiz.class), "moduleStatus");
        VideoDetailJobsTest.await(() -> Integer.valueOf(2).equals(status.getValue()));
        assertEquals(2, status.getValue());
        View root = activity.getWindow().getDecorView();
        VerticalViewPager pager = activity.findViewById(R.id.detail_slide);
        for (int i = 1; i <= 3; i++) {
            pager.setCurrentItem(i, false);
            VideoDetailJobsTest.layout(root);
        }
        VideoDetailJobsTest.await(() -> pager.getAdapter().getCount() == 6);
        assertEquals(6, pager.getAdapter().getCount());
        pager.setCurrentItem(4, false);
        VideoDetailJobsTest.layout(root);

        ViewGroup adRoot = ((VideoItemView) pager.getViewAt(4)).getView().findViewById(R.id.adRoot);
        assertEquals("945-detail", ((TextView) ((ViewGroup) adRoot.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals(8005L, ((VideoDetailData) ((VideoItemView) pager.getViewAt(5)).getData()).postId);
    }
}
