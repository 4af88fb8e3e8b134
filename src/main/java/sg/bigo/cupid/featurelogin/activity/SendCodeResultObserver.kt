/*
 * Shows the outcome of a pin code send request as a toast. A code of 200 gives the success string.
 * Other codes give a mapped message, or a fallback text with the code when the mapping is empty. A
 * null code shows nothing.
 */
package sg.bigo.cupid.featurelogin.activity

import androidx.lifecycle.Observer
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.featurelogin.R
import sg.bigo.cupid.featurelogin.util.LoginResCodeUtil
import sg.bigo.common.ToastUtils

internal class SendCodeResultObserver(private val activity: BindPhoneActivity) : Observer<Int?> {
    override fun onChanged(resCode: Int?) {
        AppMethodBeat.i(44142)
        resCode?.let {
            if (it == 200) {
                ToastUtils.showToast(activity.getString(R.string.common_pincode_send_success))
            } else {
                val msg: CharSequence = LoginResCodeUtil.getPinCodeErrorMsg(it)
                if (msg.isNotEmpty()) {
                    ToastUtils.showToast(msg)
                } else {
                    ToastUtils.showToast("获取验证码失败，错误码: $it")
                }
            }
        }
        AppMethodBeat.o(44142)
    }
}
