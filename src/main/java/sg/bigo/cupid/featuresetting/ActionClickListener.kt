/*
 * Wraps a lambda as a View.OnClickListener, passing the clicked view straight through between
 * AppMethodBeat.i and AppMethodBeat.o markers.
 */
package sg.bigo.cupid.featuresetting

import android.view.View

import com.tencent.matrix.trace.core.AppMethodBeat

class ActionClickListener(private val handler: (View?) -> Unit) : View.OnClickListener {

    override fun onClick(v: View?) {
        AppMethodBeat.i(44757)
        handler(v)
        AppMethodBeat.o(44757)
    }

}
