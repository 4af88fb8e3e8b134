/*
 * Reports one startup request's lifecycle: markSend takes a new sequence id and reports the send
 * under code 1024020; whichever of markReceive or markTimeout runs first reports that id and
 * resets it, so the other then does nothing.
 */
package sg.bigo.cupid.statis.startup

import com.tencent.matrix.trace.core.AppMethodBeat
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import sg.bigo.cupid.statis.StatisReporter

/**
 * Tracks a fake startup request through send, receive and timeout.
 */
object StartUpFakeUriReport {
    /**
     * Zero is treated as no pending request.
     */
    var seqId: Int = 0

    fun markSend() {
        AppMethodBeat.i(49305)
        seqId = ProtoSourceHelper.getNextSeqId()
        StatisReporter.instance.markRequestSend(1024020, seqId)
        AppMethodBeat.o(49305)
    }

    fun markReceive() {
        AppMethodBeat.i(49306)
        if (seqId != 0) {
            StatisReporter.instance.markRequestReceive(seqId, 0)
            seqId = 0
        }
        AppMethodBeat.o(49306)
    }

    fun markTimeout() {
        AppMethodBeat.i(49307)
        if (seqId != 0) {
            StatisReporter.instance.markRequestTimeout(seqId)
            seqId = 0
        }
        AppMethodBeat.o(49307)
    }
}
