/*
 * Decides from a fetched UserInRoomStatus whether the viewer can join the target's room, and
 * returns true only when all checks pass. Each failing check writes a reason code to the view
 * model's visibleStatus and returns false. The checks run in a fixed order, so the first match
 * decides the code. On success the room type goes to inRoomStatus instead.
 */
package sg.bigo.cupid.featurecontactinfo.viewmodel

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.serviceroomapi.userroomstatus.EVisibleStatus
import sg.bigo.cupid.serviceroomapi.userroomstatus.UserInRoomStatus
import sg.bigo.cupid.serviceroomapi.userroomstatus.UserInRoomStatusUtil
import sg.bigo.mobile.android.factory.ServiceLocator

internal class UserInRoomStatusChecker(

    /* 所属VM */
    private val viewModel: ContactInfoViewModel

) : (UserInRoomStatus?) -> Boolean {

    override fun invoke(userInRoomStatus: UserInRoomStatus?): Boolean {

        AppMethodBeat.i(44495)

        val inRoomService = ServiceLocator.getInstance(IRoomService::class.java)

        // 自己是否已经在麦上
        if (inRoomService.getRoomEntity().isInMicSeat(ProtoConfig.getUid())) {
            // This check runs before posting, so while the viewer sits on a mic seat,
            // postUserInRoomStatus is never called.
            viewModel.visibleStatus.value = EVisibleStatus.ALREADY_ON_MIC.code
            AppMethodBeat.o(44495)
            return false
        }

        // Posting happens before the null check, so a null status still reaches the view model.
        viewModel.postUserInRoomStatus(userInRoomStatus)

        if (userInRoomStatus == null) {
            viewModel.visibleStatus.value = EVisibleStatus.NOT_ON_MIC.code
            AppMethodBeat.o(44495)
            return false
        }

        // Both conditions must hold: the target is in the viewer's current room and the viewer
        // owns it.
        if (userInRoomStatus.roomId == inRoomService.getRoomEntity().roomId && inRoomService.getRoomEntity().isMyRoom()) {  // 不能申请上自己的麦
            viewModel.visibleStatus.value = EVisibleStatus.OWNER_JOIN_SELF_ROOM.code
            AppMethodBeat.o(44495)
            return false
        }

        if (userInRoomStatus.visibleStatus == EVisibleStatus.NOT_ON_MIC.code) {   // 目标不在麦上
            viewModel.visibleStatus.value = EVisibleStatus.NOT_ON_MIC.code
            AppMethodBeat.o(44495)
            return false
        }
        // This check runs after NOT_ON_MIC, so a target who is off the mic in the viewer's room
        // reports NOT_ON_MIC, not ALREADY_IN_ROOM.
        if (UserInRoomStatusUtil.isAlreadyInThisRoom(userInRoomStatus.roomId)) {  // 已经在一个房间里
            viewModel.visibleStatus.value = EVisibleStatus.ALREADY_IN_ROOM.code
            AppMethodBeat.o(44495)
            return false
        }
        if (userInRoomStatus.visibleStatus != EVisibleStatus.VISIBLE.code) {  // 其他不可见状态
            // Any remaining status other than VISIBLE is forwarded to visibleStatus unchanged.
            viewModel.visibleStatus.value = userInRoomStatus.visibleStatus
            AppMethodBeat.o(44495)
            return false
        }

        // Only a VISIBLE target in another room reaches this line.
        viewModel.inRoomStatus.value = UserInRoomStatusUtil.getUserInRoomType(userInRoomStatus)
        AppMethodBeat.o(44495)
        return true
    }
}
