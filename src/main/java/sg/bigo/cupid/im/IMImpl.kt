/*
 * Implements the IIM interface on top of BigoMessageSdkCompat by building messages with
 * createMessage and JSON content, then either saving them locally, routing them through sendMsg,
 * or sending them directly with a progress callback. sendMsg is the shared path: it moves onto the
 * IM thread, stamps time and chat type, computes an addition byte from the stored chat record,
 * then saves before sending. The like, reply and new-user setters also run on the IM thread and
 * only touch a chat whose item is an IMChatRecord. The matching getters read on the caller's
 * thread and fall back to NONE or NO. init must run in the UI process before
 * sendImproveContactInfoMessage can save anything, because that method depends on the manager init
 * creates.
 */
package sg.bigo.cupid.im

import android.content.Context

import com.tencent.matrix.trace.core.AppMethodBeat

import kotlin.experimental.or

import org.json.JSONException
import org.json.JSONObject

import sg.bigo.common.AppUtils
import sg.bigo.common.ResourceUtils
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.serviceimapi.IIM
import sg.bigo.cupid.serviceimapi.IIMSendAddFriendMessageCallback
import sg.bigo.cupid.serviceimapi.IIMSendReplyFriendMessageCallback
import sg.bigo.cupid.serviceimapi.bean.ChatLikeType
import sg.bigo.cupid.serviceimapi.bean.ChatReplyed
import sg.bigo.cupid.serviceimapi.bean.IMChatRecord
import sg.bigo.cupid.serviceimapi.bean.NewUser
import sg.bigo.cupid.serviceimapi.bean.NewUserMatchMaker
import sg.bigo.cupid.serviceimapi.bean.NewUserReplyed
import sg.bigo.cupid.serviceimapi.bean.message.FriendMessage
import sg.bigo.cupid.serviceimapi.bean.message.GiftMessage
import sg.bigo.cupid.serviceimapi.bean.message.NoticeMessage
import sg.bigo.cupid.util.JsonUtil
import sg.bigo.log.Log
import sg.bigo.sdk.message.BigoMessageSdkCompat
import sg.bigo.sdk.message.IMChatKey
import sg.bigo.sdk.message.SendProgressListener
import sg.bigo.sdk.message.database2.ThreadGuard
import sg.bigo.sdk.message.datatype.BigoMessage
import sg.bigo.sdk.message.datatype.Conversation

class IMImpl : IIM {
    private val tag = "IMImpl"
    /**
     * Stays null until init runs in the UI process while the SDK has no context yet; it is never
     * cleared here, and sendImproveContactInfoMessage does nothing while it is null.
     */
    private var messageManager: MyMessageManager?=null
    companion object {
        private fun getTag(imImpl: IMImpl): String {
            return imImpl.tag
        }

        /**
         * Always returns 1, the same value passed literally to IMChatKey in the getters and
         * setters below, so sendMsg stamps messages with the chat type those lookups use.
         */
        private fun getChatType(imImpl: IMImpl): Byte {
            return 1
        }

        // Bit 0 is set unless the record is absent, unknown or (type 0) has neither flag; bit 1 mirrors the first flag.
        private fun getSendMsgAddition(imImpl: IMImpl, chatId: Long): Byte {
            var addition: Byte
            var add1Boolean: Boolean
            var add2Boolean: Boolean
            AppMethodBeat.i(41580)
            // The lookup key is the message's chatId with chat type 1; a missing item, or one that
            // is not an IMChatRecord, leaves imchatrecord null and takes the else branch.
            val chatitem = BigoMessageSdkCompat.getChatItem(
                IMChatKey(
                    chatId,
                    getChatType(imImpl)
                )
            )
            val imchatrecord = if (chatitem is IMChatRecord) chatitem else null
            if (imchatrecord != null) {
                // Example: a type-1 record with the first flag set gives add1 true and add2 false,
                // so addition is 0x01 or 0x02, which is 3. A type-0 record with both flags clear
                // gives add1 false and add2 true, so addition stays 0. A type-0 record with only
                // the second flag set gives 1.
                when (imchatrecord.chatType.toInt()) {
                    0 -> {
                        add1Boolean = imchatrecord.isFirstFlagSet
                        add2Boolean = !imchatrecord.isFirstFlagSet && !imchatrecord.isSecondFlagSet
                    }
                    1 -> {
                        add2Boolean = false
                        add1Boolean = imchatrecord.isFirstFlagSet
                    }
                    else -> {
                        add2Boolean = true
                        add1Boolean = false
                    }
                }
            } else {
                add1Boolean = false
                add2Boolean = true
            }
            addition = 0.toByte()
            // add2Boolean works inverted: true leaves bit 0 clear and false sets it, while
            // add1Boolean sets bit 1 directly.
            if (!add2Boolean) {
                addition = addition.or(0x01)
            }
            if (add1Boolean) {
                addition = addition.or(0x02)
            }
            AppMethodBeat.o(41580)
            return addition
        }


    }

