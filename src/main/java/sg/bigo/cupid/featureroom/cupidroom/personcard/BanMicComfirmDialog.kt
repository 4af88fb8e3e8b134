/*
 * Click handler for confirming: the supplied action runs first, then the dialog is dismissed,
 * whatever view was clicked.
 */
package sg.bigo.cupid.featureroom.cupidroom.personcard

import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.widget.BaseConfirmDialog

class BanMicComfirmDialog {
    internal class PositiveClickListener(val positive: () -> Unit, val dialog: BaseConfirmDialog) :
        (View) -> Unit {
        override fun invoke(p1: View) {
            AppMethodBeat.i(39306)
            positive.invoke()
            // Reached only when the action returns normally.
            dialog.dismiss()
            AppMethodBeat.o(39306)
        }

    }
}
