/*
 * Handles the phone login button. It first asks LivingAuthService whether authorization is granted
 * and, if not, requests it with the activity's dismiss listener. Once authorization is granted, it
 * shows progress, sets auth type 1 and starts one-tap login. The click is reported in either case.
 */
package sg.bigo.cupid.featurelogin

import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.servicesettingapi.LivingAuthService
import sg.bigo.cupid.statis.login.LoginStatReport
import sg.bigo.mobile.android.factory.ServiceLocator

class PhoneLoginClickListener(private val activity: LoginActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        AppMethodBeat.i(44026)
        if (!ServiceLocator.getInstance(LivingAuthService::class.java)
                .checkAuth(activity, 0)) {
            ServiceLocator.getInstance(LivingAuthService::class.java)
                .requestAuth(activity, 0, 1,
                    activity.getDismissListener())
        } else {
            activity.showProgress(R.string.login_loading)
            // Auth type 1 is what ThirdPartyLoginObserver checks after a failed login to suggest
            // pin-code phone login instead.
            activity.getLoginViewModel()?.setAuthType(1)
            activity.getOneLoginUtils()?.startOneLogin(1)
        }
        LoginStatReport.CLICK_PHONE_LOGIN_BUTTON.Event().report()
        AppMethodBeat.o(44026)
    }
}
