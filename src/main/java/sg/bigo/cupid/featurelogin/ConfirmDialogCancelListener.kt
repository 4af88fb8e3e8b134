/*
 * Cancel-button handler that reports a click on the already-bound-phone popup; it does not dismiss
 * any dialog itself.
 */
package sg.bigo.cupid.featurelogin

import android.view.View

import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.cupid.statis.login.LoginStatReport

internal object ConfirmDialogCancelListener : (View) -> Unit {
    override fun invoke(v: View) {
        AppMethodBeat.i(44056);
        LoginStatReport.POPUP_HAS_BEEN_BIND_DIALOG_CLICK_CANCEL
            .Event()
            .report()
        AppMethodBeat.o(44056);
    }
}
