package sg.bigo.cupid.featurecontactinfo.viewmodel

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.mobile.android.factory.ServiceLocator

private suspend fun ContactInfoViewModel.refreshUserInRoomStatus() {

    AppMethodBeat.i(44533)

    val roomService =
        ServiceLocator.getInstance(IRoomService::class.java)

    // Same lookup keyed on targetUid; a missing entry passes null.
    handleUserInRoomStatus(
        roomService.getUserInRoomStatus(listOf(targetUid))[targetUid]
    )

    AppMethodBeat.o(44533)
}
