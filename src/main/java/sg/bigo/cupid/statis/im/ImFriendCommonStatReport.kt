package sg.bigo.cupid.statis.im

import sg.bigo.sdk.blivestat.BLiveStatisSDK

/**
 * The chat list's and the chats' statistics events: one Action per event, and the values a page
 * gives with it. (The event id is in no file: the next group after the gift events.)
 */
enum class ImFriendCommonStatReport(val action: Int) {
    CHAT_LIST_PAGE_ENTER(1),
    CHAT_LIST_PAGE_DELETE(2),
    CHAT_LIST_PAGE_DELETE_CHAT_DIALOG(3),
    CHAT_LIST_PAGE_DELETE_CHAT_DIALOG_POSITIVE(4),
    CHAT_LIST_PAGE_DELETE_CHAT_DIALOG_NEGATIVE(5),
    CHAT_LIST_I_LIKE(6),
    CHAT_LIST_LIKE_I(7),
    CHAT_LIST_LAST_VISITOR(8),
    I_LIKE_LIST_ENTER(9),
    LIKE_I_LIST_ENTER(10),
    LIKE_I_LIST_READ_ALL(11),
    LIKE_I_LIST_SHOW_READ_ALL_DIALOG(12),
    LIKE_I_LIST_READ_ALL_DIALOG_CONFIRM(13),
    LIKE_I_LIST_READ_ALL_DIALOG_CANCEL(14),
    NEW_USER_LIST_ENTER(15),
    NEW_USER_LIST_READ_ALL(16),
    NEW_USER_LIST_SHOW_READ_ALL_DIALOG(17),
    NEW_USER_LIST_READ_ALL_DIALOG_CONFIRM(18),
    NEW_USER_LIST_READ_ALL_DIALOG_CANCEL(19);

    /** One event; only the values given are sent with its Action. */
    inner class Event(val mSelfUid: Long? = null, val mPeerUid: Long? = null) {
        fun report() {
            val map = mutableMapOf("Action" to action.toString())
            mSelfUid?.let { map["uid"] = it.toString() }
            mPeerUid?.let { map["peer_uid"] = it.toString() }
            BLiveStatisSDK.instance().reportGeneralEventDefer("01070001", map)
        }
    }
}
