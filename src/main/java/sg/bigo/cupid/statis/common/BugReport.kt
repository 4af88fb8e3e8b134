package sg.bigo.cupid.statis.common

import sg.bigo.sdk.blivestat.BLiveStatisSDK

/**
 * The RTM login and channel join outcomes: one Action per outcome, sent with the caller's
 * params (for a failure its error id and text).
 */
enum class BugReport(val action: Int) {
    LOGIN_RTM_LINKD_SUCC(1),
    LOGIN_RTM_LINKD_FAIL_BUG(2),
    JOIN_CHANNEL_SUCC(3),
    JOIN_CHANNEL_FAIL_BUG(4);

    fun report(params: Map<String, String>) {
        BLiveStatisSDK.instance().reportGeneralEventDefer("05304027",
                HashMap(params).apply { put("Action", action.toString()) })
    }
}
