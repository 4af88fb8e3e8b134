package sg.bigo.cupid.statis.floatentrance

import sg.bigo.sdk.blivestat.BLiveStatisSDK

/**
 * The operators' float entrance on the tabs: shown, tapped, closed, with the tab it stands on
 * (2: the date tab, 3: the messages tab, 5: the room).
 */
enum class FloatEntranceStatReport(val action: Int) {
    SHOW_FLOAT_ENTRANCE(1),
    CLICK_FLOAT_ENTRANCE(2),
    CLICK_FLOAT_ENTRANCE_CLOSE(3);

    inner class Event(val from: Int) {
        fun report() {
            BLiveStatisSDK.instance().reportGeneralEventDefer("01080001",
                mutableMapOf("Action" to action.toString(), "from" to from.toString()))
        }
    }
}
