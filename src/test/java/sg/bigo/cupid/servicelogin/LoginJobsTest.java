package sg.bigo.cupid.servicelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import kotlin.Unit;
import live.sg.bigo.svcapi.options.AppConfig;
import live.sg.bigo.svcapi.util.HandlerThreads;
import sg.bigo.common.AppContext;
import sg.bigo.common.ProcessUtils;
import sg.bigo.cupid.proto.YYGlobals;
import sg.bigo.cupid.proto.linkd.LinkdHelper;
import sg.bigo.cupid.proto.config.ProtoConfig;
import sg.bigo.cupid.service.YYService;
import android.widget.DatePicker;
import android.widget.TextView;
import sg.bigo.cupid.featurelogin.LoginActivity;
import sg.bigo.cupid.featurelogin.PhoneLoginActivity;
import sg.bigo.mobile.android.srouter.api.SRouter;
import sg.bigo.cupid.featurelogin.R;
import sg.bigo.cupid.featurelogin.activity.NewProfileActivity;
import sg.bigo.cupid.featurelogin.activity.PinCodeLoginActivity;
import sg.bigo.cupid.widget.edittext.PinCodeEditView;
import sg.bigo.cupid.serviceloginapi.ISignupProfile;
import sg.bigo.cupid.serviceloginapi.LoginService;
import sg.bigo.cupid.usersystem.kickoff.KickOffUtil;
import live.sg.bigo.sdk.network.proto.packet.KickNotify;
import sg.bigo.cupid.serviceloginapi.bean.LoginResultData;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.sdk.exchangekey.ExchangekeyHelper;
import sg.bigo.standin.LinkdServer;
import sg.bigo.standin.UserInfoRequestHandler;
import sg.bigo.cupid.servicecontactinfoapi.IUserInfo;
import sg.bigo.cupid.util.DateUtil;

