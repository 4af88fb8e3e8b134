package sg.bigo.cupid.statis.im

import sg.bigo.sdk.blivestat.BLiveStatisSDK

/**
 * The chat list's and the chats' statistics events: one Action per event, and the values a page
 * gives with it.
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
    NEW_USER_LIST_READ_ALL_DIALOG_CANCEL(19),
    CHAT_1V1_PAGE_ENTER(20),
    CHAT_OFFICIAL_PAGE_ENTER(21),
    CHAT_1V1_PAGE_CLICK_HEADER(22),
    CHAT_1V1_PAGE_CLICK_AVATAR(23),
    CHAT_1V1_PAGE_CLICK_REPORT(24),
    CHAT_1V1_PAGE_CLICK_MOVE_TO_BLACK_LIST(25),
    CHAT_1V1_PAGE_MOVE_TO_BLACK_LIST_DIALOG(26),
    CHAT_1V1_PAGE_MOVE_TO_BLACK_LIST_DIALOG_POSITIVE(27),
    CHAT_1V1_PAGE_MOVE_TO_BLACK_LIST_DIALOG_NEGATIVE(28),
    CHAT_1V1_PAGE_CLICK_MOVE_OUT_OF_BLACK_LIST(29),
    CHAT_1V1_PAGE_CLICK_AGREE(30),
    CHAT_1V1_PAGE_CLICK_SEND_IM_GIFT(31),
    CHAT_1V1_PAGE_CLICK_SEND_MESSAGE(32),
    CHAT_1V1_PAGE_CLICK_IN_ROOM_STATUS_VISIT(33),
    CHAT_OFFICIAL_MSG_CLICK_LINK(34);

    /**
     * One event; only the values given are sent with its Action (the chat's: the room visit's result, room type and
     * openness, a send's result, the official link's page).
     */
    inner class Event @JvmOverloads constructor(val mSelfUid: Long? = null, val mPeerUid: Long? = null,
            val mResMsg: Int? = null, val mRoomType: Int? = null, val mIsOpen: Int? = null,
            val mResult: Int? = null, val mLinkType: Int? = null) {
        fun report() {
            val map = mutableMapOf("Action" to action.toString())
            mSelfUid?.let { map["uid"] = it.toString() }
            mPeerUid?.let { map["peer_uid"] = it.toString() }
            mResMsg?.let { map["res_msg"] = it.toString() }
            mRoomType?.let { map["room_type"] = it.toString() }
            mIsOpen?.let { map["is_open"] = it.toString() }
            mResult?.let { map["result"] = it.toString() }
            mLinkType?.let { map["link_type"] = it.toString() }
            BLiveStatisSDK.instance().reportGeneralEventDefer("01070001", map)
        }
    }
}
