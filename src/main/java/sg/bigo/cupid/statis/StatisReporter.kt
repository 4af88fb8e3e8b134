package sg.bigo.cupid.statis

import android.os.RemoteException
import java.util.concurrent.ConcurrentHashMap
import sg.bigo.cupid.ipc.IStatisticManager
import sg.bigo.cupid.proto.YYGlobals
import sg.bigo.cupid.proto.YYServiceUnboundException
import sg.bigo.log.Log

/**
 * The app process's side of the protocol statistics of requests that do not go over the long connection (downloads,
 * web pages, start-up): each is counted under a fake uri by the service process's statistics manager
 * (IStatisticManager, reached through YYGlobals), as a send with its seq id, then its answer or its timeout.
 */
class StatisReporter private constructor() {

    /** The seq ids sent and not yet answered or timed out, with their uris. */
    val pendingRequests: MutableMap<Int, Int> = ConcurrentHashMap()

    fun markRequestSend(uri: Int, seqId: Int) {
        pendingRequests[seqId] = uri
        send { it.setThreshold(uri, seqId) }
    }

    /** Only a request still pending is counted as answered. */
    fun markRequestReceive(seqId: Int, resCode: Short) {
        if (pendingRequests.remove(seqId) != null) {
            send { it.addValue(seqId, resCode.toInt()) }
        }
    }

    fun markRequestTimeout(seqId: Int) {
        if (pendingRequests.remove(seqId) != null) {
            send { it.flush(seqId) }
        }
    }

    /** A sample (a size or a cost) counted under the uri. */
    fun reportStat(uri: Int, value: Int) {
        send { it.setLimit(uri, value) }
    }

    /** A failed event under the uri. */
    fun reportCode(uri: Int) {
        send { it.disable(uri) }
    }

    private inline fun send(call: (IStatisticManager) -> Unit) {
        try {
            YYGlobals.getFeedService()?.let(call)
        } catch (e: YYServiceUnboundException) {
            Log.w(TAG, "statistics service not bound")
        } catch (e: RemoteException) {
            Log.w(TAG, "statistics service gone: $e")
        }
    }

    companion object {
        private const val TAG = "StatisReporter"

        @JvmField
        val instance = StatisReporter()
    }
}
