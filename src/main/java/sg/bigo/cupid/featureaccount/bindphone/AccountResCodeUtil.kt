/*
 * Maps a pin-code request's result code to a message. Four known codes resolve to localized
 * resources, and any other non-null code falls back to a fixed text that embeds the raw number.
 */
package sg.bigo.cupid.featureaccount.bindphone

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ResourceUtils
import sg.bigo.cupid.featureaccount.R

object AccountResCodeUtil {

    fun getPinCodeErrorMsg(errorCode: Int?): String {
        AppMethodBeat.i(47552)
        val errStr = when {
            // A null code yields an empty string, not a message.
            errorCode == null -> ""
            errorCode == 525 -> ResourceUtils.getString(R.string.account_pincode_send_error)
            errorCode == 524 -> ResourceUtils.getString(R.string.account_pincode_noexit)
            errorCode == 13 -> ResourceUtils.getString(R.string.common_protocol_timeout)
            errorCode == 2 -> ResourceUtils.getString(R.string.common_network_not_capable)
            else -> "获取验证码失败，错误码: ${errorCode}"
        }
        AppMethodBeat.o(47552)
        return errStr
    }
}
