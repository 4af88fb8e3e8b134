/*
 * Reports the already-bound popup's cancel click as a stats event; being stateless, one shared
 * object serves every dialog.
 */
package sg.bigo.cupid.featurelogin

import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.statis.login.LoginStatReport

object BindCancelClickListener : (View) -> Unit {
    override fun invoke(it: View) {
        AppMethodBeat.i(44118)
        LoginStatReport.POPUP_HAS_BEEN_BIND_DIALOG_CLICK_CANCEL.Event().report()
        AppMethodBeat.o(44118)
    }
}
