package sg.bigo.cupid.featureroom;

import static org.junit.Assert.assertTrue;
import static sg.bigo.cupid.featureroom.RoomScreenJobsTest.await;

import android.view.View;
import android.widget.TextView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The person card's taking a seated user off the mic, on {@link PersonCardJobsTest}'s room (a test class of its own: one room screen a run). */
@RunWith(RobolectricTestRunner.class)
public class PersonCardKickMicJobsTest {
    private final PersonCardJobsTest host = new PersonCardJobsTest();

    @Before
    public void setUp() throws Exception {
        host.setUp();
    }

    @After
    public void tearDown() {
        host.tearDown();
    }

    /** The owner takes Bo off the mic from his card: the stand-in empties the seat and the man's seat shows no one. */
    @Test
    public void theOwnerKicksASeatedUserOffTheMicFromTheCard() throws Exception {
        host.joinWithBoSeated(13900000045L);
        TextView name = host.screen.findViewById(R.id.manSeat).findViewById(R.id.room_id_cupid_nickname);
        assertTrue(await(() -> "Bo".contentEquals(name.getText())));
        TextView micOp = host.openCard().getView().findViewById(R.id.tv_mic_op);
        assertTrue(await(() -> "请下麦".contentEquals(micOp.getText())));
        micOp.performClick();
        host.confirm("KickMicComfirmDialog");
        assertTrue(await(() -> !host.room.rooms.seats(5100L).containsValue(778L) && host.seat(1).getUid() == 0L));
        assertTrue(await(() -> name.getVisibility() != View.VISIBLE || name.getText().length() == 0));
    }
}
