/*
 * Builds the full number from the "phone" extra, shows the raw extra in the header, embeds the
 * third-party login fragment and asks for a pin code at once. The countdown switches the tips view
 * between a resend link and the count left. The login button checks the pin and calls
 * loginByPinCode. Results go to observer objects, each handed this activity, and hideLoading,
 * showErrorInfo and handleNextStep are public for callers outside the class.
 */
package sg.bigo.cupid.featurelogin.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featurelogin.R
import sg.bigo.cupid.featurelogin.ThirdLoginFragment
import sg.bigo.cupid.featurelogin.viewmodel.PhoneLoginViewModel
import sg.bigo.cupid.serviceloginapi.bean.LoginResultData
import sg.bigo.cupid.ui.BaseActivity
import sg.bigo.cupid.widget.edittext.PinCodeEditView

/**
 * The pin-code page (route /login/loginpage/pincodeloginactivity, extra "phone"): it asks the
 * server to send a pin code to the phone (again once the countdown is over) and logs in with the
 * phone (country code 86) and the pin the user types; QQ and WeChat login are offered below.
 */
class PinCodeLoginActivity : BaseActivity() {
    /**
     * Set in onCreate with the 86 prefix; requestPinCode and the login click parse it with toLong.
     */
    var phoneNumber: String = ""
    var thirdLoginFragment: ThirdLoginFragment? = null
    private var viewModel: PhoneLoginViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activity_pincode_login)
        // A missing extra leaves just "86".
        phoneNumber = "86" + (intent.getStringExtra("phone") ?: "")
        findViewById<TextView>(R.id.login_pincode_phone).text = getString(R.string.login_pincode_sent_to, intent.getStringExtra("phone"))
        // The fragment comes from invoking ThirdLoginFragmentFactory with this activity. commitNow
        // adds it before the observers below are registered.
        supportFragmentManager.beginTransaction().replace(R.id.login_third_login_container, ThirdLoginFragmentFactory(this)()).commitNow()
        val model = ViewModelHelper.getViewModel(this, PhoneLoginViewModel::class.java)
        viewModel = model
        model.pinCodeResult.observe(this, PinCodeSendObserver(this))
        model.loginResultData.observe(this, PhoneLoginResultObserver(this))
        model.loginByCookieResult.observe(this, PinCodeVerifyObserver(this))
        val pinCodeEdit = findViewById<PinCodeEditView>(R.id.login_pincode_edit)
        // A count of 0 ends the countdown: the tips become clickable and show the get-code label.
        // Any other value shows the count and blocks taps, so 30 shows "30".
        model.countDown.observe(this, androidx.lifecycle.Observer {
            pinCodeEdit.getPincodeTips().isClickable = it == 0L
            pinCodeEdit.getPincodeTips().text = if (it == 0L) getString(R.string.login_get_pincode) else it.toString()
        })
        pinCodeEdit.getPincodeTips().setOnClickListener { requestPinCode() }
        findViewById<View>(R.id.login_button_login).setOnClickListener {
            // An invalid pin only shows a toast; nothing is sent.
            if (!pinCodeEdit.mIsPinCodeValid) {
                ToastUtils.show(getString(R.string.login_pincode_error))
                return@setOnClickListener
            }
            showProgress(R.string.login_process_loading)
            // toInt drops leading zeros of the typed pin, so 0123 is sent as 123.
            model.loginByPinCode(phoneNumber.toLong(), pinCodeEdit.getEtPincode().text.toString().toInt())
        }
        // The first code is requested as soon as the page opens, without a tap.
        requestPinCode()
    }

    private fun requestPinCode() {
        // Shown for every request, both the automatic one and each resend.
        showProgress(R.string.login_loading)
        viewModel?.getPinCode(phoneNumber.toLong(), true)
    }

    fun hideLoading() {
        hideProgress()
    }

    fun showErrorInfo(errorInfo: String) {
        // showErrorMessage returns Unit, never null, so the toast appears only when there is no
        // fragment reference.
        thirdLoginFragment?.showErrorMessage(errorInfo) ?: ToastUtils.show(errorInfo)
    }

    /** A login that needs a further step (426) goes on as a third-party one does. */
    fun handleNextStep(loginResultData: LoginResultData) {
        // Does nothing while thirdLoginFragment is null.
        thirdLoginFragment?.handleNextStep(loginResultData)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Activity results go straight to this page's view model.
        viewModel?.onActivityResult(requestCode, resultCode, data)
    }
}
