/*
 * Starts ResetService with an explicit Intent, using the context held by the given
 * UIProcessRailwayTask, between paired Matrix trace markers.
 */
package sg.bigo.cupid

import android.content.Context
import android.content.Intent

import com.tencent.matrix.trace.core.AppMethodBeat

internal class ResetServiceStartJob(private val railway: UIProcessRailwayTask) {
    operator fun invoke() {
        AppMethodBeat.i(49801)
        val context: Context = railway.context
        context.startService(Intent(context, ResetService::class.java))
        AppMethodBeat.o(49801)
    }
}
