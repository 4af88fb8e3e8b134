/*
 * Handles the end of the local user's mic link from both sides. leaveMicLink finds the user's own
 * seat and sends a stop request with the user-stop reason. A push callback, registered when an
 * instance is built, reacts to incoming MicLinkStop messages. For each non-null message it shows a
 * kick toast when the user is in a room and is the target, then sends an ack on appScope.
 */
package sg.bigo.cupid.serviceroom.micopt.leavemic

import kotlinx.coroutines.launch
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.PushCallBack
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.common.coroutines.AppDispatchers
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.serviceroom.R
import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroom.roomSession
import sg.bigo.cupid.serviceroom.micopt.base.EMicLinkStopReason
import sg.bigo.cupid.serviceroom.micopt.miclink.MicLinkStop
import sg.bigo.cupid.serviceroom.micopt.sendStopMicLink
import sg.bigo.cupid.serviceroom.micopt.sendStopMicLinkAck
import sg.bigo.log.Log

class MicLinkLeaveImpl : IMicLinkLeave {
    companion object {
        private val TAG = buildLogTag("MicLinkLeaveImpl")
    }

    /**
     * Pushes are only handled once an instance of this class has been constructed.
     */
    init {
        ProtoSourceHelper.getInstance()
        ProtoSourceHelper.registerPush(object : PushCallBack<MicLinkStop?>() {
            override fun onPush(e: MicLinkStop?) {
                Log.i(TAG, "receive MicLinkStop: $e")
                if (e == null) {
                    return
                }
                handleMicLinkStop(e)
            }
        })
    }

    /**
     * The ack is sent for every stop received, even one aimed at another user or arriving outside
     * a room. Only the toast depends on those checks.
     */
    private fun handleMicLinkStop(stop: MicLinkStop) {
        if (roomSession.isInRoom() && stop.targetUid == ProtoConfig.getUid()) {
            ToastUtils.show(ResourceUtils.getString(R.string.room_svc_mic_kick_out))
        }

        appScope.launch(AppDispatchers.Fast_UI) {
            sendStopMicLinkAck(stop)
        }
    }

    override fun leaveMicLink() {
        Log.i(TAG, "leaveMicLink")
        // This takes the uid from ProtoConfig, the same source the push handler compares
        // stop.targetUid against.
        val myUid = ProtoConfig.getUid()
        // 检查自己是否在麦位
        val entity = roomEntity.micInfos.values.find { it.uid == myUid }
        if (entity == null) {
            Log.e(TAG, "leaveMicLink error, you are not in mic")
            return
        }

        // 获取麦位号
        val micNum = roomEntity.micInfos.filter { it.value.uid == myUid }.keys
        if (micNum.isEmpty()) {
            Log.e(TAG, "why can get micNum, micInfo error")
            return
        }

        appScope.launch {
            // Unlike the kick path, the target uid is 0L and the result is not inspected, so no
            // toast follows a failed leave.
            sendStopMicLink(entity.micIndex.toInt(), myUid, 0L, micNum.first(), EMicLinkStopReason.RESEAON_USER_STOPLINK)
        }
    }
}
