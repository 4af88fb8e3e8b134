package sg.bigo.cupid.featurelikeelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.job.JobScheduler;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import sg.bigo.common.ProcessUtils;
import sg.bigo.cupid.eventbus.EventBusFactory;
import sg.bigo.cupid.featurelikeelite.proto.collection.job.CollocationJobService;
import sg.bigo.cupid.featurelikeelite.ui.coin.module.video.VideoCoinModule;
import sg.bigo.cupid.proto.YYServiceJobsTest;
import sg.bigo.cupid.proto.config.ProtoConfig;
import sg.bigo.cupid.servicelikeeliteapi.LikeeLiteService;
import sg.bigo.cupid.servicelikeeliteapi.moduleswitch.ESwitchType;
import sg.bigo.cupid.servicelikeeliteapi.moduleswitch.ModuleSwitchManager;
import sg.bigo.cupid.ui.UiJobsTest;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.standin.AdServer;
import sg.bigo.standin.LikeEliteRequestHandler;
import sg.bigo.standin.LinkdServer;

/**
 * The coin tasks' config as the module keeps it, logged in through both processes against the stand-in:
 * the collection job asks for it, and the coin state observer follows the module switches and the logout.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinJobsTest {
    private final long me = 5301L;
    private LinkdServer server;
    private Object processName;
    private final LikeEliteRequestHandler likee = new LikeEliteRequestHandler();
    private AdServer ads;

    @Before
    public void setUp() throws Exception {
        // the module's set-up starts its ads, whose SDK asks the ad service for its slots' configs
        ads = new AdServer();
        com.proxy.ad.core.config.ConfigSettings.InstanceHolder.instance.host = ads.configUrl();
        processName = ReflectionHelpers.getStaticField(ProcessUtils.class, "processName");
        server = UiJobsTest.bindService();
        server.handlers.add(likee);
        live.sg.bigo.sdk.network.proxy.ProxyManager.defaultProxyIpOne = "";
        live.sg.bigo.sdk.network.proxy.ProxyManager.defaultProxyIpTwo = "";
        live.sg.bigo.sdk.network.proxy.ProxyManager.defaultProxyIpThree = "";
        likee.setTreasureTask(1, 5, 30);
    }

    @After
    public void tearDown() {
        sg.bigo.cupid.servicelogin.LoginJobsTest.newProcess(true);
        server.stop();
        ads.stop();
        sg.bigo.cupid.proto.YYServiceJobsTest.leaveProcesses(processName);
    }

    /** The video watch task of the server, as the coin module holds it: 30 s long. */
    private static boolean videoTaskHeld() {
        VideoCoinModule coins = VideoCoinModule.getInstance();
        return coins.currentHandler != null && coins.currentHandler.getTotalTime() == 30000L;
    }

    /**
     * The module's set-up schedules the collection job; its coin state observer asks again when a module switch
     * turns on, and a logout drops the task; the collection job, run while logged in, asks for the tasks again.
     */
    @Test
    public void theCoinStateFollowsTheSwitchesAndTheLogoutAndTheJobAsksAgain() throws Exception {
        ServiceLocator.getInstance(LikeeLiteService.class).init();
        JobScheduler jobs = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(CollocationJobService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());
        assertEquals(0, YYServiceJobsTest.loginByCookie(me));
        VlogListJobsTest.waitFor(() -> VideoCoinModule.getInstance().currentHandler != null);
        assertEquals(0L, VideoCoinModule.getInstance().currentHandler.getTotalTime());

        likee.setModuleSwitch(ProtoConfig.getAppId(), ESwitchType.VIDEO_INGOTS.getValue(), true);
        ModuleSwitchManager.Companion.getInstance().reqModuleSwitchInfo();
        VlogListJobsTest.waitFor(CoinJobsTest::videoTaskHeld);
        assertTrue(videoTaskHeld());

        EventBusFactory.getBroadcastBus().post("sg.bigo.cupid.action.LOCAL_LOGOUT", null);
        VlogListJobsTest.waitFor(() -> VideoCoinModule.getInstance().currentHandler == null);
        assertNull(VideoCoinModule.getInstance().currentHandler);

        int asked = likee.treasureRequests();
        CollocationJobService job = Robolectric.setupService(CollocationJobService.class);
        assertFalse(job.onStartJob(null));
        VlogListJobsTest.waitFor(CoinJobsTest::videoTaskHeld);
        assertEquals(asked + 1, likee.treasureRequests());
        assertTrue(videoTaskHeld());
    }
}
