package sg.bigo.cupid.featuresetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    public static boolean await(BooleanSupplier done) throws InterruptedException {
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

    /** A tap before the page has the switches' status (the link was down as it opened) turns the switch on, and the next off. */
    @Test
    public void noDisturbSwitchTurnsOverBeforeItsStatusCame() throws Exception {
        server = UiJobsTest.bindService();
        LoopbackLinkd.Server linkd = new LoopbackLinkd.Server();
        linkd.handlers.add(new SettingRequestHandler());
        LoopbackLinkd link = new LoopbackLinkd(linkd, 6002L);
        ProtoSourceHelper.setProtoSource(link);
        NoDisturbActivity page = Robolectric.buildActivity(NoDisturbActivity.class).setup().get();
        link.setConnected(true);
        CompoundButton invite = page.findViewById(R.id.sw_invite_dialog);
        invite.performClick();
        assertTrue(await(invite::isChecked));
        invite.performClick();
        assertTrue(await(() -> !invite.isChecked()));
    }

    /**
     * Log out: the confirm dialog's positive button logs a phone's user out at the server and leaves the settings page
     * for the login page (the login's uid and cookie gone, no visitor in their place); a link then opens the login
     * page too.
     */
    @Test
    public void logoutFromTheSettingsPage() throws Exception {
        server = UiJobsTest.bindService();
        sg.bigo.cupid.featureroom.RoomScreenJobsTest.loginByPinCode(server, 13800000031L);
        SettingActivity page = Robolectric.buildActivity(SettingActivity.class).setup().get();
        page.findViewById(R.id.tv_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = page.getSupportFragmentManager().findFragmentByTag("logout");
        TextView confirm = dialog.getView().findViewById(sg.bigo.cupid.widget.R.id.btn_positive);
        assertEquals(page.getString(R.string.setting_logout), confirm.getText().toString());
        confirm.performClick();
        assertTrue(await(page::isFinishing));
        assertEquals(0L, sg.bigo.cupid.proto.config.ProtoConfig.getUid());
        assertTrue(!sg.bigo.cupid.proto.config.ProtoConfig.isCookieValid());
        assertEquals(sg.bigo.cupid.featurelogin.LoginActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        Robolectric.buildActivity(sg.bigo.cupid.deeplink.DeepLinkCupidActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("cupid://chatline?id=12"))).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sg.bigo.cupid.featurelogin.LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Check for updates: a newer version on the server is offered in the update dialog with its notes. */
    @Test
    public void checkForUpdatesOffersTheNewerVersion() throws Exception {
        server = UiJobsTest.bindService();
        LoopbackLinkd.Server linkd = new LoopbackLinkd.Server();
        SettingRequestHandler settings = new SettingRequestHandler();
        linkd.handlers.add(settings);
        LoopbackLinkd link = new LoopbackLinkd(linkd, 6004L);
        link.setConnected(true);
        ProtoSourceHelper.setProtoSource(link);
        settings.release(205, 180, "http://dl.example/cupid-205.apk", "2.0.5", "faster rooms", "0123abcd");

        SettingActivity page = Robolectric.buildActivity(SettingActivity.class).setup().get();
        page.findViewById(R.id.sv_check_version).performClick();
        assertTrue(await(() -> page.getSupportFragmentManager().findFragmentByTag("upgrade") != null));
        Fragment dialog = page.getSupportFragmentManager().findFragmentByTag("upgrade");
        shadowOf(Looper.getMainLooper()).idle();
        TextView notes = dialog.getView().findViewById(sg.bigo.cupid.widget.R.id.tv_message);
        assertEquals("faster rooms", notes.getText().toString());
        assertEquals(0, page.getCheckVersionState().get());
    }

    /** The debug page keeps a test server address only when its IP and port are valid. */
    @Test
    public void debugPageKeepsOnlyAValidServerAddress() throws Exception {
        server = UiJobsTest.bindService();
        DebugActivity page = Robolectric.buildActivity(DebugActivity.class).setup().get();
        android.widget.EditText ip = page.findViewById(R.id.et_ip);
        android.widget.EditText port = page.findViewById(R.id.et_port);
        ip.setText("10.0.0.300");
        port.setText("8080");
        page.findViewById(R.id.btn_save_env).performClick();
        assertEquals(page.getString(R.string.setting_debug_invalid), String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        android.content.SharedPreferences sp = page.getSharedPreferences("setting_debug", 0);
        assertEquals(null, sp.getString("debug_ip", null));
        ip.setText("10.0.0.30");
        page.findViewById(R.id.btn_save_env).performClick();
        assertEquals("10.0.0.30:8080", sp.getString("debug_ip", null) + ":" + sp.getString("debug_port", null));
    }

    /** The settings page's rows open their screens through the settings' routes. */
    @Test
    public void settingRowOpensItsScreenByRoute() throws Exception {
        server = UiJobsTest.bindService();
        SettingActivity page = Robolectric.buildActivity(SettingActivity.class).setup().get();
        page.findViewById(R.id.sv_privacy).performClick();
        assertEquals(sg.bigo.cupid.featuresetting.privacy.PrivacyActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** The login page asks the terms consent in the privacy dialog; "agree" keeps it and closes the dialog. */
    @Test
    public void privacyDialogKeepsTheConsent() throws Exception {
        server = UiJobsTest.bindService();
        sg.bigo.cupid.featurelogin.LoginActivity login = Robolectric.buildActivity(sg.bigo.cupid.featurelogin.LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = login.getSupportFragmentManager().findFragmentByTag("living_auth");
        assertTrue(dialog instanceof sg.bigo.cupid.featuresetting.privacy.PrivacyDialogComponent);
        sg.bigo.cupid.servicesettingapi.LivingAuthService auth =
                sg.bigo.mobile.android.factory.ServiceLocator.getInstance(sg.bigo.cupid.servicesettingapi.LivingAuthService.class);
        assertEquals(false, auth.checkAuth(login, 0));
        dialog.getView().findViewById(R.id.tv_setting_privacy_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(auth.checkAuth(login, 0));
        assertEquals(null, login.getSupportFragmentManager().findFragmentByTag("living_auth"));
    }
}
