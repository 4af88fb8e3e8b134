/*
 * Callback handed to InvitorChooseMoneyDialog: it passes the chosen isFree value to setFree on the
 * card's model, then dismisses the person card.
 */
package sg.bigo.cupid.featureroom.cupidroom.personcard

import com.tencent.matrix.trace.core.AppMethodBeat

internal class InvitorChooseMoneyAction(private val observer: InvitorObserver) : (Boolean) -> Unit {

    override fun invoke(isFree: Boolean) {
        AppMethodBeat.i(39343)
        AppMethodBeat.i(39344)
        observer.dialog.getModel()?.setFree(isFree)
        observer.dialog.dismiss()
        AppMethodBeat.o(39344)
        AppMethodBeat.o(39343)
    }
}
