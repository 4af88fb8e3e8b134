/*
 * Provides a callback that takes a count and sets it, formatted into a "not enough roses" string
 * resource, as the message of the dialog builder given at construction.
 */
package sg.bigo.cupid.featureroom.cupidroom.micseat

import android.content.Context
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.featureroom.FeatureRoomRes
import sg.bigo.cupid.widget.CommonDialog

internal class NoEnoughRoseMessage(private val dialogBuilder: CommonDialog.Builder,
                                   private val context: Context) : (Int) -> Unit {

    /**
     * The builder is only changed here, so this must run before the caller builds the dialog from
     * it.
     */
    override fun invoke(neededRows: Int) {
        AppMethodBeat.i(39204)
        dialogBuilder.message =
                context.getString(
                        FeatureRoomRes.StringRes.room_change_secret_cannot_man_noenough_rose,
                        neededRows)
        AppMethodBeat.o(39204)
    }
}
