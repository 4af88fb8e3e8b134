/*
 * Relays a lover lookup into the view model's loverUid: the found uid on success, null on failure.
 */
package sg.bigo.cupid.featureroom.cupidroom.personcard

import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.cupid.serviceroomapi.loversbinding.UserLoversCallback

internal class LoverUidCallback(private val model: PersonCardViewModel) : UserLoversCallback {

    override fun onSuccess(loverUid: Long) {
        AppMethodBeat.i(39389)
        // postValue hands the update to the main thread, so this callback may arrive on any
        // thread.
        model.loverUid.postValue(loverUid)
        AppMethodBeat.o(39389)
    }

    override fun onFail() {
        AppMethodBeat.i(39390)
        model.loverUid.postValue(null)
        AppMethodBeat.o(39390)
    }
}
