/*
 * Checks the gold-coin API and the module-switch manager against a LikeEliteRequestHandler reached
 * through LoopbackLinkd. Each test seeds the handler's data for one uid, installs the link as the
 * proto source and starts a request. It then polls with waitFor until a condition holds, and
 * asserts on the values posted to LiveData or the switches the manager kept. tearDown unsets the
 * proto source after each test.
 */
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
import sg.bigo.cupid.servicelikeeliteapi.moduleswitch.ESwitchType;
import sg.bigo.cupid.servicelikeeliteapi.moduleswitch.ModuleSwitchManager;
import sg.bigo.cupid.statis.ILikeeUidConvertApi;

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
        // Polls up to 500 times at 10 ms, idling the main looper each time. The last idle after
        // the loop runs anything posted since the final check, so observers see values posted just
        // before done became true. With () -> false it waits the full 5 s.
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
        // The observer records every posted bean, so the size of seen counts the posts.
        Observer<GoldCoinBean> observer = seen::add;
        // observeForever needs no lifecycle owner; the finally block removes the observer so it
        // does not outlive the test.
        api.getGoldCoinLD().observeForever(observer);
        try {
            api.refreshGoldCoin();
            waitFor(() -> !seen.isEmpty());
            assertEquals(1, seen.size());
            assertEquals(123456L, seen.get(0).getTotalGoldCoin());
            assertEquals(789L, seen.get(0).getTodayGoldCoin());

            // Without the link the request goes unanswered: nothing new is posted.
            link.setConnected(false);
            // The server's values change to 1 and 1, so any post that arrived now would show them.
            likee.setGoldCoins(4001L, 1L, 1L);
            api.refreshGoldCoin();
            // () -> false runs the full wait, giving the unanswered request its whole chance to
            // post.
            waitFor(() -> false);
            assertEquals(1, seen.size());
            // The LiveData still holds the first bean from before the link went down.
            assertEquals(123456L, api.getGoldCoinLD().getValue().getTotalGoldCoin());
        } finally {
            api.getGoldCoinLD().removeObserver(observer);
        }
    }

    /**
     * The short-video modules' switches come from the server for this app and are kept; with the video tab on, the
     * user's uid in the short-video app is fetched and kept. Modules the server has no switch for stay unknown.
     */
    @Test
    public void moduleSwitchesFetchedAndTheLikeeUidWithThem() throws InterruptedException {
        LoopbackLinkd.Server server = new LoopbackLinkd.Server();
        LikeEliteRequestHandler likee = new LikeEliteRequestHandler();
        server.handlers.add(likee);
        int appId = ProtoConfig.getAppId();
        likee.setModuleSwitch(appId, ESwitchType.MAIN_TAB_VLOG.getValue(), true);
        likee.setModuleSwitch(appId, ESwitchType.DAILY_SIGN.getValue(), false);
        // Switches are stored per app id; this one is under appId + 1, another app's id, so
        // VIDEO_PACKET stays null for this app.
        likee.setModuleSwitch(appId + 1, ESwitchType.VIDEO_PACKET.getValue(), true);
        // The uid under which user 4002 is known in the short-video app, expected to be cached
        // once the video tab's switch is on.
        likee.setLikeeUid(4002L, 880042L);
        LoopbackLinkd link = new LoopbackLinkd(server, 4002L);
        link.setConnected(true);
        ProtoSourceHelper.setProtoSource(link);
        ILikeeUidConvertApi likeeUid = ServiceLocator.getInstance(ILikeeUidConvertApi.class);
        List<String> changes = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The listener records each change to the switches, so changes is non-empty once the
        // server's answer has been applied.
        ModuleSwitchManager.Companion.getInstance().addListener(() -> changes.add("changed"));
        ModuleSwitchManager.Companion.getInstance().reqModuleSwitchInfo();
        // Waits for both the switch change and the cached uid, because the uid comes from a
        // separate request made once the switches arrive.
        waitFor(() -> !changes.isEmpty() && likeeUid.getCacheLikeeUid() != 0L);
        ModuleSwitchManager switches = ModuleSwitchManager.Companion.getInstance();
        assertEquals(Boolean.TRUE, switches.getModuleSwitch(ESwitchType.MAIN_TAB_VLOG));
        // getLocalModuleSwitch reads the kept value; DAILY_SIGN was kept as off.
        assertEquals(Boolean.FALSE, switches.getLocalModuleSwitch(ESwitchType.DAILY_SIGN));
        assertEquals(null, switches.getModuleSwitch(ESwitchType.VIDEO_PACKET));
        assertEquals(880042L, likeeUid.getCacheLikeeUid());
        link.close();
    }
}
