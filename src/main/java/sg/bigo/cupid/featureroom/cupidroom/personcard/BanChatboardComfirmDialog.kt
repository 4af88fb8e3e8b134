/*
 * Click handler that runs the given confirm action, then dismisses the dialog; the clicked view is
 * unused.
 */
package sg.bigo.cupid.featureroom.cupidroom.personcard

import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.widget.BaseConfirmDialog

class BanChatboardComfirmDialog {

    internal class PositiveClickListener(
        val positive: () -> Unit,
        val dialog: BaseConfirmDialog
    ) :
        (View) -> Unit {
        override fun invoke(p1: View) {
            AppMethodBeat.i(39304)
            positive.invoke()
            // If the action throws, this line is skipped and the dialog stays open.
            dialog.dismiss()
            AppMethodBeat.o(39304)
        }

    }


}
