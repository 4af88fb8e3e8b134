/*
 * Fetches one user's in-room status from the room service and passes it to the view model's
 * postUserInRoomStatus.
 */
package sg.bigo.cupid.featurecontactinfo.viewmodel

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.mobile.android.factory.ServiceLocator

internal suspend fun ContactInfoViewModel.getUserInRoomStatus(uid: Long) {

    AppMethodBeat.i(44510)

    val roomService =
        ServiceLocator.getInstance(IRoomService::class.java)

    // The result map is keyed by uid, so if it has no entry for this uid, null is posted.
    postUserInRoomStatus(
        roomService.getUserInRoomStatus(listOf(uid))[uid]
    )

    AppMethodBeat.o(44510)
}
