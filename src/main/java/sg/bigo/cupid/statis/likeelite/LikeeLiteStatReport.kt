/*
 * Reports the short-video tab's events under one shared event id. Each event carries only its
 * Action number and nothing else.
 */
package sg.bigo.cupid.statis.likeelite

import sg.bigo.sdk.blivestat.BLiveStatisSDK

/**
 * The short-video tab's statistics events: one Action per event.
 */
enum class LikeeLiteStatReport(val action: Int) {
    ENTER_VLOG_LIST(1),
    LEAVE_VLOG_DETAIL(2),
    PAUSE_VLOG_DETAIL(3),
    RESUME_VLOG_DETAIL(4),
    CLICK_VLOG_LIKE_ICON(5),
    CANCEL_VLOG_LIKE_ICON(6),
    LIKE_VLOG_DETAIL(7),
    SHOW_NEW_USER_REWARD_DIALOG(8),
    CLICK_WITHDRAW_BTN(9),
    BEGIN_TREASURE_TASK(10),
    COMPLETE_TREASURE_TASK(11),
    FINISH_TREASURE_TASK(12);

    /**
     * Sends just this constant's action (1 to 12) under EVENT_ID. It holds no other values.
     */
    inner class Event {
        fun report() {
            BLiveStatisSDK.instance().reportGeneralEventDefer(EVENT_ID, mutableMapOf("Action" to action.toString()))
        }
    }

    companion object {
        const val EVENT_ID = "01030003"
    }
}
