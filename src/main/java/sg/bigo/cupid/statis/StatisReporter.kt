package sg.bigo.cupid.statis

import java.util.concurrent.ConcurrentHashMap
import sg.bigo.cupid.ipc.IStatisticManager
import sg.bigo.cupid.proto.YYGlobals
import sg.bigo.log.Log

/**
 * The app's "fake uri" statistics: requests that go elsewhere than the linkd (downloads, joins,
 * lists) are counted with the linkd's protocol statistics as a uri and a sequence id, through the
 * service process's IStatisticManager. A request is answered, timed out or cancelled once.
 */
class StatisReporter private constructor() {

    companion object {
        @JvmField
        val instance = StatisReporter()
    }

    /** sequence id to uri, for the requests sent and not yet answered */
    val pendingRequests = ConcurrentHashMap<Int, Int>()

    fun markRequestSend(uri: Int, seqId: Int) {
        pendingRequests[seqId] = uri
        feed { it.setThreshold(uri, seqId) }
    }

    fun markRequestReceive(seqId: Int, resCode: Short) {
        if (pendingRequests.remove(seqId) != null) {
            feed { it.addValue(seqId, resCode.toInt()) }
        }
    }

    fun markRequestTimeout(seqId: Int) {
        if (pendingRequests.remove(seqId) != null) {
            feed { it.flush(seqId) }
        }
    }

    fun markRequestCancel(seqId: Int) {
        if (pendingRequests.remove(seqId) != null) {
            feed { it.startTiming(seqId) }
        }
    }

    private fun feed(call: (IStatisticManager) -> Unit) {
        try {
            YYGlobals.getFeedService()?.let(call)
        } catch (e: Exception) {
            Log.w("StatisReporter", "statistic manager call failed", e)
        }
    }
}
