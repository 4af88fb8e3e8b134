/*
 * Reads the next-step data and account type from the intent, then wires PhoneLoginViewModel's
 * bind, countdown, pin-code and cookie-login results to observer objects, each handed this
 * activity. Pin-code requests are sent from the tips view. The public methods below are the
 * follow-ups to a bind: a success leads either to the new-profile page or to loginByCookie, and a
 * conflict opens a confirm dialog.
 */
package sg.bigo.cupid.featurelogin.activity

import android.os.Bundle
import android.view.View
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featurelogin.R
import sg.bigo.cupid.featurelogin.viewmodel.PhoneLoginViewModel
import sg.bigo.cupid.serviceloginapi.bean.LoginResultData
import sg.bigo.cupid.ui.BaseActivity
import sg.bigo.cupid.usersystem.login.NextStepData
import sg.bigo.cupid.widget.CommonDialog
import sg.bigo.cupid.widget.edittext.PhoneEditView
import sg.bigo.cupid.widget.edittext.PinCodeEditView
import sg.bigo.mobile.android.srouter.api.SRouter

/**
 * The bind-phone page (route /login/loginpage/bindphone, extras "nextStep" and "accountType"): a
 * third-party account that the server wants a phone for binds the phone with a pin code, then
 * logs in with the cookie it gets back (or fills in its profile first).
 */
class BindPhoneActivity : BaseActivity() {
    /**
     * Public, and the observer and listener objects created in onCreate are each handed this
     * activity.
     */
    var viewModel: PhoneLoginViewModel? = null
    var nextStepData = NextStepData()
    var authType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activity_bind_phone)
        // A missing extra keeps the empty NextStepData.
        intent.getParcelableExtra<NextStepData>("nextStep")?.let { nextStepData = it }
        // The as? cast turns a missing or non-Int extra into 0.
        authType = (intent.getSerializableExtra("accountType") as? Int) ?: 0
        val model = ViewModelHelper.getViewModel(this, PhoneLoginViewModel::class.java)
        viewModel = model
        model.bindPhoneResult.observe(this, BindPhoneResultObserver(this))
        model.countDown.observe(this, PincodeTipsObserver(this))
        model.pinCodeResult.observe(this, SendCodeResultObserver(this))
        model.loginByCookieResult.observe(this, LoginResultObserver(this))
        // Tapping the pin-code tips asks for a code, but only once the typed number is valid.
        findViewById<PinCodeEditView>(R.id.login_pincode_edit).getPincodeTips().setOnClickListener {
            val phoneEdit = findViewById<PhoneEditView>(R.id.login_phone_edit)
            if (!phoneEdit.mIsPhoneValid) {
                ToastUtils.show(getString(R.string.login_phone_invalid))
                return@setOnClickListener
            }
            // The country code 86 is put in front of the digits, so a typed 12345 is sent as
            // 8612345.
            model.getPinCode(("86" + phoneEdit.getEtPhoneNumber().text).toLong(), true)
        }
        findViewById<View>(R.id.login_button_bind).setOnClickListener(LoginButtonClickListener(this))
    }

    /**
     * Public wrappers over the base class's progress calls.
     */
    fun showLoading(msgResId: Int) {
        showProgress(msgResId)
    }

    fun hideLoading() {
        hideProgress()
    }

    /** Bound: a cookie login (next step 0) or the new user's profile (22). */
    fun onBindPhoneSuccess(loginResultData: LoginResultData?) {
        // A null reply does nothing.
        loginResultData ?: return
        if (loginResultData.nextStep == 22) {
            SRouter.getInstance().route("/login/loginpage/newprofilepage")
                .withParcelable("nextStep", NextStepData().apply {
                    account = loginResultData.account
                    uid = loginResultData.uid
                    tempCookie = loginResultData.ticket
                })
                .navigate(this)
            // Finished so that Back from the profile page does not return here.
            finish()
            return
        }
        // Any other next step logs in with the returned uid and ticket; the outcome arrives
        // through loginByCookieResult.
        viewModel?.loginByCookie(loginResultData.uid, loginResultData.ticket)
    }

    /** The phone already has an account (409): binding it anyway is asked first. */
    fun onBindPhoneConflict() {
        // Shown on supportFragmentManager. The confirm listener is built with this activity and
        // the dialog, then invoked with the click's argument.
        CommonDialog.Builder().apply {
            cancelable = true
            title = getString(R.string.login_phone_account_has_exit_tips)
            message = getString(R.string.login_phone_account_has_exit_bind_message)
            positiveText = getString(R.string.widget_ok)
            negativeText = getString(R.string.widget_cancel)
        }.build().apply {
            onPositiveClick = { ConfirmBindClick(this@BindPhoneActivity, this)(it) }
            onNegativeClick = { ConfirmCancelClick(it) }
        }.run {
            show(supportFragmentManager, "onBindPhoneConflict")
        }
    }
}
