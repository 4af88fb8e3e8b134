/*
 * Adapts the message SDK through MessageSdkBase overrides and reacts to incoming batches in two
 * places. The dispatch policy claims types 22 and 23 and, in shouldSaveBatch, turns their JSON
 * content into friend-service calls, reporting whether every message was handled. onHistoryLoaded
 * first runs updateChatRecords, which scans each chat's messages for like, gift and system types
 * and updates like, reply and new-user flags. It then passes the same batch to
 * MessageNotifyHelper. Chat-item reads are queued on the IM thread through ThreadGuard, while some
 * IIM and FriendService writes run directly on the caller's thread.
 */
package sg.bigo.cupid.im

import android.content.Context
import com.tencent.matrix.trace.core.AppMethodBeat
import org.json.JSONException
import org.json.JSONObject
import sg.bigo.cupid.proto.YYGlobals
import sg.bigo.cupid.proto.YYServiceUnboundException
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.servicefriend.FriendService
import sg.bigo.cupid.serviceimapi.IIM
import sg.bigo.cupid.serviceimapi.bean.ChatLikeType
import sg.bigo.cupid.serviceimapi.bean.ChatReplyed
import sg.bigo.cupid.serviceimapi.bean.IMChatRecord
import sg.bigo.cupid.serviceimapi.bean.NewUser
import sg.bigo.cupid.serviceimapi.bean.NewUserMatchMaker
import sg.bigo.cupid.serviceimapi.bean.NewUserReplyed
import sg.bigo.cupid.serviceimapi.bean.message.FriendMessage
import sg.bigo.cupid.serviceimapi.bean.message.LikeMessage
import sg.bigo.cupid.servicerecommendapi.RecommendLikeStatus
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.sdk.message.BigoMessageSdkCompat
import sg.bigo.sdk.message.ChatCapabilities
import sg.bigo.sdk.message.IMChatKey
import sg.bigo.sdk.message.MessageDispatchPolicy
import sg.bigo.sdk.message.MessageListenerAdapter
import sg.bigo.sdk.message.MessageSdkBase
import sg.bigo.sdk.message.datatype.BigoMessage
import sg.bigo.sdk.message.datatype.Conversation
import sg.bigo.sdk.message.service.ServiceMessageManager
import sg.bigo.sdk.message.database2.ThreadGuard

private const val TAG = "MyMessageManager"

/**
 * desc   :消息管理器
 *
 */
class MyMessageManager(context: Context): MessageSdkBase(context) {

    /**
     * Paired with the init block at the end; Kotlin runs init blocks and property initializers in
     * declaration order, so these two calls bracket the creation of recordHandler, notifyHelper
     * and messageListener.
     */
    init {
        AppMethodBeat.i(41545)
    }

    /**
     * Fixed constants handed to MessageSdkBase, as are the next three overrides; nothing here
     * derives them.
     */
    override fun getVersion(): Int {
        return 7
    }

    override fun getStatusCode(): Byte {
        return 10
    }

    override fun getUnreadLimit(): Int {
        return 4
    }

    override fun isEnabled(): Boolean {
        return false
    }


    /**
     * Returns null instead of throwing when YYGlobals reports the service unbound; the exit trace
     * call is made on both paths so each entry call is matched.
     */
    override fun getService(): ServiceMessageManager? {
        AppMethodBeat.i(41546)
        try {
            val service = YYGlobals.getMessageService()
            AppMethodBeat.o(41546)
            return service
        } catch (e: YYServiceUnboundException) {
            e.printStackTrace()
        }
        AppMethodBeat.o(41546)
        return null
    }

    override fun getDefaultType(): Conversation.Transformer<Conversation> {
        return IMChatRecord.FACTORY
    }

    /**
     * One instance per manager; getCapabilities returns this same object on every call.
     */
    private val recordHandler = ChatCapabilitiesImpl()

    override fun getCapabilities(): ChatCapabilities? {
        return recordHandler
    }

