package sg.bigo.cupid.featurelogin

import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.statis.login.LoginStatReport
import sg.bigo.log.Log

/**
 * Mirrors QqLoginClickListener, using the WeChat start call and event.
 */
class WeChatLoginClickListener(private val fragment: ThirdLoginFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        AppMethodBeat.i(44105)
        Log.i("ThirdLoginFragment", "weChatLogin button click")
        // With no view model nothing starts, yet the click is still reported.
        fragment.phoneLoginViewModel?.startWeChatLogin()
        val source = if (fragment.activity is PhoneLoginActivity) 1 else 2      // 1: phone login page, 2: elsewhere
        LoginStatReport.CLICK_PHONE_PAGE_WECHAT_BUTTON.Event(
                mSource = source
        ).send()
        AppMethodBeat.o(44105)
    }
}
