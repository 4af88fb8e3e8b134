/*
 * Reacts to a login result code. A value of 200 opens the main page in a fresh task and finishes
 * the hosting activity; any other value, null included, shows a failure toast carrying the code.
 */
package sg.bigo.cupid.featurelogin

import android.content.Intent
import androidx.lifecycle.Observer
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ToastUtils
import sg.bigo.mobile.android.srouter.api.SRouter

class LoginResultObserver(private val fragment: ThirdLoginFragment) : Observer<Int> {
    override fun onChanged(t: Int?) {
        AppMethodBeat.i(44111)
        if (t != null && t == 200) {
            SRouter.getInstance().route("/cupid/mainpage/main").apply {
                // NEW_TASK combined with CLEAR_TASK drops the existing back stack, so pressing
                // back cannot return to login.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }.navigate(fragment)
            fragment.activity?.finish()
        } else {
            ToastUtils.show(fragment.getString(R.string.login_login_fail_with_rescode, t))
        }
        AppMethodBeat.o(44111)
    }
}
