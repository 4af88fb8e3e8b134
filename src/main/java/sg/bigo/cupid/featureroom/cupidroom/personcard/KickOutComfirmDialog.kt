/*
 * Runs the confirm action, then dismisses the given dialog, ignoring which view was clicked.
 */
package sg.bigo.cupid.featureroom.cupidroom.personcard

import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.widget.BaseConfirmDialog

class KickOutComfirmDialog {


    internal class PositiveClickListener(val positive: () -> Unit, val dialog: BaseConfirmDialog) :
        (View) -> Unit {
        override fun invoke(p1: View) {
            AppMethodBeat.i(39313)
            positive.invoke()
            // Skipped if the action throws, which leaves the dialog shown.
            dialog.dismiss()
            AppMethodBeat.o(39313)
        }

    }

}
