/*
 * Shows the phone-number form, checks the number on Next and routes to the pin-code page with it.
 * The QQ and WeChat area is a ThirdLoginFragment added at creation, and activity results are
 * relayed to that fragment's view model.
 */
package sg.bigo.cupid.featurelogin

import android.content.Intent
import android.os.Bundle
import android.view.View
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.ui.BaseActivity
import sg.bigo.cupid.widget.edittext.PhoneEditView
import sg.bigo.mobile.android.srouter.api.SRouter

/**
 * The phone login page (route /login/loginpage/phonelogin): the user types the phone number and
 * goes on to the pin-code page with it; QQ and WeChat login are offered below (ThirdLoginFragment).
 */
class PhoneLoginActivity : BaseActivity() {
    private var thirdLoginFragment: ThirdLoginFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activity_phone_login)
        // commitNow attaches the fragment before onCreate returns. The reference is kept only to
        // forward activity results.
        thirdLoginFragment = ThirdLoginFragment().also {
            supportFragmentManager.beginTransaction().replace(R.id.login_third_login_container, it).commitNow()
        }
        findViewById<View>(R.id.login_button_next).setOnClickListener {
            val phoneEdit = findViewById<PhoneEditView>(R.id.login_phone_edit)
            if (!phoneEdit.mIsPhoneValid) {
                ToastUtils.show(getString(R.string.login_phone_invalid))
                return@setOnClickListener
            }
            // The number is sent without a country code; the pin-code page adds 86.
            SRouter.getInstance().route("/login/loginpage/pincodeloginactivity")
                .withString("phone", phoneEdit.getEtPhoneNumber().text.toString())
                .navigate(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // phoneLoginViewModel stays null until the fragment's view is created, so earlier results
        // are dropped.
        thirdLoginFragment?.phoneLoginViewModel?.onActivityResult(requestCode, resultCode, data)
    }
}
