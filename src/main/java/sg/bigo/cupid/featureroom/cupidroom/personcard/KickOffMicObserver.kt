/*
 * On a true value, posts a MicSeatEvent for the card's user to the room activity's mic event
 * holder, then closes the card.
 */
package sg.bigo.cupid.featureroom.cupidroom.personcard

import androidx.lifecycle.Observer
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.featureroom.cupidroom.activity.MicSeatEvent

internal class KickOffMicObserver(private val dialog: PersonCardDialog) : Observer<Boolean> {

    override fun onChanged(value: Boolean?) {
        AppMethodBeat.i(39339)
        if (value == true) {
            dialog.getModel()?.let { model ->
                val userId = model.userId
                dialog.roomActivity?.micEvent?.value = MicSeatEvent(userId, 3)
            }
            // The card closes even when the model or room activity is null and no event is posted.
            dialog.dismiss()
        }
        AppMethodBeat.o(39339)
    }
}
