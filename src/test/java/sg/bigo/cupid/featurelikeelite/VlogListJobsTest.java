package sg.bigo.cupid.featurelikeelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import sg.bigo.common.FileUtils;
import sg.bigo.core.component2.ComponentRegistry;
import sg.bigo.cupid.featurelikeelite.list.VLogViewModel;
import sg.bigo.cupid.featurelikeelite.proto.a.CountListener;
import sg.bigo.cupid.featurelikeelite.proto.puller.LikePublisher;
import sg.bigo.cupid.featurelikeelite.list.VlogListPage;
import sg.bigo.cupid.common.mvvm.ViewModelHelper;
import sg.bigo.cupid.ui.UiJobsTest;
import sg.bigo.framework.service.storage.impl.StorageImpl;
import sg.bigo.framework.storage.StorageProvider;
import sg.bigo.cupid.proto.config.ProtoConfig;
import sg.bigo.cupid.servicelikeeliteapi.ServerVideo;
import sg.bigo.cupid.servicelikeeliteapi.dailysign.EDailySignTipType;
import sg.bigo.cupid.servicelikeeliteapi.dailysign.IDailySignApi;
import sg.bigo.cupid.servicelikeeliteapi.goldcoin.GoldCoinBean;
import sg.bigo.cupid.servicelikeeliteapi.goldcoin.IGoldCoinApi;
import sg.bigo.cupid.servicelikeeliteapi.moduleswitch.ESwitchType;
import sg.bigo.cupid.servicelikeeliteapi.moduleswitch.ModuleSwitchManager;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.sdk.push.LoopbackLinkd;
import sg.bigo.standin.LikeEliteRequestHandler;
import sg.bigo.standin.LinkdServer;

@RunWith(RobolectricTestRunner.class)
public class VlogListJobsTest {
    private LoopbackLinkd link;
    private LinkdServer linkd;