    /**
     * Only acts in the UI process, and only when the SDK has no context yet. If isContextSet is
     * already true, no manager is created and messageManager keeps its previous value, which may
     * be null. The SDK is initialised with the manager before that same manager's listener is
     * registered.
     */
    override fun init(context: Context, isUIProcess: Boolean) {
        AppMethodBeat.i(41560)
        if (isUIProcess) {
            if (!BigoMessageSdkCompat.isContextSet()) {
                val mManager: MyMessageManager = MyMessageManager(context.applicationContext)
                this.messageManager = mManager
                BigoMessageSdkCompat.init(mManager)
                BigoMessageSdkCompat.addListenerWithMode(mManager.getMessageListener(),true)
            }
        }
        AppMethodBeat.o(41560)
    }

    /**
     * Fixed uid that sendImproveContactInfoMessage uses both as the chat id and as the sender uid.
     */
    override fun officialAccountID(): Long {
        return 10003L
    }

    /**
     * Resolves the title through AppUtils' context, not through the context given to init, so it
     * does not depend on messageManager.
     */
    override fun officialAccountName(): String {
        AppMethodBeat.i(41561)
        val title: String = AppUtils.getContext().getString(
            ResourceIds.StringIds.im_chat_official_title)
        AppMethodBeat.o(41561)
        return title
    }

    override fun officialAccountIconRes(): Int {
        return ResourceIds.DrawableIds.im_offcial_icon
    }

    /**
     * Stores a notice locally with saveMessage and makes no send call. The type string is passed
     * to createMessage as content, but that content is then replaced by the JSON map holding the
     * same type under KEY_NOTICE_TYPE. The time comes from ProtoConfig's server time.
     */
    override fun insertTextNotice(type: String, acceptUid: Long) {
        AppMethodBeat.i(41562)
        var message: BigoMessage = BigoMessageSdkCompat.createMessage(
            acceptUid,
            1,
            5,
            type,
            2
        )
        var map: HashMap<String, String> = HashMap()
        map.put(NoticeMessage.KEY_NOTICE_TYPE, type)
        message.content = JsonUtil.toJsonMap(map)
        message.time = ProtoConfig.getServerTime()
        BigoMessageSdkCompat.saveMessage(message)
        AppMethodBeat.o(41562)
    }

