/*
 * Shows the result of a pin-code send request as a toast. A code of 200 shows the success string.
 * Any other code shows the mapped error message or, if that is empty, a fallback text that
 * includes the code.
 */
package sg.bigo.cupid.featurelogin.activity

import androidx.lifecycle.Observer
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.featurelogin.R
import sg.bigo.cupid.featurelogin.util.LoginResCodeUtil

internal class PinCodeSendObserver(private val activity: PinCodeLoginActivity) : Observer<Int> {

    override fun onChanged(num: Int?) {
        AppMethodBeat.i(44180)
        // A null code returns early and does not hide the loading state.
        if (num == null) {
            AppMethodBeat.o(44180)
            return
        }
        activity.hideLoading()
        if (num == 200) {
            ToastUtils.show(activity.getString(R.string.common_pincode_send_success))
        } else {
            val pinCodeErrorMsg: CharSequence = LoginResCodeUtil.getPinCodeErrorMsg(num)
            if (pinCodeErrorMsg.length > 0) {
                ToastUtils.show(pinCodeErrorMsg)
            } else {
                ToastUtils.show("获取验证码失败，错误码: $num")
            }
        }
        AppMethodBeat.o(44180)
    }
}
