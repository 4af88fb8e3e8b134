/*
 * Observes a login result code. On 200 it opens the main page through SRouter and closes the login
 * activity; any other code, including null, shows a failure toast containing that code.
 */
package sg.bigo.cupid.featurelogin

import android.content.Intent

import androidx.lifecycle.Observer

import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.common.ToastUtils
import sg.bigo.mobile.android.srouter.api.SRouter

internal class LoginSuccessObserver(val activity: LoginActivity) : Observer<Int?> {
    override fun onChanged(resCode: Int?) {
        AppMethodBeat.i(44034);
        if (resCode == 200) {
            val intentRequest = SRouter.getInstance().route("/cupid/mainpage/main")
            val intent = intentRequest.intent
            // NEW_TASK combined with CLEAR_TASK drops the existing task, so Back from the main
            // page does not return to login.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intentRequest.navigate(activity)
            activity.finish()
        } else {
            ToastUtils.show(
                activity.getString(
                    R.string.login_login_fail_with_rescode,
                    resCode
                )
            )
        }
        AppMethodBeat.o(44034);
    }
}
