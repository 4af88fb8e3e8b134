/*
 * Declares the IM service the app calls to start IM, to name the official account, to send friend,
 * gift, like and notice messages, and to read and write per-peer chat flags. The friend request
 * and friend reply sends report through a callback; the other methods return nothing or a value
 * directly.
 */
package sg.bigo.cupid.serviceimapi

import android.content.Context
import sg.bigo.cupid.serviceimapi.bean.ChatLikeType
import sg.bigo.cupid.serviceimapi.bean.ChatReplyed
import sg.bigo.cupid.serviceimapi.bean.NewUser
import sg.bigo.cupid.serviceimapi.bean.NewUserMatchMaker
import sg.bigo.cupid.serviceimapi.bean.NewUserReplyed
import sg.bigo.sdk.message.IMChatKey

/**
 * The IM service: the official account, friend, gift and like messages, and the per-chat flags
 * kept with each chat record.
 */
interface IIM {
    /**
     * isUIProcess tells the implementation which process is calling init.
     */
    fun init(context: Context, isUIProcess: Boolean)

    fun officialAccountID(): Long

    fun officialAccountName(): String

    fun officialAccountIconRes(): Int

    fun insertTextNotice(type: String, acceptUid: Long)

    fun sendAddFriendMessage(
        peerUid: Long,
        peerName: String,
        myName: String,
        source: Int,
        extraMap: Map<String, String>,
        callback: IIMSendAddFriendMessageCallback
    )

    fun sendReplyFriendMessage(peerUid: Long, name: String, operType: Byte, callback: IIMSendReplyFriendMessageCallback)

    fun sendGiftMessage(peerUid: Long, giftName: String, giftCount: Int, giftUrl: String)

    fun sendGiftMessage4AddFriend(peerUid: Long, giftName: String, giftCount: Int, giftUrl: String)

    fun sendLikeMessage(peerUid: Long, likeStatus: Int)

    /**
     * setChatLikeType and getChatLikeType are a pair keyed by peer uid; so are setNewUser and
     * getNewUser, keyed by peerId.
     */
    fun setChatLikeType(peerUid: Long, likeType: ChatLikeType)

    fun getChatLikeType(peerUid: Long): ChatLikeType

    fun setChatIReplyed(peerUid: Long, replyed: ChatReplyed)

    fun setChatPeerReplyed(peerUid: Long, replyed: ChatReplyed)

    fun clearChatUnread(chatKeys: MutableList<IMChatKey>)

    fun setNewUser(peerId: Long, newUser: NewUser)

    fun getNewUser(peerId: Long): NewUser

    fun setNewUserReplyed(peerId: Long, newUserReplyed: NewUserReplyed)

    fun setNewUserMatchMaker(peerId: Long, newUserMatchMaker: NewUserMatchMaker)

    fun sendImproveContactInfoMessage(text: String)
}
