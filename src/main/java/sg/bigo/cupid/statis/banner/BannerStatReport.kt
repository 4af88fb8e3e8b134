package sg.bigo.cupid.statis.banner

import sg.bigo.sdk.blivestat.BLiveStatisSDK

/**
 * The banners' statistics events: a banner shown or tapped, with its image, link, the tab it is
 * on and its position.
 */
enum class BannerStatReport(val action: Int) {
    TAB_ACTION_SHOW_BANNER(1),
    TAB_ACTION_CLICK_BANNER(2);

    inner class BannerReport(val img: String?, val link: String?, val tab: String, val position: String) {
        fun report() {
            val map = mutableMapOf("Action" to action.toString(), "tab" to tab, "position" to position)
            img?.let { map["img"] = it }
            link?.let { map["link"] = it }
            BLiveStatisSDK.instance().reportGeneralEventDefer("01030004", map)
        }
    }
}
