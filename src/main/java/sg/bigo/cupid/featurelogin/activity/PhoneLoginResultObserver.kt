/*
 * Reacts to a phone login result for PinCodeLoginActivity by always hiding the loading state and
 * then branching on resCode. On 200 it saves the phone number, routes to the main page in a new
 * cleared task and finishes the activity. On 426 it passes the result to the activity's next-step
 * handler. Any other result shows an error. Every branch ends by reporting a status.
 */
package sg.bigo.cupid.featurelogin.activity

import androidx.lifecycle.Observer
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.featurelogin.R
import sg.bigo.cupid.featurelogin.util.LoginResCodeUtil
import sg.bigo.cupid.serviceloginapi.bean.LoginResultData
import sg.bigo.cupid.pref.UserPrefs
import sg.bigo.cupid.statis.login.LoginStatReport
import sg.bigo.log.Log
import sg.bigo.mobile.android.srouter.api.SRouter

internal class PhoneLoginResultObserver(private val activity: PinCodeLoginActivity) : Observer<LoginResultData> {

    override fun onChanged(loginResultData: LoginResultData?) {
        AppMethodBeat.i(44181)
        activity.hideLoading()
        // A null result gives a null resCode, which falls into the error branch below.
        val resCode: Int? = loginResultData?.resCode
        if (resCode != null && resCode == 200) {
            Log.i("PinCodeLoginActivity", "phone login success, loginResultData: $loginResultData")
            try {
                // If the phone number does not parse as a Long, the failure is only logged and
                // login still goes ahead.
                UserPrefs.getInstance().setLastPhoneNum(activity.phoneNumber.toLong())
            } catch (e: NumberFormatException) {
                Log.e("PinCodeLoginActivity", "save lastPhoneNo happen NumberFormatException")
            }
            SRouter.getInstance()
            val intentRequest = SRouter.getInstance().route("/cupid/mainpage/main")
            // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
            intentRequest.intent.flags = 268468224
            intentRequest.navigate(activity)
            activity.finish()
            LoginStatReport.CLICK_PHONE_PINCODE_LOGIN_BUTTON.Event(mStatus = 1).report()
        } else {
            // The log marks 426 as needing a next step, so this code skips the error display and
            // reports success status 1.
            if (resCode == null || resCode != 426) {
                Log.e("PinCodeLoginActivity", "phone login error, loginResultData: $loginResultData")
                val errorInfo = loginResultData?.errorInfo
                if (errorInfo != null) {
                    activity.showErrorInfo(errorInfo)
                } else {
                    // This runs only when there is no errorInfo. It uses the mapped message if it
                    // is non-empty; otherwise it uses a generic string formatted with the raw
                    // code, which is null when the whole result was null.
                    val errorString: CharSequence = LoginResCodeUtil.getErrorString(loginResultData?.resCode)
                    if (errorString.length > 0) {
                        ToastUtils.show(errorString)
                    } else {
                        ToastUtils.show(activity.getString(R.string.login_login_fail_with_rescode, loginResultData?.resCode))
                    }
                }
                // Maps the code to a report status: 521 gives 2, 430 gives 3, 453 gives 4, and any
                // other code, including null, gives 5.
                LoginStatReport.CLICK_PHONE_PINCODE_LOGIN_BUTTON.Event(mStatus = if (resCode != null && resCode == 521) 2 else if (resCode != null && resCode == 453) 4 else if (resCode != null && resCode == 430) 3 else 5).report()
            } else {
                Log.i("PinCodeLoginActivity", "phone loginResultData return resCode:426, need to do next step")
                activity.handleNextStep(loginResultData)
                LoginStatReport.CLICK_PHONE_PINCODE_LOGIN_BUTTON.Event(mStatus = 1).report()
            }
        }
        AppMethodBeat.o(44181)
    }
}
