/*
 * Lets the room owner end another user's mic link. It checks ownership through roomEntity, finds
 * the target's seat in roomEntity.micInfos, then sends a stop request with the owner-kick reason
 * on appScope. The caller returns right away, and the reply is handled later in the coroutine.
 * Only failures produce a toast, chosen by whether the ack is missing, reports a permission
 * denial, or carries another nonzero code.
 */
package sg.bigo.cupid.serviceroom.micopt.kickmic

import kotlinx.coroutines.launch
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.common.coroutines.AppDispatchers
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.serviceroom.R
import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroom.micopt.base.EMicLinkStopReason
import sg.bigo.cupid.serviceroom.micopt.sendStopMicLink
import sg.bigo.cupid.serviceroomapi.micinvite.EMicLinkResCode
import sg.bigo.log.Log

class MicLinkKickoutImpl : IMicLinkKickout {
    companion object {
        private val TAG = buildLogTag("MicLinkKickoutImpl")
    }

    /**
     * Only the room owner may kick. Anyone else gets a toast and nothing is sent.
     */
    override fun stopMicLink(targetUid: Long) {
        Log.i(TAG, "stopMicLink, targetUid: $targetUid")

        // 判断权限
        if (roomEntity.isMyRoom()) {
        } else {
            ToastUtils.show(ResourceUtils.getString(R.string.room_svc_mic_stop_normal_tip))
            Log.e(TAG, "is not my room, can not kick one's mic")
            return
        }

        val fromUid = roomEntity.myUid

        // 检查目标用户
        val entity = roomEntity.micInfos.values.find { it.uid == targetUid }
        if (entity == null) {
            Log.e(TAG, "target uid is not in mic seat")
            return
        }

        // 获取麦位号
        val micNum = roomEntity.micInfos.filter { it.value.uid == targetUid }.keys
        if (micNum.isEmpty()) {
            Log.e(TAG, "why can get micNum, micInfo error")
            return
        }

        appScope.launch(AppDispatchers.Fast_UI) {
            val stopAck = sendStopMicLink(entity.micIndex.toInt(), fromUid, targetUid, micNum.first(), EMicLinkStopReason.RESEAON_OWNER_KICKLINK)
            // A resCode of zero counts as success and shows nothing. For example, an ack with
            // resCode 3 skips the first two branches and reaches the generic toast, which formats
            // 3 into its message.
            if (stopAck == null || stopAck.resCode == null || stopAck.resCode != 0.toByte()) {
                // A missing ack is shown with the timeout message.
                if (stopAck == null) {
                    ToastUtils.show(ResourceUtils.getString(R.string.room_svc_mic_opt_timeout))
                } else if (stopAck.resCode == EMicLinkResCode.MicLinkPermissionDeniedc.resCode) {
                    ToastUtils.show(ResourceUtils.getString(R.string.room_svc_mic_stop_normal_tip))
                } else {
                    ToastUtils.show(ResourceUtils.getString(R.string.room_svc_mic_stop_error_code_tip, stopAck.resCode))
                }
            }
        }
    }
}
