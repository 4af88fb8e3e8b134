/*
 * Asks the LoginService from ServiceLocator to log out on the server. On a 200 result it writes a
 * running status and a zero uid to AppPrefs before calling loginOut. Any other result code is
 * passed to loginOutFail.
 */
package sg.bigo.cupid.featuresetting.util

import sg.bigo.cupid.pref.AppPrefs
import sg.bigo.cupid.serviceloginapi.LoginService
import sg.bigo.mobile.android.factory.ServiceLocator

object LoginUtils {
    @JvmStatic
    fun loginOut(callback: LoginOutCallback) {
        // If no LoginService is registered, the method returns without calling either callback.
        val loginService = ServiceLocator.getInstance(LoginService::class.java) ?: return
        loginService.logoutFromServer {
            // 200 means the logout succeeded
            if (it == 200) {
                AppPrefs.getInstance().setRunningStatus(3)
                AppPrefs.getInstance().setUid(0)
                callback.loginOut()
            } else {
                callback.loginOutFail(it)
            }
        }
    }


    interface LoginOutCallback {
        fun loginOut()
        fun loginOutFail(resCode: Int)
    }
}
