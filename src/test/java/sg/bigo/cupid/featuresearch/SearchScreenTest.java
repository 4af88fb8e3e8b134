package sg.bigo.cupid.featuresearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.bigo.cupid.featurecontactinfo.ContactInfoActivity;
import sg.bigo.cupid.featuresetting.SettingScreensTest;
import sg.bigo.cupid.ui.UiJobsTest;
import sg.bigo.mobile.android.srouter.api.SRouter;
import sg.bigo.standin.LinkdServer;
import sg.bigo.standin.LiveRoomRequestHandler;
import sg.bigo.standin.SearchRequestHandler;

/** The search page as a user works it. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {
    private LinkdServer server;

    @After
    public void tearDown() {
        sg.bigo.cupid.servicelogin.LoginJobsTest.newProcess(true);
        UiJobsTest.unbind(server);
        sg.bigo.cupid.proto.YYServiceJobsTest.leaveProcesses(null);
    }

    /** The search route's page finds a user by their id; the row opens the user's profile. */
    @Test
    public void searchByIdFindsTheUser() throws Exception {
        server = UiJobsTest.bindService();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        SearchRequestHandler search = new SearchRequestHandler();
        server.handlers.add(search);
        server.handlers.add(new LiveRoomRequestHandler(server));
        search.index(9201L, "Lily", "");
        search.index(9202L, "Lin", "");
        // the page searches only while the long connection stands
        assertEquals(0, sg.bigo.cupid.proto.YYServiceJobsTest.loginByCookie(9200L));

        Intent intent = SRouter.getInstance().route("/cupid/search/main").getIntent();
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.et_search)).setText("9202");
        page.findViewById(R.id.tv_search).performClick();
        RecyclerView list = page.findViewById(R.id.rv_search);
        assertTrue(SettingScreensTest.await(() -> list.getAdapter().getItemCount() == 1));
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        assertEquals("Lin", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());

        list.getChildAt(0).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContactInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(9202L, next.getLongExtra("INFO_UID", 0));
    }
}