/**
 * The login service as the screens use it (LoginService from ServiceLocator), in the main process,
 * through the service process's login manager and the long connection to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private LinkdServer server;
    private LoginService login;

    @Before
    public void setUp() throws Exception {
        newProcess(false);
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        sg.bigo.sdk.context.AppContextHolder.getInstance(app);
        server = new LinkdServer();
        sg.bigo.cupid.ui.UiJobsTest.bindService(server);
        login = ServiceLocator.getInstance(LoginService.class);
    }

    @After
    public void tearDown() {
        // the process ends: its client's threads quit before its server goes, and whatever comes next
        // starts its own threads
        newProcess(true);
        server.stop();
        // the next test starts unbound, in the main process
        sg.bigo.cupid.proto.YYServiceJobsTest.leaveProcesses(null);
        // the process ends here: the app's preference singletons drop the stores of this test's app
        for (sg.bigo.cupid.pref.BasePrefs prefs : new sg.bigo.cupid.pref.BasePrefs[]{sg.bigo.cupid.pref.AppPrefs.getInstance(),
                sg.bigo.cupid.pref.UserPrefs.getInstance(), sg.bigo.cupid.pref.CupidStatHolder.getInstance(),
                sg.bigo.cupid.servicenetwork.http.HttpPref.Companion.getInstance()}) {
            ReflectionHelpers.setField(prefs, "prefs", null);
        }
    }

    /** The network SDK's worker threads belong to one process: a new process starts its own. */
    public static void newProcess(boolean quitOwn) {
        for (String name : new String[]{"req", "other", "daemon"}) {
            android.os.HandlerThread thread = ReflectionHelpers.getStaticField(HandlerThreads.class, name + "Thread");
            if (quitOwn && thread != null) {
                thread.quit();
            }
            ReflectionHelpers.setStaticField(HandlerThreads.class, name + "Thread", null);
            ReflectionHelpers.setStaticField(HandlerThreads.class, name + "Handler", null);
        }
    }

    private static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        return done.getAsBoolean();
    }

    private int pinCode(long phone) throws InterruptedException {
        AtomicReference<Integer> sent = new AtomicReference<>();
        login.getPinCode(phone, code -> {
            sent.set(code);
            return Unit.INSTANCE;
        });
        assertTrue(await(() -> sent.get() != null));
        assertEquals(200, (int) sent.get());
        return server.pinCodeSentTo(phone);
    }

    private LoginResultData loginByPinCode(long phone, int pinCode) throws InterruptedException {
        assertTrue(await(() -> !LinkdHelper.isConnecting()));
        AtomicReference<LoginResultData> result = new AtomicReference<>();
        login.loginByPinCode(phone, pinCode, data -> {
            result.set(data);
            return Unit.INSTANCE;
        });
        assertTrue(await(() -> result.get() != null));
        return result.get();
    }

    /**
     * Phone and pin code: another pin than the one sent is refused (521); the pin sent to a new phone goes on to the
     * sign-up (426, next step 22) with the phone's uid and a ticket; the sign-up profile reaches the server and the
     * ticket logs the user in (its uid and cookie are the user's, on the linkd); a kick-off from the server (here a
     * ban) logs the user out, and the login page will tell why; the returning user's pin logs straight in.
     */
    @Test
    public void phoneLoginWithThePinCodeSentThenSignUpThenKickOff() throws Exception {
        long phone = 8613800000001L;
        int pinCode = pinCode(phone);
        assertEquals(LinkdServer.RES_WRONG_PIN, loginByPinCode(phone, pinCode == 999999 ? 100000 : pinCode + 1).resCode);
        assertEquals(0, server.uidOfPhone(phone));

        LoginResultData step = loginByPinCode(phone, pinCode);
        long uid = server.uidOfPhone(phone);
        assertEquals(426, step.resCode);
        assertEquals(LinkdServer.NEXT_STEP_SIGN_UP, step.nextStep);
        assertEquals(uid, step.uid);
        assertFalse(server.isOnline(uid));

        AtomicReference<LoginResultData> signUp = new AtomicReference<>();
        ServiceLocator.getInstance(ISignupProfile.class).writeRegisterUserInfo(step.account, uid, step.ticket,
                (short) 1, (short) 0, 0, "Ann", "", data -> {
                    signUp.set(data);
                    return Unit.INSTANCE;
                });
        assertTrue(await(() -> signUp.get() != null));
        assertEquals(200, signUp.get().resCode);
        assertEquals("Ann", server.nickNameOf(uid));
        AtomicReference<Integer> loggedIn = new AtomicReference<>();
        login.loginByCookie(uid, signUp.get().ticket, code -> {
            loggedIn.set(code);
            return Unit.INSTANCE;
        });
        assertTrue(await(() -> loggedIn.get() != null));
        assertEquals(200, (int) loggedIn.get());
        assertEquals(uid, ProtoConfig.getUid());
        assertTrue(ProtoConfig.isCookieValid());
        assertTrue(server.isOnline(uid));
        assertEquals(1, login.getCurrentAuthType());

        Application app = RuntimeEnvironment.getApplication();
        server.kickOff(uid, KickNotify.CAUSE_STATUS_31);
        assertTrue(await(() -> KickOffUtil.hasKickOffFile(app)));
        assertTrue(await(() -> ProtoConfig.getUid() != uid));
        assertEquals(app.getString(sg.bigo.cupid.common.R.string.common_kickoff_by_banned), KickOffUtil.getKickOffMessage(app));

        assertEquals(200, loginByPinCode(phone, pinCode(phone)).resCode);
        assertTrue(await(() -> server.isOnline(uid)));
    }

    /** The login page shows its login buttons, and on a first start asks for the terms consent. */
    @Test
    public void loginPageShowsItsButtonsAndAsksForConsent() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView phoneLogin = activity.findViewById(R.id.login_button_main_phone_login);
        assertTrue(phoneLogin.getText().toString().endsWith(activity.getString(R.string.login_phone_login)));
        assertTrue(activity.findViewById(R.id.login_main_iv_qq_login).isShown());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("living_auth"));
    }

    /** The login routes resolve through the login registry: the phone-login route opens the phone page. */
    @Test
    public void loginRouteOpensThePhonePage() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SRouter.getInstance().route("/login/loginpage/phonelogin").navigate(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhoneLoginActivity.class.getName(), started.getComponent().getClassName());
    }

    /** The login page's Feedback opens the feedback web page. */
    @Test
    public void loginPageFeedbackOpensTheFeedbackWebPage() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.loginFeedBack).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(sg.bigo.cupid.featurewebpage.WebComponentActivity.class.getName(), started.getComponent().getClassName());
        sg.bigo.cupid.webpage.HelloWebInitParams page = started.getParcelableExtra("init_params");
        assertTrue(page.getUrl(), page.getUrl().endsWith("/cupid/app-14392/index.html?from=signin"));
    }

    /**
     * The sign-up page that a login page opens for a new account (after the sign-in app it may have started): the
     * nickname and birthday given there sign the account up and log it in.
     */
    private NewProfileActivity signUp(android.app.Activity from, String name) throws InterruptedException {
        AtomicReference<Intent> started = new AtomicReference<>();
        assertTrue(await(() -> {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent() != null && NewProfileActivity.class.getName().equals(next.getComponent().getClassName())) {
                started.set(next);
            }
            return started.get() != null;
        }));
        NewProfileActivity signUp = Robolectric.buildActivity(NewProfileActivity.class, started.get()).setup().get();
        ((TextView) signUp.findViewById(R.id.login_et_nickname)).setText(name);
        ((DatePicker) signUp.findViewById(R.id.login_dp_birthday)).updateDate(1995, 5, 15);
        signUp.findViewById(R.id.login_button_done).performClick();
        assertTrue(await(signUp::isFinishing));
        assertEquals(name, server.nickNameOf(ProtoConfig.getUid()));
        return signUp;
    }

    /**
     * The pin-code page has the stand-in send a pin to the phone; the pin typed in for a new phone opens the sign-up
     * page, whose nickname and birthday sign the user up and log the phone in on the main page; the user's own profile
     * then has the short id the server gave.
     */
    @Test
    public void pinCodePageSignsTheNewPhoneUp() throws Exception {
        long phone = 8613800000004L;
        UserInfoRequestHandler profiles = new UserInfoRequestHandler();
        server.profileService = profiles;
        server.handlers.add(profiles);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PinCodeLoginActivity.class).putExtra("phone", "13800000004");
        PinCodeLoginActivity activity = Robolectric.buildActivity(PinCodeLoginActivity.class, intent).setup().get();
        assertTrue(await(() -> server.pinCodeSentTo(phone) != null));
        PinCodeEditView pinCode = activity.findViewById(R.id.login_pincode_edit);
        pinCode.getEtPincode().setText(String.valueOf(server.pinCodeSentTo(phone)));
        assertTrue(await(() -> !LinkdHelper.isConnecting()));
        activity.findViewById(R.id.login_button_login).performClick();
        NewProfileActivity signUp = signUp(activity, "Bea");
        assertEquals(server.uidOfPhone(phone), ProtoConfig.getUid());
        assertEquals(DateUtil.packValues(1995, 6, 15), profiles.profile(ProtoConfig.getUid()).getUser_base().getAge());
        ServiceLocator.getInstance(IUserInfo.class).getMyUserExtraInfo(true, null, 0);
        assertTrue(await(() -> ProtoConfig.getShortId() == ProtoConfig.getUid()));
        // the sign-up ends on the main page (its route)
        assertEquals(sg.bigo.cupid.featuremainpage.MainPageActivity.class.getName(),
                shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());
    }

    /** QQ login: the QQ app's answer (its stand-in) goes to the stand-in server, which has the new QQ account sign up; it is then logged in. */
    @Test
    public void qqLoginLogsTheAccountIn() throws Exception {
        android.content.pm.PackageInfo qq = new android.content.pm.PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.login_main_iv_qq_login).performClick();
        Intent toQq = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mobileqq", toQq.getPackage());
        assertTrue(await(() -> !LinkdHelper.isConnecting()));
        shadowOf(activity).receiveResult(toQq, android.app.Activity.RESULT_OK, new Intent()
                .putExtra("key_response", "{\"openid\":\"qq-1\",\"access_token\":\"token-1\",\"expires_in\":\"7776000\"}"));
        signUp(activity, "Qi");
        assertTrue(ProtoConfig.getUid() != 0);
        assertTrue(server.isOnline(ProtoConfig.getUid()));
    }

    /**
     * WeChat login: WeChat's answer (a sign-in code, through the entry screen) goes to the stand-in server, which has the
     * new WeChat account sign up; it is then logged in.
     */
    @Test
    public void weChatLoginLogsTheAccountIn() throws Exception {
        sg.bigo.WeChatApp.install(RuntimeEnvironment.getApplication());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.login_main_iv_wechat_login).performClick();
        com.tencent.mm.opensdk.modelmsg.SendAuth.Resp granted = new com.tencent.mm.opensdk.modelmsg.SendAuth.Resp();
        granted.code = "wx-code-1";
        Intent entry = new Intent(RuntimeEnvironment.getApplication(), sg.bigo.cupid.wx.WXEntryActivity.class);
        assertTrue(await(() -> !LinkdHelper.isConnecting()));
        Robolectric.buildActivity(sg.bigo.cupid.wx.WXEntryActivity.class, sg.bigo.WeChatApp.answer(entry, granted)).create();
        signUp(activity, "Wen");
        assertTrue(server.isOnline(ProtoConfig.getUid()));
    }
}
