package sg.bigo.cupid.featurecontactinfo.viewmodel

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.mobile.android.factory.ServiceLocator

internal suspend fun ContactInfoViewModel.refreshUserInRoomStatus() {

    AppMethodBeat.i(44533)

    val roomService =
        ServiceLocator.getInstance(IRoomService::class.java)

    // Same lookup keyed on the page's uid; a missing entry passes null.
    postUserInRoomStatus(
        roomService.getUserInRoomStatus(listOf(uid))[uid]
    )

    AppMethodBeat.o(44533)
}
