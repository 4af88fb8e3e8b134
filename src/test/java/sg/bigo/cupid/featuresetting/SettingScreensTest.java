package sg.bigo.cupid.featuresetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import sg.bigo.cupid.featuresetting.nodisturb.NoDisturbActivity;
import sg.bigo.cupid.ui.UiJobsTest;
import sg.bigo.sdk.push.LoopbackLinkd;
import sg.bigo.standin.LinkdServer;
import sg.bigo.standin.SettingRequestHandler;

/** The settings screens as a user works them. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    private LinkdServer server;

    @After
    public void tearDown() {
        ProtoSourceHelper.setProtoSource(null);
        UiJobsTest.unbind(server);
    }

    static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    /** The do-not-disturb page shows the server's switches; a tap turns one on at the server and on the page. */
    @Test
    public void noDisturbSwitchTurnedOn() throws Exception {
        server = UiJobsTest.bindService();
        LoopbackLinkd.Server linkd = new LoopbackLinkd.Server();
        linkd.handlers.add(new SettingRequestHandler());
        LoopbackLinkd link = new LoopbackLinkd(linkd, 6001L);
        link.setConnected(true);
        ProtoSourceHelper.setProtoSource(link);

        NoDisturbActivity page = Robolectric.buildActivity(NoDisturbActivity.class).setup().get();
        CompoundButton startLiving = page.findViewById(R.id.sw_start_living);
        startLiving.performClick();
        assertTrue(await(startLiving::isChecked));
        CompoundButton invite = page.findViewById(R.id.sw_invite_dialog);
        assertEquals(false, invite.isChecked());
        // a new page reads the switch back from the server
        NoDisturbActivity again = Robolectric.buildActivity(NoDisturbActivity.class).setup().get();
        assertTrue(await(() -> ((CompoundButton) again.findViewById(R.id.sw_start_living)).isChecked()));
    }

    /** Log out: the confirm dialog's positive button logs out at the server and leaves the settings page for the login page. */
    @Test
    public void logoutFromTheSettingsPage() throws Exception {
        server = UiJobsTest.bindService();
        SettingActivity page = Robolectric.buildActivity(SettingActivity.class).setup().get();
        page.findViewById(R.id.tv_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = page.getSupportFragmentManager().findFragmentByTag("logout");
        TextView confirm = dialog.getView().findViewById(sg.bigo.cupid.widget.R.id.btn_positive);
        assertEquals(page.getString(R.string.setting_logout), confirm.getText().toString());
        confirm.performClick();
        assertTrue(await(page::isFinishing));
        assertEquals(sg.bigo.cupid.featurelogin.LoginActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, (int) (Integer) sg.bigo.cupid.pref.AppPrefs.getInstance().getValue("login_state", 0, 0));
    }
}
