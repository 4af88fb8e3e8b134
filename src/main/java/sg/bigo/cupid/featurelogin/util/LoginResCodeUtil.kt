package sg.bigo.cupid.featurelogin.util

import sg.bigo.common.AppContext
import sg.bigo.cupid.featurelogin.R

/**
 * The texts of the login server's result codes that the login screens explain; an empty string
 * for any other code, whose callers then show the code itself.
 */
object LoginResCodeUtil {
    /** A login or bind result: 521 is a wrong pin code. */
    @JvmStatic
    fun getErrorString(resCode: Int?): String = when (resCode) {
        521 -> AppContext.getApplicationContext().getString(R.string.login_pincode_error)
        else -> ""
    }

    /** A pin-code request's result: 400 is a phone number the server refuses, 429 too many requests. */
    @JvmStatic
    fun getPinCodeErrorMsg(resCode: Int): String = when (resCode) {
        400 -> AppContext.getApplicationContext().getString(R.string.login_phone_invalid)
        429 -> AppContext.getApplicationContext().getString(R.string.login_pincode_too_often)
        else -> ""
    }
}
