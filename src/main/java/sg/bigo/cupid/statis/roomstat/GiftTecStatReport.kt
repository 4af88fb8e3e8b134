/*
 * Sends gift-related technical statistics as deferred general events through BLiveStatisSDK, each
 * with its own fixed event id and a map of stringified parameters. The gift-play report also
 * records its outcome in StatisReporter as a request: it marks a send, then at once a receive or a
 * timeout. Callers use the single shared instance from the companion object.
 */
package sg.bigo.cupid.statis.roomstat

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import sg.bigo.cupid.statis.StatisReporter
import sg.bigo.sdk.blivestat.BLiveStatisSDK

class GiftTecStatReport private constructor() {

    fun reportGiftPreDownloadHit(resourceType: Int, hitCount: Int, unHitCount: Int) {
        val params = mutableMapOf<String, String>()
        params["resourceType"] = resourceType.toString()
        params["hitCount"] = hitCount.toString()
        params["unhitCount"] = unHitCount.toString()
        BLiveStatisSDK.instance().reportGeneralEventDefer("0501001", params)
    }

    fun reportGiftPlaySucc(giftId: Int, result: Int, giftType: Int, userType: Int, fileType: Int) {
        val params = mutableMapOf<String, String>()
        params["giftId"] = giftId.toString()
        params["result"] = result.toString()
        params["giftType"] = giftType.toString()
        params["userType"] = userType.toString()
        params["fileType"] = fileType.toString()
        BLiveStatisSDK.instance().reportGeneralEventDefer("0501002", params)

        // A giftType of 1 selects the first log type; every other value, including 0, selects the
        // second.
        val logtype = if (giftType == 1) 785684 else 785940
        // A fresh sequence id links the send mark to the outcome mark below, and each call
        // converts it with toInt.
        val logId = ProtoSourceHelper.getNextSeqId()
        StatisReporter.instance.markRequestSend(logtype, logId.toInt())
        // Only result 1 counts as received (with 0 passed); any other value, such as 0 or 2, is
        // marked as timed out.
        if (result != 1) {
            StatisReporter.instance.markRequestTimeout(logId.toInt())
        } else {
            StatisReporter.instance.markRequestReceive(logId.toInt(), 0)
        }
    }

    fun reportGiftQueueOverflow(type: Int) {
        val params = mutableMapOf<String, String>()
        params["type"] = type.toString()
        BLiveStatisSDK.instance().reportGeneralEventDefer("0501003", params)
    }

    companion object {
        /**
         * Created eagerly; the private constructor leaves this as the only instance.
         */
        val instance = GiftTecStatReport()
    }
}
