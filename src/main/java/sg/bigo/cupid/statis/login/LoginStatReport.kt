/*
 * Reports login page events under one event id. Each Event builds a map holding Action plus only
 * the values that are non-null. For example, CLICK_QQ_BUTTON.Event(mSource = 2) sends Action 4 and
 * source 2.
 */
package sg.bigo.cupid.statis.login

import sg.bigo.sdk.blivestat.BLiveStatisSDK

/**
 * The login pages' statistics events: one Action per event, and the values a page gives with it.
 */
enum class LoginStatReport(val action: Int) {
    ENTER_LOGIN_PAGE(1),
    CLICK_PHONE_LOGIN_BUTTON(2),
    CLICK_WECHAT_BUTTON(3),
    CLICK_QQ_BUTTON(4),
    CLICK_ONELOGIN_BUTTON(5),
    ONELOGIN_GET_PHONE_STATUS(6),
    ONELOGIN_BINDPHONE_GET_PHONE_STATUS(7),
    CLICK_ONELOGIN_BIND_PHONE_BUTTON(8),
    POPUP_HAS_BEEN_BIND_DIALOG(9),
    POPUP_HAS_BEEN_BIND_DIALOG_CLICK_OK(10),
    POPUP_HAS_BEEN_BIND_DIALOG_CLICK_CANCEL(11),
    CLICK_PHONE_PAGE_QQ_BUTTON(12),
    CLICK_PHONE_PAGE_WECHAT_BUTTON(13),
    CLICK_PHONE_PINCODE_LOGIN_BUTTON(14),
    CLICK_SURE_BIND_PHONE_BUTTON(15),
    CLICK_DELAY_BIND_PHONE_DIALOG_REGET_PINCODE_BUTTON(16),
    SHOW_UPLOAD_AVATAR_PAGE(17),
    CLICK_CAMERA(18),
    CLICK_SELECT_ALBUM(19),
    ENTER_ALBUM_EDIT_PAGE(20),
    ENTER_ALBUM_EDIT_PAGE_CANCEL(21),
    ENTER_ALBUM_EDIT_PAGE_COMPLETE(22),
    ENTER_MAIN_PAGE(23);

    /** One event; only the values given are sent with its Action. */
    inner class Event @JvmOverloads constructor(
        val mSelfUid: Long? = null,
        val mSource: Int? = null,
        val mResult: Int? = null,
        val mStatus: Int? = null,
        val mReason: Int? = null,
        val loginResult: Int? = null,
        val result: Int? = null,
        val fromResult: Int? = null,
        val ThirdPartyAccountType: Int? = null
    ) {
        /**
         * With no values given, only Action is sent.
         */
        fun report() {
            val map = mutableMapOf("Action" to action.toString())
            mSelfUid?.let { map["uid"] = it.toString() }
            mSource?.let { map["source"] = it.toString() }
            mResult?.let { map["result"] = it.toString() }
            mStatus?.let { map["status"] = it.toString() }
            mReason?.let { map["reason"] = it.toString() }
            loginResult?.let { map["login_result"] = it.toString() }
            // mResult and result share the key "result". When both are given, this later write
            // wins and result's value is sent.
            result?.let { map["result"] = it.toString() }
            fromResult?.let { map["from_result"] = it.toString() }
            ThirdPartyAccountType?.let { map["third_party_account_type"] = it.toString() }
            BLiveStatisSDK.instance().reportGeneralEventDefer("01030001", map)
        }
    }
}
