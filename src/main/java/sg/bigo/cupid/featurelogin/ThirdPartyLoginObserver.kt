/*
 * Routes a third-party login result by LoginResultData.resCode. A code of 200 opens the main page
 * in a fresh task and finishes the login screen, and 426 hands the result to the host for a
 * further step. Anything else, including a null result, shows an error and may redirect to
 * pin-code phone login. The activity path reports a login statistic for every result, while the
 * fragment path reports none.
 */
package sg.bigo.cupid.featurelogin

import android.content.Intent
import androidx.lifecycle.Observer
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.featurelogin.util.LoginResCodeUtil
import sg.bigo.cupid.serviceloginapi.bean.LoginResultData
import sg.bigo.log.Log
import sg.bigo.mobile.android.srouter.api.SRouter

class ThirdPartyLoginObserver private constructor(private val host: LoginActivity?, private val fragment: ThirdLoginFragment?) : Observer<Any> {
    constructor(activity: LoginActivity) : this(activity, null)

    /** The same handling on the third-party login panel (ThirdLoginFragment). */
    constructor(fragment: ThirdLoginFragment) : this(null, fragment)

    override fun onChanged(result: Any?) {
        val activity = host ?: return onChanged(fragment!!, result)
        AppMethodBeat.i(44029)
        // The cast accepts null, so a null value reaches the else branch with a null resCode.
        val resultData = result as LoginResultData?
        when (resultData?.resCode) {
            200 -> {
                Log.i("LoginActivity", "thirdPartyLoginResult success")
                val intentRequest = SRouter.getInstance()
                    .route("/cupid/mainpage/main")
                // NEW_TASK together with CLEAR_TASK removes the existing task's screens, so Back
                // from the main page does not return to login.
                intentRequest.intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                intentRequest.navigate(activity)
                activity.finish()
            }
            426 -> {
                Log.i("LoginActivity", "thirdPartyLoginResult return resCode:426, need to do next step")
                // resCode 426 can only come from a non-null resultData, so doNextStep receives a
                // real result.
                activity.doNextStep(resultData)
            }
            else -> {
                Log.e("LoginActivity", "thirdPartyLoginResult error : $resultData")
                // The error display follows a fixed order. A server-supplied errorInfo shows as a
                // dialog; failing that, LoginResCodeUtil's text for the code shows as a toast.
                // Code 23 then gets the auth-fail text, and any other code gets the generic text
                // with the code filled in, for example 500 when no mapped text exists.
                val errorInfo = resultData?.errorInfo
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
                // Auth type 1 is set by PhoneLoginClickListener, so a failed phone login attempt
                // is followed by a hint and a jump to pin-code phone login.
                if (activity.getLoginViewModel()?.authType == 1) {
                    ToastUtils.showToast(activity.getString(R.string.login_use_pincode_login))
                    SRouter.getInstance().route("/login/loginpage/phonelogin").navigate(activity)
                }
            }
        }
        // Runs after every branch, including success after the activity has already called finish.
        activity.reportLoginStat(resultData?.resCode)
        AppMethodBeat.o(44029)
    }

    /**
     * The fragment variant navigates from the fragment and finishes its host activity only if
     * attached. It hands 426 results to handleNextStep and reports no login statistic.
     */
    private fun onChanged(fragment: ThirdLoginFragment, result: Any?) {
        val resultData = result as LoginResultData?
        AppMethodBeat.i(44108)
        val resCode: Int? = resultData?.resCode
        // resCode is null when the result is null, which sends that case to the error branch.
        if (resCode != null && resCode == 200) {
            Log.i("ThirdLoginFragment", "thirdPartyLoginResult success")
            SRouter.getInstance().route("/cupid/mainpage/main").apply {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }.navigate(fragment)
            fragment.activity?.finish()
        } else if (resCode != null && resCode == 426) {
            // a further step is required
            Log.i("ThirdLoginFragment", "thirdPartyLoginResult return resCode:426, need to do next step")
            fragment.handleNextStep(resultData)
        } else {
            Log.e("ThirdLoginFragment", "thirdPartyLoginResult error: $resultData")
            // Same precedence as the activity path: errorInfo first, then the mapped text, then
            // code 23, then the generic text with the code.
            if (resultData?.errorInfo != null) {
                fragment.showErrorMessage(resultData.errorInfo)
            } else {
                val errorMsg = LoginResCodeUtil.getErrorString(resultData?.resCode)
                if (errorMsg.isNotEmpty()) {
                    ToastUtils.show(errorMsg)
                } else {
                    if (resultData != null && resultData.resCode == 23) {
                        ToastUtils.show(fragment.getString(R.string.login_third_party_login_auth_fail))
                    } else {
                        ToastUtils.show(fragment.getString(R.string.login_third_party_login_fail_with_rescode, resultData?.resCode))
                    }
                }
            }
            // If the fragment has no view model, the method exits here without the pin-code hint
            // but still closes the trace.
            val authType = fragment.phoneLoginViewModel?.authType ?: return AppMethodBeat.o(44108)
            if (authType == 1) {
                ToastUtils.show(fragment.getString(R.string.login_use_pincode_login))
                // Unlike the activity path, this navigates from the fragment's context.
                SRouter.getInstance().route("/login/loginpage/phonelogin").navigate(fragment.context)
            }
        }
        AppMethodBeat.o(44108)
    }
}
