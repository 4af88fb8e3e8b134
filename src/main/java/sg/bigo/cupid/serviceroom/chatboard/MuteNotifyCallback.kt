package sg.bigo.cupid.serviceroom.chatboard

import live.sg.bigo.svcapi.options.PushCallBack
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.serviceroom.R
import sg.bigo.cupid.serviceroom.RoomServiceImpl
import sg.bigo.cupid.serviceroom.roommember.proto.PCS_RoomManageNotify
import sg.bigo.log.Log

class MuteNotifyCallback : PushCallBack<PCS_RoomManageNotify>() {
    override fun onPush(roomManageNotify: PCS_RoomManageNotify?) {
        ChatBoardApiImpl.TAG.let {
            "registerMuteNotify push: $roomManageNotify"
        }
        if (roomManageNotify == null) {
            return
        } else if (roomManageNotify.roomId != RoomServiceImpl.roomEntity.roomId) {
            Log.e(
                ChatBoardApiImpl.TAG,
                "receive room manager notify, but not at the same room, receive: ${roomManageNotify.roomId}, current: ${RoomServiceImpl.roomEntity.roomId}"
            )
            return
        } else if (roomManageNotify.operation == 3 || roomManageNotify.operation == 4) {
            // The toast is shown only when the target is the room owner.
            if (RoomServiceImpl.roomEntity.ownerUid == roomManageNotify.targetUid) {
                ToastUtils.show(
                    ResourceUtils.getString(
                        if (roomManageNotify.operation == 3) R.string.room_svc_be_mute
                        else R.string.room_svc_be_unmute
                    )
                )
            }
        }
    }
}
