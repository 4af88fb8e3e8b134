package sg.bigo.cupid.featureaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sg.bigo.cupid.featureaccount.bindphone.BindPhoneActivity;
import sg.bigo.cupid.featuresetting.SettingScreensTest;
import sg.bigo.cupid.featuresetting.accountsafety.AccountSafetyActivity;
import sg.bigo.cupid.featuresetting.widget.SettingItemView;
import sg.bigo.cupid.proto.YYServiceJobsTest;
import sg.bigo.cupid.servicecontactinfo.ContactInfoJobsTest;
import sg.bigo.cupid.servicecontactinfoapi.UserExtraInfo;
import sg.bigo.cupid.ui.UiJobsTest;
import sg.bigo.cupid.widget.edittext.PhoneEditView;
import sg.bigo.cupid.widget.edittext.PinCodeEditView;
import sg.bigo.standin.AccountRequestHandler;
import sg.bigo.standin.LinkdServer;
import sg.bigo.standin.UserInfoRequestHandler;

/** The account-safety page and the bind-phone page, logged in over the stand-in linkd. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private LinkdServer server;

    @After
    public void tearDown() {
        sg.bigo.cupid.servicelogin.LoginJobsTest.newProcess(true);
        UiJobsTest.unbind(server);
        sg.bigo.cupid.proto.YYServiceJobsTest.leaveProcesses(null);
    }

    static String hint(AccountSafetyActivity page, int id) {
        return ((TextView) page.findViewById(id).findViewById(sg.bigo.cupid.featuresetting.R.id.tv_hint)).getText().toString();
    }

    /**
     * The account-safety page tells the identity verified (the profile's auth type) and the phone not bound; on the
     * bind-phone page the pin code goes to the phone typed in, a wrong code is told as a failed bind, and the code sent
     * binds it at the server; the account-safety page then tells the phone verified.
     */
    @Test
    public void accountSafetyThenPhoneBoundWithThePinCode() throws Exception {
        server = UiJobsTest.bindService();
        AccountRequestHandler accounts = new AccountRequestHandler();
        accounts.signUp(7501L, "Ann");
        UserInfoRequestHandler profiles = new UserInfoRequestHandler();
        UserExtraInfo ann = ContactInfoJobsTest.profile(7501L, "Ann");
        ann.getUser_base().setAuth_type((short) 2);
        profiles.signUp(ann, 0, false);
        server.handlers.add(accounts);
        server.handlers.add(profiles);
        assertEquals(0, YYServiceJobsTest.loginByCookie(7501L));

        AccountSafetyActivity safety = Robolectric.buildActivity(AccountSafetyActivity.class).setup().get();
        SettingItemView phoneRow = safety.findViewById(sg.bigo.cupid.featuresetting.R.id.sv_account_safety);
        String verified = safety.getString(sg.bigo.cupid.featuresetting.R.string.setting_have_verified);
        String notVerified = safety.getString(sg.bigo.cupid.featuresetting.R.string.setting_not_verified);
        assertTrue(SettingScreensTest.await(phoneRow::isClickable));
        assertEquals(notVerified, hint(safety, sg.bigo.cupid.featuresetting.R.id.sv_account_safety));
        assertTrue(SettingScreensTest.await(() -> verified.equals(hint(safety, sg.bigo.cupid.featuresetting.R.id.sv_verified))));

        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        PhoneEditView phone = bind.findViewById(R.id.phone_edit);
        phone.getEtPhoneNumber().setText("13800000001");
        PinCodeEditView pinCode = bind.findViewById(R.id.pincode_edit);
        pinCode.getPincodeTips().performClick();
        assertTrue(SettingScreensTest.await(() -> accounts.pinCodeSentTo(8613800000001L) != null));
        EditText code = pinCode.getEtPincode();
        int sent = accounts.pinCodeSentTo(8613800000001L);
        // a wrong pin is a failed bind, not a phone bound elsewhere
        code.setText(String.valueOf(sent == 999999 ? 100000 : sent + 1));
        bind.findViewById(R.id.btn_bind).performClick();
        String failed = bind.getString(R.string.account_bind_phone_error);
        assertTrue(SettingScreensTest.await(() -> failed.equals(ShadowToast.getTextOfLatestToast())));
        code.setText(String.valueOf(sent));
        bind.findViewById(R.id.btn_bind).performClick();
        assertTrue(SettingScreensTest.await(bind::isFinishing));
        assertEquals(8613800000001L, accounts.phoneOf(7501L));
        assertTrue(SettingScreensTest.await(() -> verified.equals(hint(safety, sg.bigo.cupid.featuresetting.R.id.sv_account_safety))));
    }

    /**
     * The account service's bind-phone dialog (the carrier gives no token here): the phone typed in gets the pin code,
     * the pin panel shows, and the pin typed in binds the phone at the server and closes the dialog.
     */
    @Test
    public void bindPhoneDialogBindsThePhone() throws Exception {
        server = UiJobsTest.bindService();
        AccountRequestHandler accounts = new AccountRequestHandler();
        accounts.signUp(7502L, "Bob");
        server.handlers.add(accounts);
        assertEquals(0, YYServiceJobsTest.loginByCookie(7502L));

        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        sg.bigo.mobile.android.factory.ServiceLocator.getInstance(sg.bigo.cupid.serviceaccountapi.AccountService.class)
                .showBindPhoneDialog(host, 0);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        androidx.fragment.app.Fragment dialog = host.getSupportFragmentManager().findFragmentByTag("BindPhoneDialog");
        android.view.View view = dialog.getView();
        android.view.View getCode = view.findViewById(R.id.getPinCodeButton);
        ((PhoneEditView) view.findViewById(R.id.phoneEdit)).getEtPhoneNumber().setText("13800000002");
        assertTrue(getCode.isEnabled());
        getCode.performClick();
        assertTrue(SettingScreensTest.await(() -> view.findViewById(R.id.mPinCodePanel).isShown()));
        ((EditText) view.findViewById(R.id.pinEntryEditText)).setText(String.valueOf(accounts.pinCodeSentTo(8613800000002L)));
        assertTrue(SettingScreensTest.await(() -> host.getSupportFragmentManager().findFragmentByTag("BindPhoneDialog") == null));
        assertEquals(8613800000002L, accounts.phoneOf(7502L));
    }
}
