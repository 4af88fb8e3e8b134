package sg.bigo.cupid.servicefriend

/**
 * The friend service: the friend list, friend requests (sent through IM, kept in the business
 * database) and the black list.
 */
interface FriendService {
    fun init()

    fun isFriend(uid: Long, callback: FriendListCheckCallback)

    fun getFriendList(page: Int, pageSize: Int, callback: IFriendListCallback)

    fun requestFriendAddWithGiftToken(peerUid: Long, peerName: String, myNickName: String, giftToken: String, callback: IFriendAddReqCallback)

    fun replyFriendAdd(peerUid: Long, name: String, result: Byte, callback: IFriendAddReplyCallback)

    fun addFriendReq(peerUid: Long, peerName: String, leftMsg: String, time: Long)

    fun getAcceptedFriendReq(page: Int, pageSize: Int, callback: IFriendReqListCallback)

    fun getAcceptedFriendReqUnread(): Int

    fun clearAcceptedFriendReqUnread()

    fun hasAcceptedFriendReqFromUser(uid: Long, callback: FriendReqCheckCallback)

    fun addAcceptedFriendReqObserver(observer: FriendReqChangeObserver)

    fun removeAcceptedFriendReqObserver(observer: FriendReqChangeObserver)

    fun getMyFriendReq(page: Int, pageSize: Int, callback: IFriendReqListCallback)

    fun isInBackList(uid: Long, callback: BlackListCheckCallback)

    fun getBlackList(page: Int, pageSize: Int, callback: IBlackListCallback)

    fun moveIntoBackList(uid: Long, callUpdateCallback: IBlackListUpdateCallback)

    fun moveOutOfBackList(uid: Long, callUpdateCallback: IBlackListUpdateCallback)

    fun addBecomeFriendListener(listener: BecomeFriendListener)

    fun removeBecomeFriendListener(listener: BecomeFriendListener)

    fun notifyBecomeFriend(peerUid: Long, time: Long, type: Int)
}
