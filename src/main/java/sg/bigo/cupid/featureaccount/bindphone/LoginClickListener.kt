/*
 * Handles taps on the bind-phone button by checking the phone field, then passing the phone number
 * and PIN code to the activity's view model for PIN-code binding, or reporting failure to the
 * activity when they won't parse.
 */
package sg.bigo.cupid.featureaccount.bindphone

import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.featureaccount.R
import sg.bigo.cupid.serviceaccountapi.bean.BindPhoneAuthType
import sg.bigo.cupid.widget.edittext.PhoneEditView
import sg.bigo.cupid.widget.edittext.PinCodeEditView
import sg.bigo.log.Log

internal class LoginClickListener(private val activity: BindPhoneActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // Every exit path must close this trace with the matching AppMethodBeat.o call, including
        // the early return.
        AppMethodBeat.i(47562)
        if (!(activity.findViewById<View>(R.id.phone_edit) as PhoneEditView).mIsPhoneValid) {
            ToastUtils.show("手机号码无效，请输入11位有效手机号码")
            AppMethodBeat.o(47562)
            return
        }

        // A null text becomes "86null", which fails toLong and lands in the catch below.
        val phoneNum = (activity.findViewById<View>(R.id.phone_edit) as PhoneEditView).getEtPhoneNumber().getText()?.toString()
        val pinCode = (activity.findViewById<View>(R.id.pincode_edit) as PinCodeEditView).getEtPincode().text.toString()
        try {
            // The phone number is sent with the China country code in front
            BindPhoneActivity.getViewModel(activity)?.bindPhone(("86" + phoneNum).toLong(), pinCode.toInt(), BindPhoneAuthType.PINCODE.authType, "", "", "")
        } catch (e: NumberFormatException) {
            Log.e("BindPhoneActivity", "login_button_login click happen NumberFormatException")
            ToastUtils.show("手机号码无效，请输入11位有效手机号码")
            activity.onLoginFailed()
        }
        AppMethodBeat.o(47562)
    }
}
