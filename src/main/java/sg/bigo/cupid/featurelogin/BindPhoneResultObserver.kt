/*
 * Reacts to the result of a phone-binding request by routing the user from the login screen and
 * logging one bind-phone click event per result. onChanged first hides the activity's progress and
 * then picks a branch from the result code. Codes 200 and 426 continue the flow and 409 asks for
 * confirmation. Code 400, or any other code including null, shows a toast and opens the bind-phone
 * screen. Each branch reports the current auth type from LoginService together with its own
 * result, status and reason values.
 */
package sg.bigo.cupid.featurelogin

import androidx.lifecycle.Observer

import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.common.ToastUtils
import sg.bigo.cupid.serviceloginapi.LoginService
import sg.bigo.cupid.serviceloginapi.bean.LoginResultData
import sg.bigo.cupid.statis.login.LoginStatReport
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

internal class BindPhoneResultObserver(val activity: LoginActivity) : Observer<LoginResultData?> {
    override fun onChanged(loginResultData: LoginResultData?) {
        AppMethodBeat.i(44033);
        Log.i(
            "LoginActivity",
            "bindPhoneResult observe loginresultdata $loginResultData"
        )
        activity.hideProgress()
        // A null result gives a null code, which matches no constant and so falls to the else
        // branch.
        when (loginResultData?.resCode) {
            200, 426 -> {
                activity.doNextStep(loginResultData)
                LoginStatReport.CLICK_ONELOGIN_BIND_PHONE_BUTTON
                    .Event(mSource = ServiceLocator.get(LoginService::class.java).getCurrentAuthType(), mResult = 1, mStatus = 1, mReason = 1)
                    .report()
            }
            409 -> {
                activity.showConfirmDialog(loginResultData)
                LoginStatReport.CLICK_ONELOGIN_BIND_PHONE_BUTTON
                    .Event(mSource = ServiceLocator.get(LoginService::class.java).getCurrentAuthType(), mResult = 2, mStatus = 1, mReason = 2)
                    .report()
            }
            400 -> {
                ToastUtils.show(activity.getString(R.string.login_this_phone_num_has_been_bind))
                activity.enterBindPhoneActivity(loginResultData)
                LoginStatReport.CLICK_ONELOGIN_BIND_PHONE_BUTTON
                    .Event(mSource = ServiceLocator.get(LoginService::class.java).getCurrentAuthType(), mResult = 3, mStatus = 1, mReason = 2)
                    .report()
            }
            else -> {
                ToastUtils.show(activity.getString(R.string.login_one_login_fail_tips))
                activity.enterBindPhoneActivity(loginResultData)
                val bindPhoneResult: Int
                // Failure codes map to the reported status: 521 gives 2, 430 gives 3, 453 gives 4
                // and anything else gives 5. For example, 453 reports result 1, status 4 and
                // reason 2.
                bindPhoneResult = if (loginResultData?.resCode == 521){
                    2
                } else if (loginResultData?.resCode == 453){
                   4
                } else if (loginResultData?.resCode == 430){
                   3
                } else {
                    5
                }

                LoginStatReport.CLICK_ONELOGIN_BIND_PHONE_BUTTON
                    .Event(mSource = ServiceLocator.get(LoginService::class.java).getCurrentAuthType(), mResult = 1, mStatus = bindPhoneResult, mReason = 2)
                    .report()
            }
        }
        AppMethodBeat.o(44033);
    }
}
