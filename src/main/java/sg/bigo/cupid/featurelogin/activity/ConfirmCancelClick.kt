/*
 * Handles the dialog's cancel button as a singleton. It only reports the
 * POPUP_HAS_BEEN_BIND_DIALOG_CLICK_CANCEL event, with no auth-type source attached.
 */
package sg.bigo.cupid.featurelogin.activity

import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.statis.login.LoginStatReport

internal object ConfirmCancelClick : (View) -> Unit {
    override fun invoke(p1: View) {
        AppMethodBeat.i(44148)
        LoginStatReport.POPUP_HAS_BEEN_BIND_DIALOG_CLICK_CANCEL.Event().report()
        AppMethodBeat.o(44148)
    }
}
