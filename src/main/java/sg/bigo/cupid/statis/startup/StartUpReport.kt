/*
 * Measures app start-up phases as millisecond offsets from a single start time and sends them once
 * as one statistics event. Each timing property is stamped the first time it is read, so code
 * marks a phase just by reading the matching property on the shared instance. The first recordOpen
 * call reads every property, adds two derived costs and passes the map to BLiveStatisSDK. It then
 * clears instance, so later callers get null.
 */
package sg.bigo.cupid.statis.startup

import kotlin.reflect.KProperty
import sg.bigo.sdk.blivestat.BLiveStatisSDK

class StartUpReport {

    companion object {
        /**
         * Created when the companion is first used, and set to null once the report has been
         * handed off.
         */
        var instance: StartUpReport? = StartUpReport()
            private set

        /** The application's attach calls this first: the report, and with it the start-up clock, starts here. */
        fun markAppAttach(): StartUpReport? = instance
    }

    private var openCount: Int = 0
    /**
     * Fixed at construction; every delegate measures its offset from this value.
     */
    private val startTime: Long = System.currentTimeMillis()
    val linkdConnectTs by OnceSetDelegate(startTime)
    val linkdConnectedTs by OnceSetDelegate(startTime)
    val mainLinkdConnectedTs by OnceSetDelegate(startTime)
    var isToMainDirectly: Int = 0
    val mainCreateTs by OnceSetDelegate(startTime)
    val mainFirstFrame by OnceSetDelegate(startTime)

    val startPullBanner by OnceSetDelegate(startTime)
    val startPullRecommend by OnceSetDelegate(startTime)
    private var dataSource: Int = 2
    val startPullUserExtra by OnceSetDelegate(startTime)


    val endPullBanner by OnceSetDelegate(startTime)
    val endPullRecommend by OnceSetDelegate(startTime)
    val endPullAllListData by OnceSetDelegate(startTime)
    val startNotifyList by OnceSetDelegate(startTime)
    val startPullRoomList by OnceSetDelegate(startTime)
    val endPullRoomList by OnceSetDelegate(startTime)

    /**
     * Both operands are already stamped by the map built before this runs. For example,
     * startPullRecommend 400 and endPullAllListData 900 give a cost of 500.
     */
    private fun computeCost() = endPullAllListData.minus(startPullRecommend)

    private fun computePullCost() = startNotifyList.minus(startPullRecommend)

    /**
     * Only the first call sends the report; the first caller gets 1 and later callers get higher
     * counts.
     */
    fun recordOpen(): Int {
        openCount += 1
        if (openCount == 1) {
            reportStartUp()
        }
        return openCount
    }

    /**
     * Reading each delegate here stamps any phase that was never read with the time of the report,
     * instead of leaving it at 0.
     */
    private fun reportStartUp() = LinkedHashMap<String, String>().apply {
        put("startUpTs", startTime.toString())
        put("linkdConnectTs", linkdConnectTs.toString())
        put("linkdConnectedTs", linkdConnectedTs.toString())
        put("mainLinkdConnectedTs", mainLinkdConnectedTs.toString())
        put("isToMainDirectly", isToMainDirectly.toString())
        put("mainCreateTs", mainCreateTs.toString())
        put("mainFirstFrame", mainFirstFrame.toString())
        put("startPullBanner", startPullBanner.toString())
        put("startPullRecommend", startPullRecommend.toString())
        put("dataSource", dataSource.toString())
        put("startPullUserExtra", startPullUserExtra.toString())
        put("endPullBanner", endPullBanner.toString())
        put("endPullRecommend", endPullRecommend.toString())
        put("endPullAllListData", endPullAllListData.toString())
        put("startPullRoomList", startPullRoomList.toString())
        put("endPullRoomList", endPullRoomList.toString())
        put("startNotifyList", startNotifyList.toString())
        put("cost", computeCost().toString())
        put("pullCost", computePullCost().toString())

    }.run {
        BLiveStatisSDK.instance().reportGeneralEventDefer("0501016", this)
        instance = null
    }


    // Records the time elapsed since startTs on the first read and keeps it afterwards.
    inner class OnceSetDelegate(private val startTs: Long) {
        private var recordedValue = 0

        operator fun getValue(thisRef: Any?, property: KProperty<*>): Int {
            this.setValue(property, System.currentTimeMillis().minus(startTs).toInt())
            return recordedValue
        }

        private fun setValue(property: KProperty<*>, value: Int) {
            // Zero means unset, so a first read that lands at 0 ms is stamped again on the next
            // read.
            if (recordedValue == 0) {
                recordedValue = value
            }
        }
    }

}
