package sg.bigo.cupid.serviceroom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static sg.bigo.cupid.serviceroom.RoomServiceJobsTest.waitFor;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import sg.bigo.cupid.proto.config.SDKUserData;
import sg.bigo.cupid.serviceroom.roomstat.RoomStatMicErrorPoolImpl;
import sg.bigo.cupid.serviceroomapi.EventCenter;
import sg.bigo.cupid.serviceroomapi.micinfo.IMicInfo;
import sg.bigo.cupid.serviceroomapi.roominfo.RoomEntity;
import sg.bigo.cupid.serviceroomapi.roomoperate.IJoinRoomCallback;
import sg.bigo.cupid.serviceroomapi.roomoperate.ILeaveRoomCallback;
import sg.bigo.cupid.serviceroomapi.roomstat.IRoomTecStatApi;
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService;
import sg.bigo.cupid.ui.UiJobsTest;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.standin.LinkdServer;

/** The mic first-frame stat of a room against the stand-in room server (the room set up as RoomMicJobsTest sets it). */
@RunWith(RobolectricTestRunner.class)
public class MicErrorStatJobsTest {
    private final RoomMicJobsTest rig = new RoomMicJobsTest();
    private LinkdServer server;

    @Before
    public void setUp() throws Exception {
        // the stat is counted by the service process's statistics manager
        server = UiJobsTest.bindService();
        rig.setUp();
    }

    @After
    public void tearDown() {
        rig.tearDown();
        UiJobsTest.unbind(server);
    }

    /** The other mic users, whose first audio frame does not come within the remote settings' wait, are told in the room's stat. */
    @Test
    public void micWithoutFirstFrameInTimeToldInTheStat() throws InterruptedException {
        ServiceLocator.getInstance(RoomStatService.class).setMicErrorReportTime(50);
        IRoomTecStatApi stat = ServiceLocator.getInstance(IRoomTecStatApi.class);
        stat.setCurrentStat(stat.initNewStat());
        SDKUserData.sInstance.uid = 13002L;
        RoomEntity room = rig.room(1300L, 13001L, 13002L, 13003L);
        ServiceLocator.getInstance(IMicInfo.class);
        ServiceLocator.getInstance(RoomStatMicErrorPoolImpl.class);
        EventCenter.getPublisher(IJoinRoomCallback.class).onLoginRoom(0, 1300L);
        waitFor(() -> room.getMicInfos().get((short) 2) != null && room.getMicInfos().get((short) 2).getUid() == 13003L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        EventCenter.getPublisher(ILeaveRoomCallback.class).onLeaveRoom();
        waitFor(() -> stat.getCurrentStat().getMicAudioProblemUids().size() >= 2);
        assertEquals(new HashSet<>(Arrays.asList(13001L, 13003L)), new HashSet<>(stat.getCurrentStat().getMicAudioProblemUids()));
    }
}
