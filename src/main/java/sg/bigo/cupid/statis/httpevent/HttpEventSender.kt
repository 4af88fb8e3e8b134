/*
 * Buffers HTTP event stat records and reports them in batches through BLiveStatisSDK. Each Unit
 * offered to the lazily built channel restarts a 30-second quiet timer. When the timer expires,
 * the pending list is copied and emptied under its lock, then sent as HttpEventBatch objects. The
 * collector runs in appScope and starts only when channel is first read.
 */
package sg.bigo.cupid.statis.httpevent

import androidx.collection.LruCache
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.sdk.blivestat.BLiveStatisSDK

class HttpEventSender {

    companion object {
        private const val SEND_INTERVAL = 30 * 1000L
        private const val MAX_SEND_LIST_COUNT = 50
    }

    private val mReqArray: LruCache<Int, Long> = LruCache(500)
    private val mPendingSendArray: MutableList<PHttpEventStatData> = mutableListOf()

    val channel by lazy {
        // Signals are debounced: pending events are sent SEND_INTERVAL ms after the last signal
        val delayChannel = BroadcastChannel<Unit>(1)
        delayChannel.asFlow()
                .debounce(SEND_INTERVAL)
                .onEach {
                    // Copying and clearing under one lock on mPendingSendArray leaves the list
                    // empty for the next round while this copy is sent; an empty list ends the
                    // round with no report.
                    val tempList: MutableList<PHttpEventStatData> = synchronized(mPendingSendArray) {
                        if (mPendingSendArray.isEmpty()) return@onEach
                        ArrayList(mPendingSendArray).apply {
                            mPendingSendArray.clear()
                        }
                    }
                    var leftList = tempList
                    // Send in batches of at most MAX_SEND_LIST_COUNT events
                    while(leftList.isNotEmpty()) {
                        val event = HttpEventBatch()
                        // Example: 120 records go out as 50, 50 and 20. Each pass, leftList
                        // becomes a view of the remaining tail, and the last pass clears it to end
                        // the loop.
                        if (leftList.size > MAX_SEND_LIST_COUNT) {
                            event.events = ArrayList<PHttpEventStatData>(
                                    leftList.subList(0, MAX_SEND_LIST_COUNT))
                            leftList = leftList.subList(MAX_SEND_LIST_COUNT, leftList.size)
                        } else {
                            event.events = ArrayList<PHttpEventStatData>(leftList)
                            leftList.clear()
                        }
                        BLiveStatisSDK.instance().reportOtherStatData(event, 1)
                    }
                }
                .launchIn(appScope)
        delayChannel
    }
}
