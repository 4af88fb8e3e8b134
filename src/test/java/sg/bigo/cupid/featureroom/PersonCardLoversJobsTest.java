package sg.bigo.cupid.featureroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sg.bigo.cupid.featureroom.RoomScreenJobsTest.await;

import android.view.View;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import sg.bigo.standin.RoomRequestHandler;

/** The person card's binding lovers, on {@link PersonCardJobsTest}'s room (a test class of its own: one room screen a run). */
@RunWith(RobolectricTestRunner.class)
public class PersonCardLoversJobsTest {
    private final PersonCardJobsTest host = new PersonCardJobsTest();

    @Before
    public void setUp() throws Exception {
        host.setUp();
    }

    @After
    public void tearDown() {
        host.tearDown();
    }

    /** With Bo on the man's seat and Amy on the woman's, the owner binds them as lovers from Bo's card. */
    @Test
    public void theOwnerBindsTheSeatedManAndWomanAsLoversFromTheCard() throws Exception {
        host.room.server.handlers.add(new RoomRequestHandler());
        host.joinWithBoSeated(13900000046L);
        host.room.rooms.enter(5100L, 779L);
        host.mic.seat(5100L, (short) 2, 779L);
        assertTrue(await(() -> host.seat(2).getUid() == 779L));
        View bind = host.openCard().getView().findViewById(R.id.tv_bind_lovers);
        assertTrue(await(() -> bind.getVisibility() == View.VISIBLE));
        bind.performClick();
        assertTrue(await(() -> host.screen.getSupportFragmentManager().findFragmentByTag("PersonCardDialog") == null));
        View again = host.openCard().getView();
        // the server tells Bo's lover now: the card offers the bound couple
        assertTrue(await(() -> again.findViewById(R.id.tv_bound_lovers).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, again.findViewById(R.id.tv_bind_lovers).getVisibility());
    }
}
