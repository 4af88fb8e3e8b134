/*
 * Collects event fields as strings, starting with Action, then sends them together as one deferred
 * general event through BLiveStatisSDK.
 */
package sg.bigo.cupid.statis.giftstat

import sg.bigo.sdk.blivestat.BLiveStatisSDK

class GiftBizStatReport(val action: Int) {
    val map = mutableMapOf<String, String>()

    init {
        map["Action"] = action.toString()
    }

    /**
     * Returns this for chaining, and a repeated key overwrites the earlier value.
     */
    fun <T> put(key: String, value: T): GiftBizStatReport {
        map[key] = value.toString()
        return this
    }

    fun report() {
        BLiveStatisSDK.instance().reportGeneralEventDefer("01050001", map)
    }

    companion object
}
