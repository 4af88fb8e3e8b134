package sg.bigo.cupid.featurelogin

import android.content.Intent
import androidx.lifecycle.Observer
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.serviceloginapi.bean.LoginResultData
import sg.bigo.cupid.featurelogin.util.LoginResCodeUtil
import sg.bigo.common.ToastUtils
import sg.bigo.log.Log
import sg.bigo.mobile.android.srouter.api.SRouter

class ThirdPartyLoginObserver(private val fragment: ThirdLoginFragment) : Observer<LoginResultData> {
    override fun onChanged(t: LoginResultData?) {
        AppMethodBeat.i(44108)
        val resCode: Int? = t?.resCode
        // On 200 the main page starts in a new task that clears the login stack, then this
        // activity finishes.
        if (resCode != null && resCode == 200) {
            Log.i("ThirdLoginFragment", "thirdPartyLoginResult success")
            SRouter.getInstance().route("/cupid/mainpage/main").apply {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }.navigate(fragment)
            fragment.activity?.finish()
        } else if (resCode != null && resCode == 426) {
            // a further step is required
            Log.i("ThirdLoginFragment", "thirdPartyLoginResult return resCode:426, need to do next step")
            fragment.handleNextStep(t)
        } else {
            Log.e("ThirdLoginFragment", "thirdPartyLoginResult error: $t")
            // Message priority: server errorInfo, then the mapped resCode text, then a fixed text
            // for 23, else a generic one quoting resCode.
            if (t?.errorInfo != null) {
                fragment.showErrorMessage(t.errorInfo)
            } else {
                val errorMsg = LoginResCodeUtil.getErrorString(t?.resCode)
                if (errorMsg.isNotEmpty()) {
                    ToastUtils.show(errorMsg)
                } else {
                    if (t != null && t.resCode == 23) {
                        ToastUtils.show(fragment.getString(R.string.login_third_party_login_auth_fail))
                    } else {
                        ToastUtils.show(fragment.getString(R.string.login_third_party_login_fail_with_rescode, t?.resCode))
                    }
                }
            }
            // Without a view model this returns early but still closes the trace pair; authType 1
            // also redirects to phone login.
            val authType = fragment.phoneLoginViewModel?.authType ?: return AppMethodBeat.o(44108)
            if (authType == 1) {
                ToastUtils.show(fragment.getString(R.string.login_use_pincode_login))
                SRouter.getInstance().route("/login/loginpage/phonelogin").navigate(fragment.context)
            }
        }
        AppMethodBeat.o(44108)
    }
}
