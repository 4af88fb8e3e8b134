/*
 * Routes a friend-list check result into the view model: true sets sendGiftEvent and false sets
 * addFriendEvent, so friends and non-friends trigger different events.
 */
package sg.bigo.cupid.featureroom.cupidroom.personcard

import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.cupid.servicefriend.FriendListCheckCallback

internal class SendGiftClickCallback(private val model: PersonCardViewModel) : FriendListCheckCallback {

    override fun onResult(result: Boolean) {
        AppMethodBeat.i(39397)

        if (result) {
            model.sendGiftEvent.value = true
        } else {
            model.addFriendEvent.value = true
        }
        AppMethodBeat.o(39397)
    }
}
