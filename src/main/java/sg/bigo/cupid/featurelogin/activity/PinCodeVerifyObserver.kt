/*
 * Acts on a pin-code verify result. Only 200 routes to the main page in a new cleared task and
 * finishes the activity. Null or any other code shows a failure toast containing that code.
 */
package sg.bigo.cupid.featurelogin.activity

import androidx.lifecycle.Observer
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.featurelogin.R
import sg.bigo.mobile.android.srouter.api.SRouter

internal class PinCodeVerifyObserver(private val activity: PinCodeLoginActivity) : Observer<Int> {

    override fun onChanged(num: Int?) {
        AppMethodBeat.i(44182)
        // Neither branch here hides the loading state.
        if (num == null || num != 200) {
            ToastUtils.show(activity.getString(R.string.login_login_fail_with_rescode, num))
        } else {
            SRouter.getInstance()
            val intentRequest = SRouter.getInstance().route("/cupid/mainpage/main")
            // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
            intentRequest.intent.flags = 268468224
            intentRequest.navigate(activity)
            activity.finish()
        }
        AppMethodBeat.o(44182)
    }
}