    @Before
    public void setUp() throws Exception {
        // The service process bound as the app binds it (its statistics count the list's requests);
        // the requests themselves go through the test link.
        linkd = UiJobsTest.bindService();
        // The app's start sets up the image pipeline that the covers' views draw through.
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        if (link != null) {
            link.close();
        }
        ProtoSourceHelper.setProtoSource(null);
        UiJobsTest.unbind(linkd);
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ServerVideo video(int i) {
        ServerVideo v = new ServerVideo();
        v.postId = 9000 + i;
        v.posterUid = 700 + i;
        v.msgText = "video " + i;
        v.videoUrl = "http://127.0.0.1/v/" + i + ".mp4";
        v.name = "poster " + i;
        return v;
    }

    /**
     * The video tab shows the server's popular videos, a page of 20 at a time, and the user's gold
     * coins; past the last page the server says so, and the list keeps what it has and offers no more.
     * Leaving the tab keeps its first 20 in the app's file storage, in the api cache's own folder.
     */
    @Test
    public void theVideoListLoadsFromTheServerPageByPage() throws InterruptedException {
        // as the app's start registers it (MyApplication.initWithContext)
        ComponentRegistry.register(StorageProvider.class, new StorageImpl(RuntimeEnvironment.getApplication()));
        LoopbackLinkd.Server server = new LoopbackLinkd.Server();
        LikeEliteRequestHandler likee = new LikeEliteRequestHandler();
        server.handlers.add(likee);
        for (int i = 1; i <= 25; i++) {
            likee.addVideo(video(i));
        }
        likee.setGoldCoins(5001L, 123456L, 789L);
        link = new LoopbackLinkd(server, 5001L);
        link.setConnected(true);
        ProtoSourceHelper.setProtoSource(link);

        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FragmentActivity activity = controller.setup().get();
        VlogListPage page = new VlogListPage();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView list = page.getView().findViewById(R.id.rv_vlog_list);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertEquals(20, list.getAdapter().getItemCount());
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        TextView first = list.getChildAt(0).findViewById(R.id.tv_msg);
        assertEquals("video 1", first.getText().toString());
        TextView total = page.getView().findViewById(R.id.tv_total_coin);
        waitFor(() -> "12.3w".equals(total.getText().toString()));
        assertEquals("12.3w", total.getText().toString());
        assertEquals("789", ((TextView) page.getView().findViewById(R.id.tv_today_coin)).getText().toString());

        VLogViewModel model = ViewModelHelper.INSTANCE.getViewModel(page, VLogViewModel.class);
        model.loadMore();
        waitFor(() -> list.getAdapter().getItemCount() == 25);
        assertEquals(25, list.getAdapter().getItemCount());

        // After a short page the puller waits half a second before it asks again.
        Thread.sleep(600);
        model.loadMore();
        waitFor(() -> Boolean.FALSE.equals(model.getMHasMoreLD().getValue()));
        assertEquals(Boolean.FALSE, model.getMHasMoreLD().getValue());
        assertEquals(25, list.getAdapter().getItemCount());
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals("已经刷到底啦~", ShadowToast.getTextOfLatestToast());

        controller.pause();
        File kept = new File(activity.getFilesDir(), "api-cache/key_hot_video_list");
        waitFor(() -> FileUtils.readFileToString(kept).endsWith("}"));
        String snapshot = FileUtils.readFileToString(kept);
        assertTrue(snapshot.contains("video 20"));
        assertFalse(snapshot.contains("video 21"));
    }

    /** Once the video tab is closed, a change of the user's gold coins no longer reaches it. */
    @Test
    public void theClosedVideoTabLetsGoOfTheGoldCoins() throws InterruptedException {
        ComponentRegistry.register(StorageProvider.class, new StorageImpl(RuntimeEnvironment.getApplication()));
        LoopbackLinkd.Server server = new LoopbackLinkd.Server();
        LikeEliteRequestHandler likee = new LikeEliteRequestHandler();
        server.handlers.add(likee);
        likee.setGoldCoins(5001L, 123456L, 789L);
        link = new LoopbackLinkd(server, 5001L);
        link.setConnected(true);
        ProtoSourceHelper.setProtoSource(link);

        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FragmentActivity activity = controller.setup().get();
        VlogListPage page = new VlogListPage();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        VLogViewModel model = ViewModelHelper.INSTANCE.getViewModel(page, VLogViewModel.class);
        waitFor(() -> "12.3w".equals(model.getMMyTotalGoldCoin().getValue()));
        assertEquals("12.3w", model.getMMyTotalGoldCoin().getValue());

        controller.pause().stop().destroy();
        ServiceLocator.getInstance(IGoldCoinApi.class).getGoldCoinLD().setValue(new GoldCoinBean(555L, 1L));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12.3w", model.getMMyTotalGoldCoin().getValue());
    }

    /**
     * A like of a published video reaches the server and comes back done; a post the server does not
     * know is refused with its code, and post id 0 fails at once (9) without a request.
     */
    @Test
    public void aLikeReachesTheServer() throws InterruptedException {
        LoopbackLinkd.Server server = new LoopbackLinkd.Server();
        LikeEliteRequestHandler likee = new LikeEliteRequestHandler();
        server.handlers.add(likee);
        likee.addVideo(video(1));
        link = new LoopbackLinkd(server, 5002L);
        link.setConnected(true);
        ProtoSourceHelper.setProtoSource(link);
        List<String> results = new CopyOnWriteArrayList<>();
        CountListener listener = new CountListener() {
            @Override
            public void onFinished() {
                results.add("done");
            }

            @Override
            public void onError(int errorCode) {
                results.add("error " + errorCode);
            }
        };
        LikePublisher.publishLike(9001L, listener);
        waitFor(() -> results.size() == 1);
        assertEquals("[done]", results.toString());
        assertEquals(1, likee.likeCount(9001L));

        LikePublisher.publishLike(4242L, listener);
        waitFor(() -> results.size() == 2);
        LikePublisher.publishLike(0L, listener);
        assertEquals("[done, error 1, error 9]", results.toString());
        assertEquals(0, likee.likeCount(4242L));
    }

    /**
     * With the sign-in module on, the list tab's sign-in tip asks the server: shown while the user has
     * not signed in today; asked again within half an hour, the kept answer stands; after the withdraw
     * page the server is asked again and a signed user sees no tip.
     */
    @Test
    public void theSignInTipFollowsTheServersDay() throws InterruptedException {
        LoopbackLinkd.Server server = new LoopbackLinkd.Server();
        LikeEliteRequestHandler likee = new LikeEliteRequestHandler();
        server.handlers.add(likee);
        likee.setModuleSwitch(ProtoConfig.getAppId(), ESwitchType.DAILY_SIGN.getValue(), true);
        link = new LoopbackLinkd(server, 5003L);
        link.setConnected(true);
        ProtoSourceHelper.setProtoSource(link);
        IDailySignApi signIn = ServiceLocator.getInstance(IDailySignApi.class);
        // Heard after the sign-in's own listener, which was added first.
        List<String> changes = new CopyOnWriteArrayList<>();
        ModuleSwitchManager.Companion.getInstance().addListener(() -> changes.add("changed"));
        ModuleSwitchManager.Companion.getInstance().reqModuleSwitchInfo();
        waitFor(() -> !changes.isEmpty());

        List<Boolean> shown = new CopyOnWriteArrayList<>();
        signIn.needShowDailySignTip(EDailySignTipType.VLOG_FRAGMENT, shown::add);
        waitFor(() -> shown.size() == 1);
        likee.setSignedToday(5003L);
        signIn.needShowDailySignTip(EDailySignTipType.VLOG_FRAGMENT, shown::add);
        waitFor(() -> shown.size() == 2);
        signIn.onEnterWithDrawPage();
        signIn.needShowDailySignTip(EDailySignTipType.VLOG_FRAGMENT, shown::add);
        waitFor(() -> shown.size() == 3);
        assertEquals("[true, true, false]", shown.toString());
    }
}
