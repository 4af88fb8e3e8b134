package sg.bigo.cupid.featurelogin

import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.servicesettingapi.LivingAuthService
import sg.bigo.cupid.statis.login.LoginStatReport
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

class QqLoginClickListener(private val activity: LoginActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        AppMethodBeat.i(44027)
        Log.i("LoginActivity", "qqLogin button click")
        // Login starts only after the auth check passes; otherwise only the auth flow starts.
        if (!ServiceLocator.getInstance(LivingAuthService::class.java)
                .isAuthPassed(activity, 0)) {
            ServiceLocator.getInstance(LivingAuthService::class.java)
                .startAuth(activity, 0,
                    1, activity.getDismissListener())
        } else {
            activity.getLoginViewModel()?.startQQLogin()
        }
        // Reported on every click, whether login or the auth flow was started.
        LoginStatReport.CLICK_QQ_BUTTON.StatItem(ThirdPartyAccountType = 3).report()
        AppMethodBeat.o(44027)
    }
}
