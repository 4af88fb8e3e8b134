/*
 * Runs a room's chat board. Pushed chat broadcasts for the current room are passed to a coroutine
 * handler, and those for any other room are dropped. It sends the local user's text messages and
 * passes every message to the registered callbacks in the order they were added. It also sends
 * mute and unmute requests and reads mute status. Push and event registration happen on
 * construction, while the mute notify handler is registered on room login and removed on leaving.
 */
package sg.bigo.cupid.serviceroom.chatboard

import kotlinx.coroutines.launch
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.common.coroutines.AppDispatchers
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.serviceroom.R
import sg.bigo.cupid.serviceroom.broadcast.protocol.ChatBoardBroadcast
import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroom.protocol.ChatBoardMsgRequest
import sg.bigo.cupid.serviceroom.roomoperate.pullUserIsMute
import sg.bigo.cupid.serviceroom.roomoperate.sendMuteOneOp
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.chatboard.ChatBoardTypes
import sg.bigo.cupid.serviceroomapi.chatboard.IChatBoardApi
import sg.bigo.cupid.serviceroomapi.chatboard.ChatBoardCallback as IChatBoardCallback
import sg.bigo.cupid.serviceroomapi.chatboard.types.BaseChatBoardMsg
import sg.bigo.cupid.serviceroomapi.chatboard.types.NormalText
import sg.bigo.cupid.serviceroomapi.notify.IRoomNotifyService
import sg.bigo.cupid.serviceroomapi.roomoperate.IJoinRoomCallback
import sg.bigo.cupid.serviceroomapi.roomoperate.ILeaveRoomCallback
import sg.bigo.cupid.util.PushUICallBack
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

/**
 * Description:聊天区
 *
 */
internal class ChatBoardApiImpl : PushUICallBack<ChatBoardBroadcast>(), IChatBoardApi, IJoinRoomCallback, ILeaveRoomCallback {

    companion object {
        internal val TAG = buildLogTag("ChatBoardApiImpl")
    }

    init {
        // Registering in init means the instance receives pushes and room events from the moment
        // it is created, before any caller has added a callback.
        ServiceLocator.getInstance(IRoomNotifyService::class.java).registerPush(this)
        EventCenter.subscribe(this)
    }

    /**
     * Because this is a plain list, a callback added twice is called twice for each message, and
     * remove drops only its first occurrence.
     */
    private val mObserver = mutableListOf<IChatBoardCallback>()
    private val mMuteNotify = MuteNotifyCallback()

    override fun onPushOnUIThread(broadcast: ChatBoardBroadcast) {
        // The room id is compared with the room that is current when the push arrives, so
        // broadcasts left over from a room the user has already left are ignored.
        if (broadcast.roomId != roomEntity.roomId) {
            return
        }
        // Handling is moved onto appScope so the UI-thread push callback returns at once.
        appScope.launch {
            onRTMChatBoardBroadcast(broadcast, broadcast.content)
        }
    }

    override fun onLoginMedia(resCode: Int) {
    }

    override fun registerChatBoardBroadcast(iChatBoardCallback: IChatBoardCallback) {
        mObserver.add(iChatBoardCallback)
    }

    override fun removeBroadcast(iChatBoardCallback: IChatBoardCallback) {
        mObserver.remove(iChatBoardCallback)
    }


    /**
     * The message goes only to the local callbacks and is never sent to the server.
     */
    override fun addFakeChatBoardMsg(baseChatBoardMsg: BaseChatBoardMsg) {
        notifyChatBoardMsg(baseChatBoardMsg)
    }

    internal fun notifyChatBoardMsg(msg: BaseChatBoardMsg) {
        mObserver.forEach {
            it.onChatBoardMsgArrive(msg)
        }
    }

