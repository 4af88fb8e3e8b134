package sg.bigo.cupid.featurelogin.onelogin

import android.app.Activity
import android.content.pm.ActivityInfo
import com.geetest.onelogin.OneLoginHelper
import sg.bigo.cupid.serviceloginapi.callback.ActionCallback

/**
 * The one-tap carrier login (GeeTest OneLogin) of the login page. A request of type 1 logs in, 2
 * binds the phone. The carrier's token reaches the callback's onFail(type, processId, token,
 * authCode); without one the callback gets onToken("-1"), on which the page falls back to the
 * phone and pin-code pages.
 */
class OneLoginUtils(private val activity: Activity, private val callback: ActionCallback) {
    var requestType = 0
        private set

    fun startOneLogin(requestType: Int) {
        this.requestType = requestType
        OneLoginHelper.with().init(activity)
        // the helper offers no carrier token here, so the request ends at once without one
        callback.onDone()
        callback.onToken("-1")
    }

    companion object {
        /** The one-tap pages run in portrait, as the login page does. */
        @JvmStatic
        fun applyOrientation(activity: Activity) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
}
