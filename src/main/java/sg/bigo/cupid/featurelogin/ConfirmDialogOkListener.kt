/*
 * Handles an OK button on a confirm dialog by retrying the phone binding with the stored result's
 * account, uid, ticket, phone and payload and the view model's authType. It then dismisses the
 * dialog and reports the click with the current auth type.
 */
package sg.bigo.cupid.featurelogin

import android.view.View

import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.cupid.serviceloginapi.LoginService
import sg.bigo.cupid.serviceloginapi.bean.LoginResultData
import sg.bigo.cupid.statis.login.LoginStatReport
import sg.bigo.cupid.widget.CommonDialog
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

internal class ConfirmDialogOkListener(
    private val activity: LoginActivity,
    private val loginResultData: LoginResultData,
    private val dialog: CommonDialog
) : (View) -> Unit {
    override fun invoke(v: View) {
        AppMethodBeat.i(44054);
        try {
            // If the view model is null, the whole call is skipped. If authType is null, the !!
            // throws NullPointerException, which the catch logs, so the dismissal and the report
            // below still run.
            activity.getLoginViewModel()?.bindPhone(
                loginResultData.account,
                loginResultData.uid,
                loginResultData.ticket,
                loginResultData.phone,
                0,
                activity.getLoginViewModel()?.authType!!,
                1,
                2,
                "",
                "",
                loginResultData.payload,
                ""
            )
        } catch (e: NullPointerException) {
            Log.e(
                "LoginActivity",
                "showConfirmDialog bindPhone NullPointerException ${e.message}"
            )
        }
        // Runs after the try block whether or not the binding was started.
        dialog.dismiss()
        LoginStatReport.POPUP_HAS_BEEN_BIND_DIALOG_CLICK_OK
            .Event(mSource = ServiceLocator.get(LoginService::class.java).getCurrentAuthType())
            .report()
        AppMethodBeat.o(44054);
    }
}
