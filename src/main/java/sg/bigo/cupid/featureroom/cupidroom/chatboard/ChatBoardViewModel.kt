/*
 * Feeds a room's chat board. It registers for chat-board broadcasts and queues each arriving
 * message in a buffered actor channel. The actor collects the messages in one-second windows,
 * parses them, appends them to a list capped at 100 and publishes that list through live data.
 * onCreate registers the callback and hands a system message to the room service, and onDestroy
 * unregisters it.
 */
package sg.bigo.cupid.featureroom.cupidroom.chatboard

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.channels.consume
import kotlinx.coroutines.withTimeoutOrNull
import sg.bigo.common.ResourceUtils
import sg.bigo.cupid.common.extension.viewModelScope
import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.roomcheck.isSevenRoom
import sg.bigo.cupid.featureroom.roomcheck.isVoiceRoom
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.serviceroomapi.chatboard.ChatBoardCallback
import sg.bigo.cupid.serviceroomapi.chatboard.types.BaseChatBoardMsg
import sg.bigo.cupid.serviceroomapi.chatboard.types.SystemMsg
import sg.bigo.cupid.widget.recyclerview.BaseItemData
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

class ChatBoardViewModel : BaseViewModel(), ChatBoardCallback {
    companion object {
    }

    val mChatboardNewData = SafeLiveData<List<BaseItemData>>()

    /**
     * Only the actor changes this list; trimming swaps in a new list, so references taken earlier
     * stop seeing updates.
     */
    var mChatMsgLst: MutableList<BaseItemData> = mutableListOf()

    // Collects incoming messages in batches and publishes them to the chat board.
    private val actor = viewModelScope.actor<BaseChatBoardMsg>(capacity = 100) {
        consume {
            while (true) {
                // Each pass blocks for one window; messages whose parseMsgData returns null are
                // dropped, and an empty window publishes nothing.
                fetchAllChatBoardMsg()
                    .mapNotNull { it.parseMsgData() }
                    .takeIf { it.isNotEmpty() }
                    ?.also { msgList ->
                        mChatMsgLst.addAll(msgList)
                        // Keep at most the latest 100 items.
                        if (mChatMsgLst.size > 100) {
                            // For example, 95 held plus 12 new gives 107; dropping 7 keeps the
                            // newest 100.
                            mChatMsgLst = mChatMsgLst.drop(mChatMsgLst.size - 100).toMutableList()
                        }
                        // Posts the list object itself, not a copy.
                        mChatboardNewData.value = mChatMsgLst
                    }
            }
        }
    }

    override fun onCreate() {
        Log.i("ChatBoardViewModel", "onCreate")
        ServiceLocator.getInstance(IRoomService::class.java).registerChatBoardBroadcast(this)

        // 添加系统消息
        val systemType = if (isSevenRoom() || isVoiceRoom()) {
            ResourceUtils.getString(R.string.room_friend_prefix)
        } else {
            ResourceUtils.getString(R.string.room_date_prefix)
        }
        val msg = SystemMsg(ResourceUtils.getString(R.string.room_chat_board_system_msg, systemType))
        val systemMsg =
            BaseChatBoardMsg(
                "",
                0,
                ServiceLocator.getInstance(IRoomService::class.java).getRoomEntity().roomId,
                mapOf(),
                msg
            )
        ServiceLocator.getInstance(IRoomService::class.java).addFakeChatBoardMsg(systemMsg)
    }

    override fun onDestroy() {
        Log.i("ChatBoardViewModel", "onDestroy")
        super.onDestroy()
        ServiceLocator.getInstance(IRoomService::class.java).removeBroadcast(this)
    }

    override fun onChatBoardMsgArrive(baseChatBoardMsg: BaseChatBoardMsg) {
        Log.d("ChatBoardViewModel", "onChatBoardMsgArrive, tag: ${baseChatBoardMsg.msg.chatType}")
        // trySend never suspends; when the 100-slot buffer is full or the channel is closed, the
        // message is silently lost.
        actor.trySend(baseChatBoardMsg)
    }

    // Drains whatever arrives on the channel within one second.
    private suspend fun ReceiveChannel<BaseChatBoardMsg>.fetchAllChatBoardMsg(): MutableList<BaseChatBoardMsg> {
        return mutableListOf<BaseChatBoardMsg>().also { msgList ->
            withTimeoutOrNull(1000L) {
                // The loop only ends when the channel closes or the timeout cancels it; on
                // timeout, messages already added stay in msgList.
                for (msg in this@fetchAllChatBoardMsg) {
                    msgList += msg
                }
            }
        }
    }
}
