/*
 * Handles the bind button. It stops with a toast when the phone view reports an invalid number.
 * Otherwise it shows a binding loader and requests bindPhone from the view model.
 * BindPhoneResultObserver hides that loader once a result arrives, or this method hides it here if
 * parsing fails.
 */
package sg.bigo.cupid.featurelogin.activity

import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.featurelogin.R
import sg.bigo.cupid.widget.edittext.PhoneEditView
import sg.bigo.cupid.widget.edittext.PinCodeEditView
import sg.bigo.log.Log
import sg.bigo.common.ToastUtils

internal class LoginButtonClickListener(private val activity: BindPhoneActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        AppMethodBeat.i(44140)

        if (!activity.findViewById<PhoneEditView>(R.id.login_phone_edit).mIsPhoneValid) {
            ToastUtils.showToast("手机号码无效，请输入11位有效手机号码")
            // The trace marker is closed on this early return too, so each i call keeps its
            // matching o.
            AppMethodBeat.o(44140)
            return
        }
        val phoneStr = activity.findViewById<PhoneEditView>(R.id.login_phone_edit).getEtPhoneNumber().text?.toString()
        val pinCodeStr = activity.findViewById<PinCodeEditView>(R.id.login_pincode_edit).getEtPincode().text.toString()
        activity.showLoading(R.string.login_binding)
        try {
            // phone number is prefixed with the China country code
            val phoneNumber: Long = "86$phoneStr".toLong()
            // The arguments are in the same order as in ConfirmBindClick, except for 0 in the
            // seventh position.
            activity.viewModel?.bindPhone(activity.nextStepData.account,
                    activity.nextStepData.uid, activity.nextStepData.tempCookie,
                    phoneNumber, pinCodeStr.toInt(), activity.authType, 0, 0, "", "", "".toByteArray(), "")
        } catch (e: NumberFormatException) {
            Log.e("BindPhoneActivity", "login_button_login click happen NumberFormatException")
            ToastUtils.showToast("手机号码无效，请输入11位有效手机号码")
            // No request was sent, so no result will arrive to hide the loader. It has to be
            // hidden here.
            activity.hideLoading()
        }
        AppMethodBeat.o(44140)
    }
}
