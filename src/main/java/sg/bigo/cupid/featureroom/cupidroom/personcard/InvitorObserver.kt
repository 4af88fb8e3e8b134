/*
 * Reacts to the observed invite flag: true opens InvitorChooseMoneyDialog so the user picks
 * whether the invite is free, while false skips the choice, sets free to false and closes the
 * card.
 */
package sg.bigo.cupid.featureroom.cupidroom.personcard

import androidx.lifecycle.Observer
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.featureroom.cupidroom.onlinelist.InvitorChooseMoneyDialog

internal class InvitorObserver(val dialog: PersonCardDialog) :
    Observer<Boolean> {

    override fun onChanged(enabled: Boolean?) {
        AppMethodBeat.i(39345)
        // A null value does nothing.
        enabled?.apply {
            if (enabled) {
                InvitorChooseMoneyDialog.getInstance(InvitorChooseMoneyAction(this@InvitorObserver))
                    .show(dialog.parentFragmentManager, "InvitorChooseMoneyDialog")
            } else {
                dialog.getModel()?.setFree(false)
                dialog.dismiss()
            }
        }
        AppMethodBeat.o(39345)
    }
}
