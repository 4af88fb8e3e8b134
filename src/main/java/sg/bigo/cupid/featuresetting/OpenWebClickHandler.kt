/*
 * Acts as a click listener and delegates every click to DebugActivity.onClick.
 */
package sg.bigo.cupid.featuresetting

import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat

class OpenWebClickHandler (private val activity: DebugActivity): (View) -> Unit {
    override operator fun invoke(p1: View) {
        AppMethodBeat.i(44698)
        activity.onClick(p1)
        // Exit mark uses the same ID as the entry.
        AppMethodBeat.o(44698)
    }
}
