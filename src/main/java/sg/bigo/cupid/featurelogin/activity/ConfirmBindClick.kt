/*
 * Handles the confirm button of a dialog. It reads the phone number and pin code from the
 * activity's edit views and asks the view model to bind them. Unlike LoginButtonClickListener, it
 * passes 1 instead of 0 as the seventh bindPhone argument, does not check mIsPhoneValid and shows
 * no loader. The dialog is dismissed and the POPUP_HAS_BEEN_BIND_DIALOG_CLICK_OK event is reported
 * whether parsing succeeded or not.
 */
package sg.bigo.cupid.featurelogin.activity

import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.featurelogin.R
import sg.bigo.cupid.statis.login.LoginStatReport
import sg.bigo.cupid.widget.CommonDialog
import sg.bigo.cupid.widget.edittext.PhoneEditView
import sg.bigo.cupid.widget.edittext.PinCodeEditView
import sg.bigo.log.Log
import sg.bigo.common.ToastUtils
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.cupid.serviceloginapi.LoginService

internal class ConfirmBindClick(private val activity: BindPhoneActivity, private val dialog: CommonDialog) : (View) -> Unit {
    override fun invoke(t: View) {
        AppMethodBeat.i(44146)
        val phoneStr = activity.findViewById<PhoneEditView>(R.id.login_phone_edit).getEtPhoneNumber().text?.toString()
        val pinCodeStr = activity.findViewById<PinCodeEditView>(R.id.login_pincode_edit).getEtPincode().text.toString()
        try {
            // phone number is prefixed with the China country code
            val phoneNumber: Long = "86$phoneStr".toLong()
            activity.viewModel?.bindPhone(activity.nextStepData.account,
                    activity.nextStepData.uid, activity.nextStepData.tempCookie,
                    phoneNumber, pinCodeStr.toInt(), activity.authType, 1, 0, "", "", "".toByteArray(), "")
        } catch (e: NumberFormatException) {
            // Either a non-numeric phone number or a non-numeric pin code lands here, so bindPhone
            // is skipped and only a toast is shown.
            Log.e("BindPhoneActivity", "bindPhone happen NumberFormatException")
            ToastUtils.showToast("手机号码无效，请输入11位有效手机号码")
        }

        dialog.dismiss()

        LoginStatReport.POPUP_HAS_BEEN_BIND_DIALOG_CLICK_OK.Event(mSource = ServiceLocator.getInstance(LoginService::class.java).getCurrentAuthType()).report()
        AppMethodBeat.o(44146)
    }
}
