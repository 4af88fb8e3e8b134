/*
 * Tracks one outstanding vLog list request in the statistics reporter: markSend opens it under a
 * fresh sequence id, then markReceive or markTimeout closes it.
 */
package sg.bigo.cupid.servicelikeeliteapi.monitor

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import sg.bigo.cupid.statis.StatisReporter

object VLogListEmptyDataReport {

    private var seqId = 0

    fun markSend() {
        seqId = ProtoSourceHelper.getNextSeqId()
        StatisReporter.instance.markRequestSend(1024532, seqId)
    }

    fun markReceive() {
        // Zero means nothing is pending, so repeated calls are ignored.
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
