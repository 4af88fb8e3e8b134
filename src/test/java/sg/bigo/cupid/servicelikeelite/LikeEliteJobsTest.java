package sg.bigo.cupid.servicelikeelite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.Observer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import sg.bigo.common.AppContext;
import sg.bigo.cupid.servicelikeeliteapi.goldcoin.GoldCoinBean;
import sg.bigo.cupid.servicelikeeliteapi.goldcoin.IGoldCoinApi;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.sdk.push.LoopbackLinkd;
import sg.bigo.standin.LikeEliteRequestHandler;

import sg.bigo.cupid.proto.config.ProtoConfig;
import sg.bigo.cupid.servicemainpage.MainPageJobsTest;
import sg.bigo.cupid.servicelikeeliteapi.moduleswitch.IModuleSwitch;

@RunWith(RobolectricTestRunner.class)
public class LikeEliteJobsTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ProtoSourceHelper.setProtoSource(null);
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user's gold coins come from the server to the observers; a lost link leaves the last ones shown. */
    @Test
    public void goldCoinsRefreshedFromTheServer() throws InterruptedException {
        LoopbackLinkd.Server server = new LoopbackLinkd.Server();
        LikeEliteRequestHandler likee = new LikeEliteRequestHandler();
        server.handlers.add(likee);
        likee.setGoldCoins(4001L, 123456L, 789L);
        LoopbackLinkd link = new LoopbackLinkd(server, 4001L);
        link.setConnected(true);
        ProtoSourceHelper.setProtoSource(link);
        IGoldCoinApi api = ServiceLocator.getInstance(IGoldCoinApi.class);
        List<GoldCoinBean> seen = new ArrayList<>();
        Observer<GoldCoinBean> observer = seen::add;
        api.getGoldCoinLD().observeForever(observer);
        try {
            api.refreshGoldCoin();
            waitFor(() -> !seen.isEmpty());
            assertEquals(1, seen.size());
            assertEquals(123456L, seen.get(0).getTotalGoldCoin());
            assertEquals(789L, seen.get(0).getTodayGoldCoin());

            // Without the link the request goes unanswered: nothing new is posted.
            link.setConnected(false);
            likee.setGoldCoins(4001L, 1L, 1L);
            api.refreshGoldCoin();
            waitFor(() -> false);
            assertEquals(1, seen.size());
            assertEquals(123456L, api.getGoldCoinLD().getValue().getTotalGoldCoin());
        } finally {
            api.getGoldCoinLD().removeObserver(observer);
        }
    }

    /** The short-video modules' switches come from the server for this app; modules it has no switch for are left out. */
    @Test
    public void moduleSwitchesFetchedForThisApp() throws InterruptedException {
        LoopbackLinkd.Server server = new LoopbackLinkd.Server();
        LikeEliteRequestHandler likee = new LikeEliteRequestHandler();
        server.handlers.add(likee);
        int appId = ProtoConfig.getAppId();
        likee.setModuleSwitch(appId, 1, true);
        likee.setModuleSwitch(appId, 2, false);
        likee.setModuleSwitch(appId + 1, 3, true);
        LoopbackLinkd link = new LoopbackLinkd(server, 4002L);
        link.setConnected(true);
        ProtoSourceHelper.setProtoSource(link);
        IModuleSwitch switches = ServiceLocator.getInstance(IModuleSwitch.class);
        java.util.Map<Integer, Boolean> got = MainPageJobsTest.await(cont -> switches.getModuleSwitchInfo(java.util.Arrays.asList(1, 2, 3), cont));
        assertEquals("{1=true, 2=false}", new java.util.TreeMap<>(got).toString());
        link.close();
    }
}
