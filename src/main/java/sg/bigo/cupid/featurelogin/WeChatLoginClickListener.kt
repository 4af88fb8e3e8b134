/*
 * Starts WeChat login from either LoginActivity or ThirdLoginFragment, depending on which public
 * constructor built the listener. On the activity path, a click checks authorization through
 * LivingAuthService and requests it if missing, calling startWeChatLogin only once authorization
 * is granted. The fragment path calls startWeChatLogin on the fragment's phoneLoginViewModel
 * directly. Each path reports its own click event.
 */
package sg.bigo.cupid.featurelogin

import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.servicesettingapi.LivingAuthService
import sg.bigo.cupid.statis.login.LoginStatReport
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

class WeChatLoginClickListener private constructor(private val host: LoginActivity?, private val fragment: ThirdLoginFragment?) : View.OnClickListener {
    constructor(activity: LoginActivity) : this(activity, null)

    /** The same handling on the third-party login panel (ThirdLoginFragment). */
    constructor(fragment: ThirdLoginFragment) : this(null, fragment)

    override fun onClick(v: View?) {
        // A null host means the fragment constructor was used, so fragment is set and the !!
        // cannot fail.
        val activity = host ?: return onClick(fragment!!, v)
        AppMethodBeat.i(44028)
        Log.i("LoginActivity", "weChatLogin button click")
        if (!ServiceLocator.getInstance(LivingAuthService::class.java)
                .checkAuth(activity, 0)) {
            ServiceLocator.getInstance(LivingAuthService::class.java)
                .requestAuth(activity, 0,
                    1, activity.getDismissListener())
        } else {
            activity.getLoginViewModel()?.startWeChatLogin()
        }
        // Reported whether or not authorization was granted, always with account type 3.
        LoginStatReport.CLICK_WECHAT_BUTTON.Event(ThirdPartyAccountType = 3).report()
        AppMethodBeat.o(44028)
    }

    private fun onClick(fragment: ThirdLoginFragment, v: View?) {
        AppMethodBeat.i(44105)
        Log.i("ThirdLoginFragment", "weChatLogin button click")
        // Nothing starts if the fragment's view model is null, but the click is still reported
        // below.
        fragment.phoneLoginViewModel?.startWeChatLogin()
        // Source is 1 when the fragment sits in PhoneLoginActivity and 2 otherwise, including when
        // activity is null.
        val source = if (fragment.activity is PhoneLoginActivity) 1 else 2      // 1: phone login page, 2: elsewhere
        LoginStatReport.CLICK_PHONE_PAGE_WECHAT_BUTTON.Event(
                mSource = source
        ).report()
        AppMethodBeat.o(44105)
    }
}
