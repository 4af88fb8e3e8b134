package sg.bigo.cupid.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import sg.bigo.common.AppContext;
import sg.bigo.cupid.featureroom.RoomScreenJobsTest;
import sg.bigo.cupid.pref.AppPrefs;
import sg.bigo.cupid.ui.UiJobsTest;
import sg.bigo.mobile.android.srouter.api.RouterRegistry;
import sg.bigo.mobile.android.srouter.api.SRouter;
import sg.bigo.standin.LinkdServer;

/**
 * A deep link as a user opens it: DeepLinkCupidActivity, once the service is bound, hands the link
 * to DeepLinkAnalyzer, whose handler turns it into the route that opens the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkJobsTest {
    /** The screens the routes open (the feature screens are not in the build). */
    public static class TimelineScreen extends Activity {
    }

    public static class MainScreen extends Activity {
    }

    private LinkdServer server;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // the stores that AppPrefs keeps are this test's application's
        ReflectionHelpers.setStaticField(AppPrefs.AppPrefHolder.class, "instance", ReflectionHelpers.callConstructor(AppPrefs.class));
        RouterRegistry routes = ReflectionHelpers.getField(SRouter.getInstance(), "registry");
        routes.addRoute("/cupid/im/timeline", TimelineScreen.class);
        routes.addRoute("/cupid/mainpage/main", MainScreen.class);
    }

    @After
    public void tearDown() {
        UiJobsTest.unbind(server);
    }

    private String screen(Intent started) {
        return started.getComponent().getClassName();
    }

    private Intent open(String uri) {
        Activity activity = Robolectric.buildActivity(DeepLinkCupidActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    /** Right after a phone login (no relaunch), a chat line link opens that chat. */
    @Test
    public void aChatLineLinkOpensThatChatRightAfterAPhoneLogin() throws Exception {
        server = UiJobsTest.bindService();
        RoomScreenJobsTest.loginByPinCode(server, 13800000021L);
        Intent started = open("cupid://chatline?id=12");
        assertEquals(SRouter.getInstance().findClass("/cupid/im/timeline").getName(), screen(started));
        assertEquals(12L, started.getLongExtra("chat_id", 0));
        // a string that is no deep link closes the activity without a jump
        assertNull(open("https://example.com/chatline?id=12"));
    }

    private Intent analyse(String uri) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new DeepLinkAnalyzer().init(activity, new Intent().putExtra(DeepLinkAnalyzer.getDEEP_LINK_URI(), uri));
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Logged in (by phone), a link that no handler takes or builds falls to the main page. */
    @Test
    public void aLinkThatNoHandlerTakesOrBuildsFallsToTheMainPage() throws Exception {
        server = UiJobsTest.bindService();
        RoomScreenJobsTest.loginByPinCode(server, 13800000022L);
        String main = SRouter.getInstance().findClass("/cupid/mainpage/main").getName();
        // the main page link keeps its tab and drops a room id that is no number
        Intent started = analyse("cupid://mainpage?tab=date&roomId=x7");
        assertEquals(main, screen(started));
        assertEquals("date", started.getStringExtra("tab"));
        assertNull(started.getStringExtra("roomId"));
        // a chat line without its id and an unknown host go to the main page
        assertEquals(main, screen(analyse("cupid://chatline")));
        assertEquals(main, screen(analyse("cupid://nosuchpage?id=1")));
        // a web link without its url tells the user
        assertEquals(main, screen(analyse("cupid://webview?url=")));
        assertEquals(app.getString(R.string.common_deep_link_error_tips), ShadowToast.getTextOfLatestToast());
    }
}
