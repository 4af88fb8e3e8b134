package sg.bigo.cupid.serviceaccount.bindphone

import android.app.Activity
import sg.bigo.cupid.featurelogin.onelogin.OneLoginUtils
import sg.bigo.cupid.serviceloginapi.callback.ActionCallback

/**
 * Starts a phone bind with the carrier's one-tap login (request type 2); its token, or its lack,
 * reaches [ActionCallback].
 */
object BindPhoneHelper {
    @JvmStatic
    fun startBindPhone(activity: Activity, callback: ActionCallback, isDialog: Boolean) {
        OneLoginUtils(activity, callback).startOneLogin(2)
    }
}