    /**
     * The text chat packet is serialized and sent as the data of a ChatBoardMsgRequest, and
     * each of the two gets its own sequence id.
     */
    override fun sendChatBoardMsg(message: String) {
        val normalBroadcast = ChatBoardBroadcast()
        val chatBoardMsgRequest = ChatBoardMsgRequest()
        val normalText = NormalText(message, 0)
        // The broadcast and the request each take their own sequence id from the shared counter,
        // so one send uses two consecutive ids.
        normalBroadcast.seqId = ProtoSourceHelper.getNextSeqId()
        normalBroadcast.type = ChatBoardTypes.NOMRAL_TEXT.type
        normalBroadcast.senderUid = ProtoConfig.getUid()
        normalBroadcast.roomId = roomEntity.roomId
        chatBoardMsgRequest.seqId = ProtoSourceHelper.getNextSeqId()
        chatBoardMsgRequest.sendType = 1
        chatBoardMsgRequest.msgType = ChatBoardBroadcast.URI
        chatBoardMsgRequest.flag = 0
        // The send runs asynchronously, so this method returns before the server answers.
        appScope.launch {
            // What is sent is the JSON of NormalText; the sender's own copy is added once the
            // server has taken it.
            sendChatBoardMsgAndNotify(normalBroadcast, normalText, chatBoardMsgRequest, message)
        }
    }

    /** Shows the sender's own message on the board, with the sender's name, level, guard and avatar frame. */
    internal fun addLocalMsg(message: String) {
        // The uid and room id are read before the coroutine starts, so the message is tied to the
        // room that was current when it was called.
        val myUid = ProtoConfig.getUid()
        val rid = roomEntity.roomId
        appScope.launch(AppDispatchers.Fast_UI) {
            AddLocalMsgCoroutine(this@ChatBoardApiImpl, message, myUid, rid).run(this)
        }
    }

    override fun onLoginRoom(resCode: Int, roomId: Long) {
        // Mute notifications are listened for only between joining and leaving a room.
        ProtoSourceHelper.registerPush(mMuteNotify)
    }

    override fun onLeaveRoom() {
        ProtoSourceHelper.unregisterPush(mMuteNotify)
    }

    override suspend fun muteOne(uid: Long, isMute: Boolean): Boolean {
        // A null result is handled as a timeout in the else branch below.
        val result = sendMuteOneOp(uid, isMute)
        return if (result != null) {
            var ret = false
            // A result for a different uid shows no toast and returns false.
            if (result.uid == roomEntity.myUid) {
                if (result.resCode == 200) {
                    ret = true
                    ToastUtils.show(
                        if (isMute) ResourceUtils.getString(R.string.room_svc_mute_succ) else ResourceUtils.getString(
                            R.string.room_svc_unmute_succ
                        )
                    )
                } else if (result.resCode == 12) {
                    // Code 12 gets a fixed failure text that does not include the code.
                    ToastUtils.show(
                        if (isMute) ResourceUtils.getString(R.string.room_svc_mute_normal_fail) else ResourceUtils.getString(
                            R.string.room_svc_unmute_normal_fail
                        )
                    )
                } else {
                    // Any other non-200 code is formatted into the failure text.
                    ToastUtils.show(
                        if (isMute) ResourceUtils.getString(
                            R.string.room_svc_mute_fail,
                            result.resCode
                        ) else ResourceUtils.getString(
                            R.string.room_svc_unmute_fail,
                            result.resCode
                        )
                    )
                }
            }
            ret
        } else {
            ToastUtils.show(ResourceUtils.getString(R.string.room_svc_mic_opt_timeout))
            false
        }
    }

    override suspend fun pullMuteStatus(uid: Long): Boolean {
        // A null response, a non-200 code and a user who is not muted all return false, so callers
        // cannot tell a failed query from an unmuted user.
        val res = pullUserIsMute(uid)
        if (res != null) {
            if (res.resCode == 200) {
                // the lowest bit of the status marks the user as muted
                val isMute = (res.status and 0x1) == 0x1
                return isMute
            }
        }
        return false
    }
}
