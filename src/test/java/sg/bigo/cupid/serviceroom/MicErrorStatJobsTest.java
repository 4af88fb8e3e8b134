package sg.bigo.cupid.serviceroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sg.bigo.cupid.serviceroom.RoomServiceJobsTest.waitFor;

import android.os.Looper;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import sg.bigo.cupid.serviceroomapi.IRoomService;
import sg.bigo.cupid.serviceroomapi.ELeaveRoomReason;
import sg.bigo.cupid.serviceroomapi.roomstat.IRoomTecStatApi;
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStat;
import sg.bigo.cupid.servicesetting.SettingJobsTest;
import sg.bigo.cupid.ui.UiJobsTest;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.standin.JoinRoomRequestHandler;
import sg.bigo.standin.LinkdServer;
import sg.bigo.standin.LiveRoomRequestHandler;
import sg.bigo.standin.RoomMicRequestHandler;

/**
 * The mic first-frame stat of a room joined through the room service against the stand-in room server. The room
 * stats keep their files under the first test's app (made once, as in the app's process): the kept-stat test runs first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MicErrorStatJobsTest {
    private LinkdServer server;

    @After
    public void tearDown() throws InterruptedException {
        RoomJoinJobsTest.leave(server);
    }

    /**
     * The other mic users (the owner and a member, not the user), whose first audio frame does not come within the
     * remote settings' wait, are told in the room's stat when the user leaves.
     */
    @Test
    public void micWithoutFirstFrameInTimeToldInTheStat() throws Exception {
        // the stat is counted by the service process's statistics manager
        server = UiJobsTest.bindService();
        LiveRoomRequestHandler rooms = new LiveRoomRequestHandler(server);
        server.handlers.add(rooms);
        server.handlers.add(new JoinRoomRequestHandler(rooms, server));
        server.handlers.add(new RoomMicRequestHandler(rooms, server));
        RoomJoinJobsTest.logInAndStartRooms(server, 13900000081L);
        SettingJobsTest.remoteSettings("{\"dateroom_mic_first_frame_error_time\":50}");
        rooms.openRoom(1300L, 13001L, "room", 0, 0);
        rooms.enter(1300L, 13001L);
        rooms.seat(1300L, (short) 2, 13003L);
        IRoomService service = ServiceLocator.getInstance(IRoomService.class);
        assertTrue(RoomJoinJobsTest.join(1300L));
        waitFor(() -> service.getRoomEntity().isInMicSeat(13003L));
        RoomStat stat = ServiceLocator.getInstance(IRoomTecStatApi.class).getCurrentStat();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        service.leaveCurRoom(ELeaveRoomReason.CPDRoomLogoutReasonNormal);
        waitFor(() -> stat.getMicAudioProblemUids().size() >= 2);
        assertEquals(new HashSet<>(Arrays.asList(13001L, 13003L)), new HashSet<>(stat.getMicAudioProblemUids()));
    }

    /** The current stat that the refresh loop kept on disk (the app then ended in the room) is reported at the next start, its file cleared. */
    @Test
    public void keptCurrentStatRecoveredAtTheNextStart() throws Exception {
        server = UiJobsTest.bindService();
        IRoomTecStatApi stats = ServiceLocator.getInstance(IRoomTecStatApi.class);
        stats.setCurrentStat(stats.initNewStat());
        File kept = new File(RuntimeEnvironment.getApplication().getFilesDir(), "room_stat.dat");
        assertTrue(RoomJoinJobsTest.await(kept::exists));
        stats.recoverLastStat(RuntimeEnvironment.getApplication());
        assertTrue(RoomJoinJobsTest.await(() -> !kept.exists()));
    }
}
