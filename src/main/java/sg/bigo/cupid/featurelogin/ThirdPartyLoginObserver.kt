package sg.bigo.cupid.featurelogin

import android.content.Intent
import androidx.lifecycle.Observer
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.featurelogin.util.LoginResCodeUtil
import sg.bigo.cupid.serviceloginapi.bean.LoginResultData
import sg.bigo.log.Log
import sg.bigo.mobile.android.srouter.api.SRouter

class ThirdPartyLoginObserver(private val activity: LoginActivity) : Observer<Any> {

    override fun onChanged(result: Any?) {
        AppMethodBeat.i(44029)
        // A null result goes to the error branch; a value of another type throws on this cast.
        val resultData = result as LoginResultData?
        when (resultData?.resCode) {
            200 -> {
                Log.i("LoginActivity", "thirdPartyLoginResult success")
                val intentRequest = SRouter.getInstance()
                    .route("/cupid/mainpage/main")
                // Clear the task so back cannot return to login.
                intentRequest.intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                intentRequest.navigate(activity)
                activity.finish()
            }
            // Not a failure: the activity continues to the next step.
            426 -> {
                Log.i("LoginActivity", "thirdPartyLoginResult return resCode:426, need to do next step")
                activity.doNextStep(resultData)
            }
            else -> {
                Log.e("LoginActivity", "thirdPartyLoginResult error : $resultData")
                val errorInfo = resultData?.errorInfo
                // Server-given error info is shown as a dialog instead of a toast.
                if (errorInfo != null) {
                    activity.showErrorDialog(errorInfo)
                } else {
                    val errCodeText = LoginResCodeUtil.getErrorString(resultData?.resCode)
                    if (errCodeText.isNotEmpty()) {
                        ToastUtils.showToast(errCodeText)
                    } else if (resultData?.resCode == 23) {
                        ToastUtils.showToast(activity.getString(R.string.login_third_party_login_auth_fail))
                    } else {
                        ToastUtils.showToast(activity.getString(R.string.login_third_party_login_fail_with_rescode,
                            resultData?.resCode))
                    }
                }
                // After a failed phone login, also open the pin-code login page.
                if (activity.getLoginViewModel()?.authType == 1) {
                    ToastUtils.showToast(activity.getString(R.string.login_use_pincode_login))
                    SRouter.getInstance().route("/login/loginpage/phonelogin").navigate(activity)
                }
            }
        }
        // Reported for every result, null included.
        activity.reportLoginStat(resultData?.resCode)
        AppMethodBeat.o(44029)
    }
}
