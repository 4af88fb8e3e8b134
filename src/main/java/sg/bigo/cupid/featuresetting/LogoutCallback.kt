/*
 * Handles the result of a logout request made through LoginUtils for SettingActivity. On success
 * it broadcasts a local logout event, opens the login page as a fresh task and closes the settings
 * screen; on failure it only shows a toast with the error code.
 */
package sg.bigo.cupid.featuresetting

import android.content.Intent
import android.widget.Toast
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.AppContext
import sg.bigo.cupid.eventbus.EventBusFactory
import sg.bigo.cupid.featuresetting.util.LoginUtils
import sg.bigo.mobile.android.srouter.api.SRouter

internal class LogoutCallback(private val activity: SettingActivity) : LoginUtils.LoginOutCallback {
    override fun loginOut() {
        AppMethodBeat.i(44749)
        // The broadcast goes out before navigation, so listeners hear about the logout while the
        // settings screen still exists.
        EventBusFactory.getBroadcastBus().post("sg.bigo.cupid.action.LOCAL_LOGOUT", null)
        SRouter.getInstance()
        val intentRequest = SRouter.getInstance().route("/login/loginpage")
        // Clearing the task removes every existing activity, so Back from the login page cannot
        // return to logged-in screens.
        intentRequest.intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intentRequest.navigate(activity)
        activity.finish()
        AppMethodBeat.o(44749)
    }

    override fun loginOutFail(resCode: Int) {
        AppMethodBeat.i(44750)
        // Uses the application context, so the toast does not depend on the activity still being
        // alive.
        Toast.makeText(
            AppContext.getApplicationContext(),
            "退出登录失败，错误码：$resCode",
            Toast.LENGTH_LONG
        )
        .show()
        AppMethodBeat.o(44750)
    }
}