    /**
     * Does not use sendMsg: this method does not post to the IM thread, call saveMessage or
     * compute an addition byte. Every progress report from sendMessageDirectly is forwarded to
     * callback.onResult as (result, packetId).
     */
    override fun sendAddFriendMessage(
        peerUid: Long,
        peerName: String,
        myName: String,
        source: Int,
        extraMap: Map<String, String>,
        callback: IIMSendAddFriendMessageCallback
    ) {
        AppMethodBeat.i(41563)
        var json: JSONObject = JSONObject()
        // A JSONException only prints its stack trace. Keys put before the failure stay in json,
        // and the message is still built and sent.
        try {
            json.put(FriendMessage.KEY_MY_NAME, myName)
            json.put(FriendMessage.KEY_PEER_NAME, peerName)
            json.put(FriendMessage.KEY_PEER_UID, peerUid.toString())
            json.put(FriendMessage.KEY_LEFT_MSG, "")
            json.put(FriendMessage.KEY_SOUCE, source)
            // Only the gift source adds KEY_GIFT_TOKEN, read from extraMap's gift_token entry. If
            // that entry is absent, the token is null, and org.json's put with a null value
            // removes the key, so no token field is written.
            if (source != FriendMessage.EM_ADD_BUDDY_SOURCE_NORMAL) {
                if (source == FriendMessage.EM_ADD_BUDDY_SOURCE_GIFT) {
                    var token: String? = extraMap.get("gift_token")
                    json.put(FriendMessage.KEY_GIFT_TOKEN, token)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        var message: BigoMessage = BigoMessageSdkCompat.createMessage(
            peerUid,
            0,
            22,
            json.toString(),
            1
        )
        // These fields are set by hand because this message does not pass through sendMsg, which
        // only sets time and chatType.
        message.id = 1
        message.status = 12
        message.readStatus = 0
        message.uid = BigoMessageSdkCompat.getCurrentUid()
        BigoMessageSdkCompat.sendMessageDirectly(
            message,
            object : SendProgressListener {
                public override fun onSendProgress(packetId: Long, result: Int) {
                    AppMethodBeat.i(41550)
                    callback.onResult(result, packetId)
                    AppMethodBeat.o(41550)
                }
            }
        )
        AppMethodBeat.o(41563)
    }

    /**
     * Sends two messages in order. First, a type-1 text built from the accepted-request string
     * goes through sendMsg. Then a type-23 JSON message is posted to the IM thread with a 500 ms
     * delay and sent directly. The text is queued before the delayed task is posted, and only the
     * second message reports to callback.
     */
    override fun sendReplyFriendMessage(
        peerUid: Long,
        name: String,
        operType: Byte,
        callback: IIMSendReplyFriendMessageCallback
    ) {
        AppMethodBeat.i(41564)
        var contentChatText: BigoMessage = BigoMessageSdkCompat.createMessage(
            peerUid,
            0,
            1,
            ResourceUtils.getString(ResourceIds.StringIds.im_friend_accepted_request),
            0
        )
        sendMsg(contentChatText)
        ThreadGuard.postDelayedOnImThread(
            Runnable {
                AppMethodBeat.i(41553)
                var json: JSONObject = JSONObject()
                try {
                    json.put(FriendMessage.KEY_PEER_UID, peerUid.toString())
                    json.put(FriendMessage.KEY_MY_NAME, name)
                    // operType is stored as its decimal string, so a byte 2 becomes "2"; peerUid
                    // is stringified the same way.
                    json.put(FriendMessage.KEY_OPER_TYPE, operType.toString())
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                var message: BigoMessage = BigoMessageSdkCompat.createMessage(
                    peerUid,
                    0,
                    23,
                    json.toString(),
                    1
                )
                message.id = 1
                message.status = 12
                message.readStatus = 0
                message.uid = BigoMessageSdkCompat.getCurrentUid()
                BigoMessageSdkCompat.sendMessageDirectly(
                    message,
                    object : SendProgressListener {
                        public override fun onSendProgress(packetId: Long, result: Int) {
                            AppMethodBeat.i(41552)
                            callback.onResult(result, packetId)
                            AppMethodBeat.o(41552)
                        }
                    }
                )
                AppMethodBeat.o(41553)
            }, 500
        )
        AppMethodBeat.o(41564)
    }

    /**
     * Delegates with GiftMessage.GIFT_TYPE_COMMON; the only difference from
     * sendGiftMessage4AddFriend is the giftType passed.
     */
    override fun sendGiftMessage(peerUid: Long, giftName: String, giftCount: Int, giftUrl: String) {
        AppMethodBeat.i(41565)
        sendGiftMessage(GiftMessage.GIFT_TYPE_COMMON, peerUid, giftName, giftCount, giftUrl)
        AppMethodBeat.o(41565)
    }

    override fun sendGiftMessage4AddFriend(
        peerUid: Long,
        giftName: String,
        giftCount: Int,
        giftUrl: String
    ) {
        AppMethodBeat.i(41566)
        // Same content and path as a common gift, tagged GIFT_TYPE_ADD_FRIEND so receivers can
        // tell the two apart from KEY_GIFT_TYPE.
        sendGiftMessage(GiftMessage.GIFT_TYPE_ADD_FRIEND, peerUid, giftName, giftCount, giftUrl)
        AppMethodBeat.o(41566)
    }

    /**
     * Builds a type-6 message whose JSON holds the name, the count as a string (3 becomes "3"),
     * the url and the numeric gift type. It then hands the message to sendMsg for the thread hop,
     * stamping, save and send.
     */
    private fun sendGiftMessage(
        giftType: Int,
        peerUid: Long,
        giftName: String,
        giftCount: Int,
        giftUrl: String
    ) {
        AppMethodBeat.i(41567)
        var json: JSONObject = JSONObject()
        try {
            json.put(GiftMessage.KEY_GIFT_INFO_NAME, giftName)
            json.put(GiftMessage.KEY_GIFT_INFO_COUNT, giftCount.toString())
            json.put(GiftMessage.KEY_GIFT_INFO_URL, giftUrl)
            json.put(GiftMessage.KEY_GIFT_TYPE, giftType)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        StringBuilder("sendGiftMessage -> content = ").append(json.toString())
        var message: BigoMessage = BigoMessageSdkCompat.createMessage(
            peerUid,
            0,
            6,
            json.toString(),
            1
        )
        sendMsg(message)
        AppMethodBeat.o(41567)
    }

    /**
     * The null check and every change to the message happen inside the IM-thread task, including
     * the chat lookup in getSendMsgAddition; a null message is only logged and nothing is saved or
     * sent.
     */
    private fun sendMsg(bigoMessage: BigoMessage?) {
        AppMethodBeat.i(41568)
        ThreadGuard.runOnImThread(
            Runnable {
                AppMethodBeat.i(41551)
                var message: BigoMessage? = bigoMessage
                if (message == null) {
                    Log.e(getTag(this@IMImpl), "sendMsg error, message is null")
                    AppMethodBeat.o(41551)
                } else {
                    // A time already set on the message is kept; only zero or negative times are
                    // replaced with the SDK's server time.
                    if (message.time <= 0) {
                        message.time = BigoMessageSdkCompat.getServerTime()
                    }
                    message.chatType = getChatType(this@IMImpl)
                    // The addition byte is computed before saveMessage, so it is based on the chat
                    // record as read before this message is stored.
                    var sendMsgAddition: Byte = getSendMsgAddition(this@IMImpl, message.chatId)
                    Log.i(
                        getTag(this@IMImpl),
                        "sendMessage:" + message
                    )
                    // The message is saved locally first and only then sent together with the
                    // addition byte.
                    BigoMessageSdkCompat.saveMessage(message)
                    BigoMessageSdkCompat.sendMessage(message, sendMsgAddition)
                    AppMethodBeat.o(41551)
                }
            })
        AppMethodBeat.o(41568)
    }

    /**
     * The content carries the localized like text and the raw likeStatus number. The last
     * createMessage argument is 2 here, where gifts pass 1. The message is sent through sendMsg
     * like the gift messages.
     */
    override fun sendLikeMessage(peerUid: Long, likeStatus: Int) {
        AppMethodBeat.i(41569)
        var json: JSONObject = JSONObject()
        try {
            json.put("like_text", ResourceUtils.getString(ResourceIds.StringIds.im_like_msg_text))
            json.put("like_status", likeStatus)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        StringBuilder("sendLikeMessage -> content = ").append(json)
        var message: BigoMessage = BigoMessageSdkCompat.createMessage(
            peerUid,
            0,
            43,
            json.toString(),
            2
        )
        sendMsg(message)
        AppMethodBeat.o(41569)
    }

    /**
     * The update runs as an IM-thread task, so a getChatLikeType call made right after may still
     * return the old value. If the peer has no IMChatRecord, the update is dropped and no record
     * is created.
     */
    override fun setChatLikeType(peerUid: Long, likeType: ChatLikeType) {
        AppMethodBeat.i(41570)
        ThreadGuard.runOnImThread(
            Runnable {
                AppMethodBeat.i(41555)
                var chatitem: Conversation? = BigoMessageSdkCompat.getChatItem(
                    IMChatKey(
                        peerUid,
                        1
                    )
                )
                // The as? cast turns any other Conversation type into null; after the null check,
                // the IMChatRecord setters can be called.
                chatitem = chatitem as? IMChatRecord
                if (chatitem != null) {
                    chatitem.setChatLikeType(likeType)
                    AppMethodBeat.o(41555)
                    return@Runnable
                }
                AppMethodBeat.o(41555)
            })
        AppMethodBeat.o(41570)
    }

    /**
     * Reads on the caller's thread without ThreadGuard; a missing chat, or one that is not an
     * IMChatRecord, reports ChatLikeType.NONE.
     */
    override fun getChatLikeType(peerUid: Long): ChatLikeType {
        var chatLikeType: ChatLikeType
        AppMethodBeat.i(41571)
        var chatitem: Conversation? = BigoMessageSdkCompat.getChatItem(
            IMChatKey(
                peerUid,
                1
            )
        )
        chatitem = chatitem as? IMChatRecord
        chatLikeType = if (chatitem == null) ChatLikeType.NONE else chatitem.chatLikeType
        AppMethodBeat.o(41571)
        return chatLikeType
    }

    /**
     * Follows the setChatLikeType pattern: an IM-thread task that writes through setIReplyed only
     * when an IMChatRecord exists for the peer, and is a no-op otherwise.
     */
    override fun setChatIReplyed(peerUid: Long, replyed: ChatReplyed) {
        AppMethodBeat.i(41572)
        ThreadGuard.runOnImThread(
            Runnable {
                AppMethodBeat.i(41554)
                var chatitem: Conversation? = BigoMessageSdkCompat.getChatItem(
                    IMChatKey(
                        peerUid,
                        1
                    )
                )
                chatitem = chatitem as? IMChatRecord
                if (chatitem != null) {
                    chatitem.setIReplyed(replyed)
                    AppMethodBeat.o(41554)
                    return@Runnable
                }
                AppMethodBeat.o(41554)
            })
        AppMethodBeat.o(41572)
    }

    /**
     * Same pattern, writing through setPeerReplyed instead of setIReplyed.
     */
    override fun setChatPeerReplyed(peerUid: Long, replyed: ChatReplyed) {
        AppMethodBeat.i(41573)
        ThreadGuard.runOnImThread(
            Runnable {
                AppMethodBeat.i(41556)
                var chatitem: Conversation? = BigoMessageSdkCompat.getChatItem(
                    IMChatKey(
                        peerUid,
                        1
                    )
                )
                chatitem = chatitem as? IMChatRecord
                if (chatitem != null) {
                    chatitem.setPeerReplyed(replyed)
                    AppMethodBeat.o(41556)
                    return@Runnable
                }
                AppMethodBeat.o(41556)
            })
        AppMethodBeat.o(41573)
    }

    /**
     * Runs on the caller's thread and passes the literal false together with the given keys
     * straight to the SDK.
     */
    override fun clearChatUnread(chatKeys: MutableList<IMChatKey>) {
        AppMethodBeat.i(41574)
        BigoMessageSdkCompat.clearChatUnread(false, chatKeys)
        AppMethodBeat.o(41574)
    }

    /**
     * IM-thread task that calls setNewUser only when an IMChatRecord exists for peerId.
     */
    override fun setNewUser(peerId: Long, newUser: NewUser) {
        AppMethodBeat.i(41575)
        ThreadGuard.runOnImThread(
            Runnable {
                AppMethodBeat.i(41557)
                var chatitem: Conversation? = BigoMessageSdkCompat.getChatItem(
                    IMChatKey(
                        peerId,
                        1
                    )
                )
                chatitem = chatitem as? IMChatRecord
                if (chatitem != null) {
                    chatitem.setNewUser(newUser)
                    AppMethodBeat.o(41557)
                    return@Runnable
                }
                AppMethodBeat.o(41557)
            })
        AppMethodBeat.o(41575)
    }

    /**
     * Reads on the caller's thread and falls back to NewUser.NO when there is no IMChatRecord for
     * peerId.
     */
    override fun getNewUser(peerId: Long): NewUser {
        var newUser: NewUser
        AppMethodBeat.i(41576)
        var chatitem: Conversation? = BigoMessageSdkCompat.getChatItem(
            IMChatKey(
                peerId,
                1
            )
        )
        chatitem = chatitem as? IMChatRecord
        newUser = if (chatitem == null) NewUser.NO else chatitem.newUser
        AppMethodBeat.o(41576)
        return newUser
    }

    /**
     * Same no-op-when-absent IM-thread pattern, writing through setNewUserReplyed.
     */
    override fun setNewUserReplyed(peerId: Long, newUserReplyed: NewUserReplyed) {
        AppMethodBeat.i(41577)
        ThreadGuard.runOnImThread(
            Runnable {
                AppMethodBeat.i(41559)
                var chatitem: Conversation? = BigoMessageSdkCompat.getChatItem(
                    IMChatKey(
                        peerId,
                        1
                    )
                )
                chatitem = chatitem as? IMChatRecord
                if (chatitem != null) {
                    chatitem.setNewUserReplyed(newUserReplyed)
                    AppMethodBeat.o(41559)
                    return@Runnable
                }
                AppMethodBeat.o(41559)
            })
        AppMethodBeat.o(41577)
    }

    /**
     * Same pattern, writing through setNewUserMatchMaker.
     */
    override fun setNewUserMatchMaker(peerId: Long, newUserMatchMaker: NewUserMatchMaker) {
        AppMethodBeat.i(41578)
        ThreadGuard.runOnImThread(
            Runnable {
                AppMethodBeat.i(41558)
                var chatitem: Conversation? = BigoMessageSdkCompat.getChatItem(
                    IMChatKey(
                        peerId,
                        1
                    )
                )
                chatitem = chatitem as? IMChatRecord
                if (chatitem != null) {
                    chatitem.setNewUserMatchMaker(newUserMatchMaker)
                    AppMethodBeat.o(41558)
                    return@Runnable
                }
                AppMethodBeat.o(41558)
            })
        AppMethodBeat.o(41578)
    }

    /**
     * Creates a type-48 message in the official account's chat and marks it as sent by that
     * account with status 12. No send call is made; the message is only saved through the
     * manager's service. If init never created messageManager, or getService() returns null, the
     * message is dropped without a log.
     */
    override fun sendImproveContactInfoMessage(text: String) {
        AppMethodBeat.i(41579)
        var message: BigoMessage = BigoMessageSdkCompat.createMessage(
            officialAccountID(),
            1,
            48,
            text,
            0
        )
        message.uid = officialAccountID()
        message.time = ProtoConfig.getServerTime()
        message.status = 12
        if (this.messageManager != null) {
            this.messageManager!!.getService()?.saveMessage(message)
            AppMethodBeat.o(41579)
            return
        }
        AppMethodBeat.o(41579)
    }


}
