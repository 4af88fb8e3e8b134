/*
 * Handles the confirm click on the already-bound dialog. It asks the fragment's phone login view
 * model to bind the phone using the stored login result, then closes the dialog and reports the
 * click with the current uid.
 */
package sg.bigo.cupid.featurelogin

import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.serviceloginapi.LoginService
import sg.bigo.cupid.serviceloginapi.bean.LoginResultData
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.statis.login.LoginStatReport
import sg.bigo.cupid.widget.CommonDialog
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

class BindConfirmClickListener(private val fragment: ThirdLoginFragment, private val loginResultData: LoginResultData, private val dialog: CommonDialog) : (View) -> Unit {
    override fun invoke(it: View) {
        AppMethodBeat.i(44116)
        try {
            // If the view model is null, the call and all of its arguments are skipped. A null
            // authType makes the !! throw, and the catch below logs that.
            fragment.phoneLoginViewModel?.bindPhone(
                    loginResultData.account,
                    loginResultData.uid,
                    loginResultData.ticket,
                    loginResultData.phone,
                    0,
                    fragment.phoneLoginViewModel?.authType!!,
                    1,
                    2,
                    "",
                    "",
                    loginResultData.payload,
                    ""

            )
        } catch (e: NullPointerException) {
            Log.e("ThirdLoginFragment", "showConfirmDialog bindPhone NullPointerException ${e.message}")
        }
        // Runs whether the bind call was made, skipped or threw, so the dialog always closes and
        // the click is always reported.
        dialog.dismiss()
        LoginStatReport.POPUP_HAS_BEEN_BIND_DIALOG_CLICK_OK.Event(
                mSelfUid = ProtoConfig.getUid()

        ).report()
        AppMethodBeat.o(44116)
    }
}
