/*
 * Serves as a (View) -> Unit click listener that hands each click to DebugActivity.onClick.
 */
package sg.bigo.cupid.featuresetting

import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat

class AppDebugClickHandler (private val activity: DebugActivity): (View) -> Unit {
    override operator fun invoke(p1: View) {
        // Matrix entry and exit marks share one ID, pairing them.
        AppMethodBeat.i(44701)
        activity.onClick(p1)
        AppMethodBeat.o(44701)
    }
}
