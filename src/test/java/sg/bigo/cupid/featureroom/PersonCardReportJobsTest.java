package sg.bigo.cupid.featureroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sg.bigo.cupid.featureroom.RoomScreenJobsTest.await;

import android.content.Intent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import sg.bigo.cupid.featurewebpage.WebComponentActivity;
import sg.bigo.cupid.webpage.HelloWebInitParams;

/** The person card's the report link, on {@link PersonCardJobsTest}'s room (a test class of its own: one room screen a run). */
@RunWith(RobolectricTestRunner.class)
public class PersonCardReportJobsTest {
    private final PersonCardJobsTest host = new PersonCardJobsTest();

    @Before
    public void setUp() throws Exception {
        host.setUp();
    }

    @After
    public void tearDown() {
        host.tearDown();
    }

    /** The card's report link opens the report page for Bo in the host.room. */
    @Test
    public void theReportLinkOpensTheWebPage() throws Exception {
        host.joinWithBoSeated(13900000047L);
        host.openCard().getView().findViewById(R.id.tv_report).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebComponentActivity.class.getName(), started.getComponent().getClassName());
        HelloWebInitParams params = started.getParcelableExtra("init_params");
        assertTrue(params.getUrl(), params.getUrl().endsWith("/live/cupid/app-14402/index.html?from=info&peer_uid=778&room_id=5100"));
    }
}
