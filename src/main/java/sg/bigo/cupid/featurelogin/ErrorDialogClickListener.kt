/*
 * Click handler whose only effect is dismissing the dialog it was built with, bracketed by Matrix
 * method-trace markers.
 */
package sg.bigo.cupid.featurelogin

import android.view.View

import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.cupid.widget.CommonDialog

internal class ErrorDialogClickListener(val dialog: CommonDialog) : (View) -> Unit {
    override fun invoke(v: View) {
        AppMethodBeat.i(44059);
        dialog.dismiss()
        AppMethodBeat.o(44059);
    }
}
