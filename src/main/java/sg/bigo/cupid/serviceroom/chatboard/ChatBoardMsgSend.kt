/*
 * Sends one chat board message for the current room and reports the outcome. It looks up the
 * current user's name and level, stores them with the text as JSON in the inner broadcast, and
 * packs that broadcast into the outer request's byte payload. The request is sent on the Fast_UI
 * dispatcher; on success the message is added locally, and a few failure codes show a toast.
 */
package sg.bigo.cupid.serviceroom.chatboard

import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.withContext
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.common.coroutines.AppDispatchers
import sg.bigo.cupid.kotlinex.defaultParam
import sg.bigo.cupid.kotlinex.ensureSendCoroutine
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.provider.JsonHolder
import sg.bigo.cupid.servicecontactinfoapi.IUserInfo
import sg.bigo.cupid.serviceroom.R
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroom.broadcast.protocol.ChatBoardBroadcast
import sg.bigo.cupid.serviceroom.protocol.ChatBoardMsgRequest
import sg.bigo.cupid.serviceroom.protocol.ChatBoardMsgResult
import sg.bigo.cupid.serviceroomapi.chatboard.types.NormalText
import sg.bigo.mobile.android.factory.ServiceLocator

internal suspend fun ChatBoardApiImpl.sendChatBoardMsgAndNotify(
    innerReq: ChatBoardBroadcast,
    normalText: NormalText,
    outerReq: ChatBoardMsgRequest,
    message: String
) {
    val uid = ProtoConfig.getUid()
    val infos = ServiceLocator.getInstance(IUserInfo::class.java)
        .getUserBaseInfoByUidsCoroutines(listOf(uid), false)
    // The lookup result is matched by uid; if the user is not found, the user name and level stay
    // as the caller set them.
    val myInfo = infos.firstOrNull { it.uid == uid }

    if (myInfo != null) {
        innerReq.userName = myInfo.name
        normalText.userLevel = myInfo.level
    }
    // Must run after userLevel is set, or the JSON content would lack the level.
    innerReq.content = JsonHolder.JSON.toJson(normalText)

    outerReq.roomId = roomEntity.roomId
    // The inner broadcast is marshalled little-endian into the outer request's payload
    val size = innerReq.size()
    // The buffer is sized exactly from size(), so array() yields just the marshalled bytes.
    val buffer = ByteBuffer.allocate(size)
    buffer.order(ByteOrder.LITTLE_ENDIAN)
    buffer.rewind()
    innerReq.marshall(buffer)
    outerReq.data = buffer.array()

    withContext(AppDispatchers.Fast_UI) {
        // A null result or an unlisted code matches no branch, so nothing is shown and no local
        // message is added.
        val res: ChatBoardMsgResult? = ProtoSourceHelper.getInstance().ensureSendCoroutine(outerReq, params = defaultParam)
        // 0 means the message was accepted; known failure codes show a toast
        when (res?.resCode) {
            0 -> {
                addLocalMsg(message)
            }
            1 -> {
                ToastUtils.show(ResourceUtils.getString(R.string.room_svc_be_mute_when_send))
            }
            2 -> {
                ToastUtils.show(ResourceUtils.getString(R.string.room_svc_quick_when_send))
            }
            32 -> {
                ToastUtils.show(ResourceUtils.getString(R.string.room_svc_sensitive_when_send))
            }
            33 -> {
                ToastUtils.show(ResourceUtils.getString(R.string.room_svc_long_msg_when_send))
            }
            39 -> {
                ToastUtils.show(ResourceUtils.getString(R.string.room_svc_be_banned))
            }
        }
    }
}
