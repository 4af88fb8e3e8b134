/*
 * Delegates each click to DebugActivity.onClick, with tracing marks around the call.
 */
package sg.bigo.cupid.featuresetting

import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat

class UploadLogClickHandler (private val activity: DebugActivity): (View) -> Unit {
    override operator fun invoke(p1: View) {
        // This ID must match the one passed to AppMethodBeat.o.
        AppMethodBeat.i(44707)
        activity.onClick(p1)
        AppMethodBeat.o(44707)
    }
}
