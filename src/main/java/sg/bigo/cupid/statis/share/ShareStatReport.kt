package sg.bigo.cupid.statis.share

import sg.bigo.sdk.blivestat.BLiveStatisSDK

/**
 * The share sheet's events: shown, and a tap on WeChat's moments or on a WeChat friend, with where the sheet was
 * opened ([EShareSource]).
 */
enum class ShareStatReport(val action: Int) {
    SHOW_SHARE_DIALOG(1),
    CLICK_WHCHAT_MOMENT_SHARE(2),
    CLICK_WECHAT_SHARE(3);

    inner class ReportEvent(val source: Int) {
        fun report() {
            BLiveStatisSDK.instance().reportGeneralEventDefer("01090001",
                mutableMapOf("Action" to action.toString(), "source" to source.toString()))
        }
    }
}
