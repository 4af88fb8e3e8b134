/*
 * Drives the pin code tips label from an observed countdown value. A nonzero value shows a text
 * containing the remaining count in grey and makes the label unclickable. A value of 0 restores a
 * fixed text in another colour and makes the label clickable again.
 */
package sg.bigo.cupid.featurelogin.activity

import android.graphics.Color
import androidx.lifecycle.Observer
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.featurelogin.R
import sg.bigo.cupid.widget.edittext.PinCodeEditView

internal class PincodeTipsObserver(private val activity: BindPhoneActivity) : Observer<Long> {
    override fun onChanged(t: Long?) {
        AppMethodBeat.i(44141)
        // Null also takes this branch, so the label stays disabled until a 0 is observed.
        if (t == null || t != 0L) {
            // The view is looked up again for each property. The safe calls leave the label
            // untouched if the view or its tips are absent.
            activity.findViewById<PinCodeEditView>(R.id.login_pincode_edit)?.getPincodeTips()?.text = "重新获取$t"

            activity.findViewById<PinCodeEditView>(R.id.login_pincode_edit)?.getPincodeTips()?.setTextColor(Color.parseColor("#ffb7b7b7"))
            activity.findViewById<PinCodeEditView>(R.id.login_pincode_edit)?.getPincodeTips()?.isClickable = false
        } else {
            activity.findViewById<PinCodeEditView>(R.id.login_pincode_edit)?.getPincodeTips()?.text = "获取验证码"
            activity.findViewById<PinCodeEditView>(R.id.login_pincode_edit)?.getPincodeTips()?.setTextColor(Color.parseColor("#fffc3d6a"))
            activity.findViewById<PinCodeEditView>(R.id.login_pincode_edit)?.getPincodeTips()?.isClickable = true
        }
        AppMethodBeat.o(44141)
    }
}
