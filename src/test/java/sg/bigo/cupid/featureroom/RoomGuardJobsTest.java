/*
 * Checks the room's guard effects by reusing RoomGiftJobsTest's fixture. setUp, joinRoom and
 * tearDown are delegated to an instance held in a field, and guard events and entries are driven
 * through that instance's rooms handler. After a non-owner joins room 5100, a new guard (uid 779
 * of owner 778) must play its animation and clear within 3 s of looper time. Then 779 entering
 * must show the entry line and clear within 5 s.
 */
package sg.bigo.cupid.featureroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sg.bigo.cupid.featureroom.RoomScreenJobsTest.await;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGAImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import sg.bigo.cupid.featureroom.cupidroom.activity.CupidRoomActivity;

/** The room's guard effects, in a room joined as RoomGiftJobsTest joins it (in a JVM of their own). */
@RunWith(RobolectricTestRunner.class)
public class RoomGuardJobsTest {
    /**
     * A plain instance, not run by JUnit itself; its lifecycle is driven by the methods below.
     */
    private final RoomGiftJobsTest room = new RoomGiftJobsTest();

    @Before
    public void setUp() throws Exception {
        room.setUp();
    }

    @After
    public void tearDown() throws InterruptedException {
        room.tearDown();
    }

    /**
     * A new guard, told to every room, plays its banner in the room; the guard entering the room then shows who came,
     * whose guard they are, and goes after its time.
     */
    @Test
    public void aNewGuardsBannerAndTheGuardEnteringShowInTheRoom() throws Exception {
        // The user joins as a non-owner; uid 778 owns the room.
        room.joinRoom(13900000044L, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CupidRoomActivity.class).putExtra("room_id", 5100L);
        CupidRoomActivity screen = Robolectric.buildActivity(CupidRoomActivity.class, intent).setup().get();
        // The guard entry layer must exist before any guard event is sent.
        assertTrue(await(() -> screen.findViewById(R.id.guardEnterRoomFrameLayout) != null));

        // Uid 779 becomes the guard of 778; this drives the new-guard animation.
        room.rooms.setGuard(779L, "Lan", 778L, "Bo");
        assertTrue(await(() -> screen.findViewById(R.id.generateGuardView) != null
                && ((SVGAImageView) screen.findViewById(R.id.generateGuardView)).isAnimating()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(screen.findViewById(R.id.generateGuardView));

        // The new guard entering room 5100 is what brings up the entry line.
        room.rooms.enter(5100L, 779L);
        assertTrue(await(() -> screen.findViewById(R.id.tv_guard_enter_room) != null));
        assertEquals("Lan（Bo的守护）进入了房间",
                ((TextView) screen.findViewById(R.id.tv_guard_enter_room)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.guardEnterRoomItem).getVisibility());
        // 5 s of looper time lets the entry line's timer run out, which removes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(screen.findViewById(R.id.guardEnterRoomItem));
    }

}
