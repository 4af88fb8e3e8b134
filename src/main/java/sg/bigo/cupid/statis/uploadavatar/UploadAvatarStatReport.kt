package sg.bigo.cupid.statis.uploadavatar

import sg.bigo.sdk.blivestat.BLiveStatisSDK

/**
 * The avatar upload pages' statistics events when opened outside the login and the "mine" pages:
 * one Action per event, with the entry it came from (1 or 2) and, for the edit page, the upload
 * result.
 */
enum class UploadAvatarStatReport(val action: Int) {
    ENTER_UPLOAD_AVATAR_PAGE(1),
    CLICK_SELECT_LOCAL_PHOTO(2),
    CLICK_TAKE_PHOTO(3),
    ENTER_CLIP_AVATAR_PAGE(4),
    CLICK_AVATAR_EDIT_PAGE_CANCEL(5),
    CLICK_AVATAR_EDIT_PAGE_CONFIRM(6);

    inner class Event @JvmOverloads constructor(val from: Int, val result: Int? = null) {
        fun report() {
            val map = mutableMapOf("Action" to action.toString(), "from" to from.toString())
            result?.let { map["result"] = it.toString() }
            BLiveStatisSDK.instance().reportGeneralEventDefer("01030002", map)
        }
    }
}
