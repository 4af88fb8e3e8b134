/*
 * Handles a click by dismissing the CommonDialog passed in at construction. It ignores which View
 * was clicked, so one instance serves one dialog.
 */
package sg.bigo.cupid.featurelogin.activity

import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat
import kotlin.jvm.internal.Lambda
import sg.bigo.cupid.widget.CommonDialog

internal class DismissDialogClickListener(private val dialog: CommonDialog) :
    Lambda<Unit>(1), (View) -> Unit {

    override fun invoke(it: View) {
        AppMethodBeat.i(44186)
        dialog.dismiss()
        AppMethodBeat.o(44186)
    }
}
