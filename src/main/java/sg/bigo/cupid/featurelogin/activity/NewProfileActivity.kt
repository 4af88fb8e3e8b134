/*
 * Collects a trimmed nickname, a gender from the male radio button and a birthday from the date
 * picker. These go through the ISignupProfile service that ServiceLocator returns, and on code 200
 * the account logs in by cookie with the returned uid and ticket. The loginByCookieResult observer
 * then opens the main page on 200, or shows the failing code. The progress dialog shown on Done is
 * hidden by whichever callback ends the sequence.
 */
package sg.bigo.cupid.featurelogin.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.RadioButton
import androidx.lifecycle.Observer
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featurelogin.R
import sg.bigo.cupid.featurelogin.viewmodel.PhoneLoginViewModel
import sg.bigo.cupid.serviceloginapi.ISignupProfile
import sg.bigo.cupid.ui.BaseActivity
import sg.bigo.cupid.usersystem.login.NextStepData
import sg.bigo.cupid.util.DateUtil
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.mobile.android.srouter.api.SRouter

/**
 * The new user's profile page (route /login/loginpage/newprofilepage, extra "nextStep"): the
 * nickname, gender and birthday go to the server as the sign-up profile, then the account logs in with the
 * cookie it has and the main page opens.
 */
class NewProfileActivity : BaseActivity() {
    private var nextStepData = NextStepData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activity_new_profile)
        intent.getParcelableExtra<NextStepData>("nextStep")?.let { nextStepData = it }
        val model = ViewModelHelper.getViewModel(this, PhoneLoginViewModel::class.java)
        // Registered in onCreate, so it is in place before any login can be started from the Done
        // button.
        model.loginByCookieResult.observe(this, Observer {
            hideProgress()
            if (it == 200) {
                val intentRequest = SRouter.getInstance().route("/cupid/mainpage/main")
                // NEW_TASK together with CLEAR_TASK drops the login pages from the back stack.
                intentRequest.intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                intentRequest.navigate(this)
                finish()
            } else {
                ToastUtils.show(getString(R.string.login_login_fail_with_rescode, it))
            }
        })
        findViewById<View>(R.id.login_button_done).setOnClickListener {
            val name = findViewById<EditText>(R.id.login_et_nickname).text.toString().trim()
            // An empty or blank nickname does nothing and shows no message.
            if (name.isEmpty()) {
                return@setOnClickListener
            }
            // 1 male, 0 female, as the third-party accounts give it (UserInfo.gender)
            val sex: Short = if (findViewById<RadioButton>(R.id.login_rb_male).isChecked) 1 else 0
            val birthday = findViewById<DatePicker>(R.id.login_dp_birthday)
            showProgress(R.string.login_process_loading)
            // A missing account becomes an empty string, and a missing cookie an empty byte array.
            ServiceLocator.getInstance(ISignupProfile::class.java).writeRegisterUserInfo(
                nextStepData.account ?: "", nextStepData.uid, nextStepData.tempCookie ?: ByteArray(0),
                sex, 0, DateUtil.packValues(birthday.year, birthday.month + 1, birthday.dayOfMonth), name, ""
            ) { result ->
                if (result.resCode == 200) {
                    // A reply without a ticket falls back to the cookie from the earlier step.
                    // Progress stays up until the observer above hides it.
                    model.loginByCookie(result.uid, result.ticket ?: nextStepData.tempCookie)
                } else {
                    hideProgress()
                    ToastUtils.show(getString(R.string.login_login_fail_with_rescode, result.resCode))
                }
            }
        }
    }
}
