package sg.bigo.cupid.recommend

import sg.bigo.sdk.blivestat.BLiveStatisSDK

/**
 * The recommend page's statistics events: one Action per event, with the result a like gave.
 */
enum class RecommendReport(val action: Int) {
    ACTION_RECOMMENT_ITEM_LIKE(1),
    ACTION_RECOMMENT_ITEM_SEND_MESSAGE(2),
    ACTION_ENTRANCE_NORML(3),
    ACTION_ENTRANCE_EXCLUSIVE(4),
    ACTION_ENTRANCE_MULTI(5),
    ACTION_SHOW_LIKE_GUIDE_UPLOAD_DIALOG(6),
    ACTION_SHOW_LIKE_FORCE_UPLOAD_DIALOG(7),
    ACTION_CLICK_LIKE_GUIDE_UPLOAD_DIALOG_CANCEL(8),
    ACTION_CLICK_LIKE_FORCE_UPLOAD_DIALOG_CANCEL(9),
    ACTION_CLICK_LIKE_GUIDE_UPLOAD_DIALOG_CONFIRM(10),
    ACTION_CLICK_LIKE_FORCE_UPLOAD_DIALOG_CONFIRM(11);

    /** One event; the result is sent when given. */
    inner class Report {
        fun report(result: Int? = null) {
            val map = mutableMapOf("Action" to action.toString())
            result?.let { map["result"] = it.toString() }
            BLiveStatisSDK.instance().reportGeneralEventDefer("01030003", map)
        }
    }
}
