/*
 * Lets DebugActivity.onClick handle a click through a (View) -> Unit listener, recording method
 * trace marks.
 */
package sg.bigo.cupid.featuresetting

import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat

class VideoDebugClickHandler (private val activity: DebugActivity): (View) -> Unit {
    override operator fun invoke(p1: View) {
        AppMethodBeat.i(44704)
        // The call runs between the entry and exit marks.
        activity.onClick(p1)
        AppMethodBeat.o(44704)
    }
}
