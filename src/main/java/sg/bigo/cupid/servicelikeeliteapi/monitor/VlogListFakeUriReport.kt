/*
 * Tracks one pending request in the statistics reporter: markSend opens it with a fresh sequence
 * id, markReceive or markTimeout reports it, and reset drops it unreported.
 */
package sg.bigo.cupid.servicelikeeliteapi.monitor

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import sg.bigo.cupid.statis.StatisReporter

object VlogListFakeUriReport {

    private var seqId = 0

    fun reset() {
        // Removes the entry directly, so no outcome is reported for it.
        StatisReporter.instance.pendingRequests.remove(seqId)
        seqId = 0
    }

    fun markSend() {
        seqId = ProtoSourceHelper.getNextSeqId()
        StatisReporter.instance.markRequestSend(1024276, seqId)
    }

    fun markReceive() {
        // Zero means nothing is pending, so calls after reset are ignored.
        if (seqId == 0) {
            return
        }
        StatisReporter.instance.markRequestReceive(seqId, 0.toShort())
        seqId = 0
    }

    fun markTimeout() {
        if (seqId == 0) {
            return
        }
        StatisReporter.instance.markRequestTimeout(seqId)
        seqId = 0
    }
}
