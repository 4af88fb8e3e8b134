package sg.bigo.cupid.statis.ad

import sg.bigo.sdk.blivestat.BLiveStatisSDK

/**
 * The ad events: one Action per event, and the values a caller gives with it. The event id is this
 * pairing's own.
 */
enum class AdCommonStatReport(val action: Int) {
    SEND_REQUEST_AD_CONFIG(1),
    SEND_REQUEST_AD_CONFIG_SUCCESS(2),
    SEND_REQEUST_AD_CONFIG_FAIL(3),
    SEND_AD_REQUEST(4),
    AD_SDK_RESPONSE_SUCCESS(5),
    AD_SDK_RESPONSE_FAIL(6),
    AD_SHOW(7),
    VLOG_DETAIL_AD_CLICK(8),
    VLOG_DETAIL_AD_SHOW_TIME(9);

    /** How long an ad page stayed on screen, in milliseconds. */
    inner class ShowTimeReport(val showTime: Long) {
        fun send() {
            BLiveStatisSDK.instance().reportGeneralEventDefer("01060001",
                mutableMapOf("Action" to action.toString(), "show_time" to showTime.toString()))
        }
    }

    /** One event; only the values given are sent with its Action. */
    inner class Report(
        val pageId: Int? = null,
        val adType: Int? = null,
        val adSource: Int? = null,
        val adSlot: String? = null,
        val province: String? = null,
        val city: String? = null,
        val adPropertySlot: String? = null,
        val requestDuration: Long? = null,
        val errorCode: Int? = null
    ) {
        fun report() {
            val map = mutableMapOf("Action" to action.toString())
            pageId?.let { map["page_id"] = it.toString() }
            adType?.let { map["ad_type"] = it.toString() }
            adSource?.let { map["ad_source"] = it.toString() }
            adSlot?.let { map["ad_slot"] = it }
            province?.let { map["province"] = it }
            city?.let { map["city"] = it }
            adPropertySlot?.let { map["ad_property_slot"] = it }
            requestDuration?.let { map["request_duration"] = it.toString() }
            errorCode?.let { map["error_code"] = it.toString() }
            BLiveStatisSDK.instance().reportGeneralEventDefer("01060001", map)
        }
    }
}
