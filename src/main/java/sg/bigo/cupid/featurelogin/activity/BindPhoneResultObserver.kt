/*
 * Handles each bind-phone result it observes. It first hides the activity's loading indicator,
 * then branches on the result code. Codes 200 and 426 pass the data to the activity's success
 * handler, 409 goes to its conflict handler, and 400 shows a fixed toast. Any other code,
 * including a null result, shows a mapped or fallback error toast. Every branch then reports one
 * CLICK_SURE_BIND_PHONE_BUTTON event, tagged with the current auth type from LoginService.
 */
package sg.bigo.cupid.featurelogin.activity

import androidx.lifecycle.Observer
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.featurelogin.util.LoginResCodeUtil
import sg.bigo.cupid.serviceloginapi.LoginService
import sg.bigo.cupid.serviceloginapi.bean.LoginResultData
import sg.bigo.cupid.statis.login.LoginStatReport
import sg.bigo.common.ToastUtils
import sg.bigo.mobile.android.factory.ServiceLocator

internal class BindPhoneResultObserver(private val activity: BindPhoneActivity) : Observer<LoginResultData?> {
    override fun onChanged(loginResultData: LoginResultData?) {
        AppMethodBeat.i(44143)
        activity.hideLoading()
        // A null result gives a null code, which matches none of the listed codes, so it falls
        // through to the else branch.
        when (loginResultData?.resCode) {
            200,
            426 -> {
                activity.onBindPhoneSuccess(loginResultData)
                LoginStatReport.CLICK_SURE_BIND_PHONE_BUTTON.Event(mSource = ServiceLocator.getInstance(LoginService::class.java).getCurrentAuthType(), mResult = 1, mStatus = 1).report()
            }
            409 -> {
                activity.onBindPhoneConflict()
                LoginStatReport.CLICK_SURE_BIND_PHONE_BUTTON.Event(mSource = ServiceLocator.getInstance(LoginService::class.java).getCurrentAuthType(), mResult = 2, mStatus = 1).report()
            }
            400 -> {
                ToastUtils.showToast("该手机号已被绑定")
                LoginStatReport.CLICK_SURE_BIND_PHONE_BUTTON.Event(mSource = ServiceLocator.getInstance(LoginService::class.java).getCurrentAuthType(), mResult = 3, mStatus = 1).report()
            }
            else -> {
                // LoginResCodeUtil supplies the text. An empty result means the code has no
                // mapping, so the fallback toast below shows the raw code instead.
                var msg: CharSequence = LoginResCodeUtil.getErrorString(loginResultData?.resCode)
                if (msg.isNotEmpty()) {
                    ToastUtils.showToast(msg)
                } else {
                    ToastUtils.showToast("绑定手机号失败，错误码 ${loginResultData?.resCode}")
                }
                // failure reason reported with the stat event
                val reason = when (loginResultData?.resCode) {
                    521 -> 2
                    430 -> 3
                    453 -> 4
                    else -> 5
                }
                LoginStatReport.CLICK_SURE_BIND_PHONE_BUTTON.Event(mSource = ServiceLocator.getInstance(LoginService::class.java).getCurrentAuthType(), mResult = 1, mStatus = reason).report()
            }
        }
        AppMethodBeat.o(44143)
    }
}
