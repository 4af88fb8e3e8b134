/*
 * Handles pushed room manage notifications and shows a mute or unmute toast to the local user.
 * Null pushes are dropped, and so are pushes for a room other than roomEntity.roomId, which also
 * log an error. Only opCode 3 and 4 lead anywhere, and only when the notify's uid is
 * roomEntity.myUid.
 */
package sg.bigo.cupid.serviceroom.chatboard

import live.sg.bigo.svcapi.options.PushCallBack
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.serviceroom.R
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroom.roommember.proto.PCS_RoomManageNotify
import sg.bigo.log.Log

class MuteNotifyCallback : PushCallBack<PCS_RoomManageNotify>() {
    override fun onPush(roomManageNotify: PCS_RoomManageNotify?) {
        ChatBoardApiImpl.TAG.let {
            "registerMuteNotify push: $roomManageNotify"
        }
        if (roomManageNotify == null) {
            return
        } else if (roomManageNotify.roomId != roomEntity.roomId) {
            Log.e(
                ChatBoardApiImpl.TAG,
                "receive room manager notify, but not at the same room, receive: ${roomManageNotify.roomId}, current: ${roomEntity.roomId}"
            )
            return
        } else if (roomManageNotify.opCode == 3 || roomManageNotify.opCode == 4) {
            // The toast is shown only when the target is the local user.
            if (roomEntity.myUid == roomManageNotify.uid) {
                ToastUtils.show(
                    ResourceUtils.getString(
                        if (roomManageNotify.opCode == 3) R.string.room_svc_be_mute
                        else R.string.room_svc_be_unmute
                    )
                )
            }
        }
    }
}
