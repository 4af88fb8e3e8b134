/*
 * Forwards each clicked View unchanged to the activity's shared onClick handler.
 */
package sg.bigo.cupid.featuresetting

import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat

class ClearEnvClickHandler (private val activity: DebugActivity): (View) -> Unit {
    override operator fun invoke(p1: View) {
        AppMethodBeat.i(44695)
        // The activity receives the View itself, not a copy.
        activity.onClick(p1)
        AppMethodBeat.o(44695)
    }
}
