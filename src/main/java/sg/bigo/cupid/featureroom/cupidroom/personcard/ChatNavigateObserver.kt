/*
 * When the observed flag turns true, routes from the person card to the IM timeline screen for the
 * card's user and then closes the card.
 */
package sg.bigo.cupid.featureroom.cupidroom.personcard

import androidx.lifecycle.Observer
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.mobile.android.srouter.api.SRouter

internal class ChatNavigateObserver(private val dialog: PersonCardDialog) : Observer<Boolean> {

    override fun onChanged(value: Boolean?) {
        AppMethodBeat.i(39338)
        if (value == true) {
            val builder = SRouter.getInstance().route("/cupid/im/timeline")
            // A missing view model passes a null chat_id to the route.
            builder.withSerializable("chat_id", PersonCardDialog.getViewModel(dialog)?.uid)
            builder.navigate(dialog)
            dialog.dismiss()
        }
        AppMethodBeat.o(39338)
    }
}