    override fun getCreator(): BigoMessage.MessageTransform<*> {
        AppMethodBeat.i(41548)
        val factory = super.getCreator()
        AppMethodBeat.o(41548)
        return factory
    }

    /**
     * Owned by this manager, so its pending message and timer state live as long as the manager.
     */
    private val notifyHelper = MessageNotifyHelper()


    /**
     * A new stateless policy object is built on every call.
     */
    override fun getDispatchPolicy(): MessageDispatchPolicy? {
        AppMethodBeat.i(41547)
        val policy = object : MessageDispatchPolicy {
            override fun shouldSaveBatch(
                messagesMap: Map<IMChatKey, List<BigoMessage>>?
            ): Boolean {
                AppMethodBeat.i(41540)
                // saved starts true and only ever flips to false. Example: a batch with one valid
                // type 22 and one type 5 message returns false, yet the type 22 friend request is
                // still sent.
                var saved = true
                // A null or empty map counts as fully handled.
                if (messagesMap == null || messagesMap.size == 0) {
                    AppMethodBeat.o(41540)
                    return true
                }
                val iterator = messagesMap.keys.iterator()
                while (iterator.hasNext()) {
                    val imChatKey = iterator.next()
                    val messages = messagesMap[imChatKey]
                    for (bigoMessage in messages!!) {
                        // 消息接收后，更新好友数据中的 myname、leftmsg 两个字段
                        Log.d(
                            TAG,
                            "MyMessageManager#handleNoDBMessages " + bigoMessage.toString()
                        )
                        // Missing name or left-message keys fall back to empty strings, so only
                        // malformed JSON marks the batch unsaved here.
                        if (bigoMessage.msgType.toInt() == 22) {
                            try {
                                val obj = JSONObject(bigoMessage.content)
                                val uid = bigoMessage.uid
                                val myName = obj.optString(FriendMessage.KEY_MY_NAME, "")
                                val leftMsg = obj.optString(FriendMessage.KEY_LEFT_MSG, "")
                                ServiceLocator.getInstance(FriendService::class.java).addFriendReq(uid, myName, leftMsg, bigoMessage.time)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                                saved = false
                            }

                            //获取到peer回复了， 不管YES 还是NO 都不是 NEWUSER_REPLYED_NO 了
                            ThreadGuard.runOnImThread(Runnable {
                                AppMethodBeat.i(41539)
                                // This task is queued outside the try, so it runs even when the
                                // JSON failed to parse; only peers flagged NewUser.YES get
                                // NewUserReplyed.YES.
                                if (ServiceLocator.getInstance(IIM::class.java).getNewUser(bigoMessage.uid) == NewUser.YES) {
                                    ServiceLocator.getInstance(IIM::class.java)
                                        .setNewUserReplyed(bigoMessage.uid, NewUserReplyed.YES)
                                }
                                AppMethodBeat.o(41539)
                            })
                        } else if (bigoMessage.msgType.toInt() == 23) { // 消息接收后，更新好友的 like 时间
                            try {
                                val obj = JSONObject(bigoMessage.content)
                                // getString throws JSONException when the key is absent, which
                                // lands in the catch; an empty value marks the batch unsaved, and
                                // continue moves to the next message of this chat.
                                val likeType = obj.getString(FriendMessage.KEY_OPER_TYPE)
                                if (likeType == null || likeType.length == 0) {
                                    saved = false
                                    continue
                                }
                                // Records the local processing time, not the message's own time,
                                // with 1 as the last argument; updateChatRecords passes 2 for its
                                // calls.
                                ServiceLocator.getInstance(FriendService::class.java).notifyBecomeFriend(bigoMessage.uid, System.currentTimeMillis(), 1)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                                saved = false
                            }
                        } else {
                            Log.e(
                                TAG,
                                "type not support"
                            );
                            // Any other type makes the whole batch report false, but the remaining
                            // messages are still processed.
                            saved = false
                        }
                    }
                }
                AppMethodBeat.o(41540)
                return saved
            }

            override fun process(message: BigoMessage?): Boolean {
                /**
                 * 标记supportedTypes
                 */
                return if (message != null) {
                    // Claims exactly the two types shouldSaveBatch handles; a null message gives
                    // false.
                    if (message.msgType.toInt() == 23 || message.msgType.toInt() == 22) {
                        true
                    } else false
                } else false
            }

            override fun canProcess(): Boolean {
                return true
            }
        }
        AppMethodBeat.o(41547)
        return policy
    }


