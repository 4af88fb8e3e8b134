/*
 * Closes the dialog it was built with when a view is clicked, and does nothing else.
 */
package sg.bigo.cupid.featurelogin

import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.widget.CommonDialog

class DismissClickListener(private val dialog: CommonDialog) : (View) -> Unit {
    override fun invoke(it: View) {
        AppMethodBeat.i(44121)
        dialog.dismiss()
        AppMethodBeat.o(44121)
    }
}
