package sg.bigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sg.bigo.cupid.MyApplication;
import sg.bigo.cupid.wx.WXEntryActivity;

/**
 * A returning WeChat account, from the start (StartApp's host part and its joined stand-in server): a new account signs
 * up with WeChat and reaches the main page, logs out on the settings page and logs in with WeChat again, straight to the
 * main page; after another logout, a WeChat login cancelled in WeChat leaves the user on the login page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, shadows = {StartApp.EnvironmentSetting.class, StartApp.ServiceProcess.class,
        StartApp.DeviceSleep.class})
public class WeChatReturnTest {
    private static final String MAIN_PAGE = "sg.bigo.cupid.featuremainpage.MainPageActivity";

    @Test
    public void weChatAccountLogsInAgainAfterALogout() throws Exception {
        WeChatApp.install(RuntimeEnvironment.getApplication());
        StartApp.open(StartApp.firstPage(RuntimeEnvironment.getApplication(), ""));
        FragmentActivity login = (FragmentActivity) StartApp.open(StartApp.nextPage());
        StartApp.tap(login.getSupportFragmentManager().findFragmentByTag("living_auth").requireView(), "tv_setting_privacy_agree");
        SendAuth.Resp granted = new SendAuth.Resp();
        granted.code = "wx-code-7";
        Activity signUp = StartApp.open(weChat(login, granted));
        StartApp.type(signUp, "login_et_nickname", "Wen");
        StartApp.tap(signUp.getWindow().getDecorView(), "login_button_done");
        Activity main = StartApp.open(StartApp.await(StartApp::nextPage));
        assertEquals(MAIN_PAGE, main.getClass().getName());

        main = StartApp.open(weChat(StartApp.logOut(main), granted));
        assertEquals(MAIN_PAGE, main.getClass().getName());

        login = StartApp.logOut(main);
        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        weChat(login, cancelled);
        assertNull(StartApp.nextPage());
        assertFalse(login.isFinishing());
        StartApp.server.stop();
    }

    /** Taps WeChat on the login page; WeChat opens and hands its answer to the app's entry screen. */
    private static Intent weChat(Activity login, BaseResp answer) throws InterruptedException {
        StartApp.tap(login.getWindow().getDecorView(), "login_main_iv_wechat_login");
        assertEquals("com.tencent.mm", StartApp.nextPage().getComponent().getPackageName());
        Intent entry = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        Robolectric.buildActivity(WXEntryActivity.class, WeChatApp.answer(entry, answer)).create();
        shadowOf(Looper.getMainLooper()).idle();
        return answer.errCode == BaseResp.ErrCode.ERR_OK ? StartApp.await(StartApp::nextPage) : null;
    }
}
