/*
 * Handles a login result code. Any value other than 200, null included, shows a failure toast
 * formatted with that value. A code of 200 routes to the main page in a new task and finishes this
 * activity.
 */
package sg.bigo.cupid.featurelogin.activity

import android.content.Intent
import androidx.lifecycle.Observer
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.featurelogin.R
import sg.bigo.mobile.android.srouter.api.SRouter
import sg.bigo.common.ToastUtils

internal class LoginResultObserver(private val activity: BindPhoneActivity) : Observer<Int?> {
    override fun onChanged(resCode: Int?) {
        AppMethodBeat.i(44144)
        if (resCode == null || resCode != 200) {
            ToastUtils.showToast(activity.getString(R.string.login_login_fail_with_rescode, resCode))
        } else {
            SRouter.getInstance()
            val intentRequest = SRouter.getInstance().route("/cupid/mainpage/main")
            // Setting both flags clears the existing task, so the main page becomes its root and
            // back does not return to this activity.
            intentRequest.intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intentRequest.navigate(activity)
            activity.finish()
        }
        AppMethodBeat.o(44144)
    }
}