    private val messageListener: MessageListenerAdapter = object : MessageListenerAdapter() {

        // Chat records are updated before the notify helper sees the batch; both steps queue part
        // of their work on the IM thread.
        override fun onHistoryLoaded(map: Map<IMChatKey, List<BigoMessage>>) {
            AppMethodBeat.i(41541)
            Log.i(TAG, "MyMessageManager onReceiveNewMessages()")
            updateChatRecords(map)
            notifyHelper.handleNewMessage(map)
            AppMethodBeat.o(41541)
        }
    }

    init {
        AppMethodBeat.o(41545)
    }

    fun getMessageListener(): MessageListenerAdapter {
        return messageListener
    }

}

/**
 * Handles each chat key with key.chatId as the peer uid. A chat's list takes either the like
 * branch or the normal-message branch, then the gift, type 47 and type 46 checks run
 * independently.
 */
private fun updateChatRecords(map: Map<IMChatKey, List<BigoMessage>>) {
    AppMethodBeat.i(41549)
    Log.i(
        TAG,
        "updateChatRecords()"
    )
    if (map.isEmpty()) {
        AppMethodBeat.o(41549);
        return
    }
    for ((key, value) in map) {
        val peerUid = key.chatId
        val msgs: List<BigoMessage> = value

        val likeMessage = getlikeMessage(msgs)
        if (likeMessage != null) {
            val likeStatus = LikeMessage.getLikeStatus(likeMessage)
            // A like with status NONE records friendship at once on the calling thread, with 2 as
            // the last argument.
            if (likeStatus == RecommendLikeStatus.NONE) {
                ServiceLocator.getInstance(FriendService::class.java).notifyBecomeFriend(peerUid, System.currentTimeMillis(), 2)
            } else if (likeStatus == RecommendLikeStatus.ILike){
                // The chat item is read on the IM thread; items not flagged NewUser.YES become
                // friends if their like type is already ILike, otherwise they are set to LikeI,
                // and items that are not IMChatRecord are left alone.
                ThreadGuard.runOnImThread {
                    AppMethodBeat.i(41542)
                    val chatItem = BigoMessageSdkCompat.getChatItem(key)
                    if(chatItem is IMChatRecord){
                        if (chatItem.getNewUser() != NewUser.YES){
                            if (chatItem.chatLikeType == ChatLikeType.ILike) {
                                ServiceLocator.getInstance(FriendService::class.java)
                                        .notifyBecomeFriend(peerUid, System.currentTimeMillis(), 2)
                            } else {
                                chatItem.chatLikeType=ChatLikeType.LikeI
                            }
                        }
                    }
                    AppMethodBeat.o(41542)
                }
            }
        } else {
            //正常消息逻辑
            ThreadGuard.runOnImThread {
                AppMethodBeat.i(41543)
                val chatItem = BigoMessageSdkCompat.getChatItem(key)
                if(chatItem is IMChatRecord){
                    // Without a like message, the peer is marked as replied only when the chat's
                    // like type is ILike.
                    if (chatItem.chatLikeType == ChatLikeType.ILike) {
                        chatItem.setPeerReplyed(ChatReplyed.YES)
                    }
                }
                AppMethodBeat.o(41543)
            }
        }
        if (getGiftMessage(msgs)) {
            //获取到peer回复了， 不管YES 还是NO 都不是 NO 了
            ThreadGuard.runOnImThread {
                AppMethodBeat.i(41544)
                // Reads the like type through IIM rather than the chat item and accepts ILike or
                // LikeI; getChatLikeType is called a second time when the first result is not
                // ILike.
                if (ServiceLocator.getInstance(IIM::class.java).getChatLikeType(peerUid) == ChatLikeType.ILike ||
                    ServiceLocator.getInstance(IIM::class.java).getChatLikeType(peerUid) == ChatLikeType.LikeI) {
                    ServiceLocator.getInstance(IIM::class.java).setChatPeerReplyed(peerUid, ChatReplyed.YES)
                }
                AppMethodBeat.o(41544)
            }
        }

        Log.i(
            TAG,
            "updateNewUserChatRecords()"
        )
        // TYPE_SYS2MATCHMAKER_FOR_NEW 出现了
        if (hasSys2MatchMakerMessage(msgs)) {
            Log.i(TAG, "has TYPE_SYS2MATCHMAKER_FOR_NEW msg")
            // These writes happen directly on the calling thread rather than being queued; a later
            // type 22 message from this peer flips the reply flag to YES in shouldSaveBatch.
            ServiceLocator.getInstance(IIM::class.java).setNewUser(peerUid, NewUser.YES)
            ServiceLocator.getInstance(IIM::class.java).setNewUserReplyed(peerUid, NewUserReplyed.NO)
        }

        Log.i(
            TAG,
            "updateNewUserMatchMakerChatRecords()"
        )
        // TYPE_SYS2NEWUSER_FOR_NEW出现了
        if (hasSys2NewUserMessage(msgs)) {
            Log.i(TAG, "has TYPE_SYS2NEWUSER_FOR_NEW msg")
            // Written for every batch containing type 46, so repeated batches repeat the same
            // write.
            ServiceLocator.getInstance(IIM::class.java)
                .setNewUserMatchMaker(peerUid, NewUserMatchMaker.YES)
        }
    }

    AppMethodBeat.o(41549)
}

