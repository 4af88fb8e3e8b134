/*
 * Wraps DebugActivity so its onClick can be used wherever a (View) -> Unit is expected.
 */
package sg.bigo.cupid.featuresetting

import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat

class SaveEnvClickHandler (private val activity: DebugActivity): (View) -> Unit {
    override operator fun invoke(p1: View) {
        AppMethodBeat.i(44692)
        // The activity alone decides what the click does.
        activity.onClick(p1)
        AppMethodBeat.o(44692)
    }
}