// 对方发来的第一条 like 消息（type 43）
private fun getlikeMessage(msgs: List<BigoMessage>): BigoMessage? {
    // Returns the first match in list order, so later like messages in the same batch are ignored;
    // the own uid's messages are skipped, and an empty list or no match sends the caller to the
    // normal-message branch.
    for (message in msgs) {
        if (message.msgType.toInt() == 43 && message.uid != ProtoConfig.getUid()) {
            return message
        }
    }
    return null
}

// 是否有对方发来的礼物消息（type 6）
private fun getGiftMessage(msgs: List<BigoMessage>): Boolean {
    // Stops at the first peer type 6 message, so one gift is enough; the result is logged either
    // way.
    for (message in msgs) {
        if (message.msgType.toInt() == 6 && message.uid != ProtoConfig.getUid()) {
            Log.i(TAG, "getGiftMessage : true")
            return true
        }
    }
    Log.i(TAG, "getGiftMessage : false")
    return false
}

// 是否有对方发来的 TYPE_SYS2MATCHMAKER_FOR_NEW 消息（type 47）
private fun hasSys2MatchMakerMessage(msgs: List<BigoMessage>): Boolean {
    // Same scan as the gift check, for type 47; a match sets both new-user flags in the caller.
    for (message in msgs) {
        if (message.msgType.toInt() == 47 && message.uid != ProtoConfig.getUid()) {
            Log.i(TAG, "getSys2MatchMakerMessage : true")
            return true
        }
    }
    Log.i(TAG, "getSys2MatchMakerMessage : false")
    return false
}

// 是否有对方发来的 TYPE_SYS2NEWUSER_FOR_NEW 消息（type 46）
private fun hasSys2NewUserMessage(msgs: List<BigoMessage>): Boolean {
    // Same scan as the gift check, for type 46; a match sets the match-maker flag in the caller.
    for (message in msgs) {
        if (message.msgType.toInt() == 46 && message.uid != ProtoConfig.getUid()) {
            Log.i(TAG, "getSys2NewUserMessage : true")
            return true
        }
    }
    Log.i(TAG, "getSys2NewUserMessage : false")
    return false
}
