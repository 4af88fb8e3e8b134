/*
 * Sweeps the pool's mic error jobs periodically: after a first 60 s wait, each 60 s pass reports
 * and removes every audio or video report entry whose value shows a mic error, while other entries
 * stay for later passes.
 */
package sg.bigo.cupid.serviceroom.roomstat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import sg.bigo.cupid.serviceroom.roomSession
import sg.bigo.cupid.statis.StatisReporter

internal suspend fun CoroutineScope.runMicErrorQuery(pool: RoomStatMicErrorPoolImpl) {
    delay(60000L)
    while (true) {
        // 读取一批，
        val it = pool.micErrorJobs.iterator()
        while (it.hasNext()) {
            val entry = it.next()
            // Leaving the room ends only this pass; the outer loop still waits and retries, and it
            // stops only when the coroutine is cancelled.
            if (!roomSession.isInRoom()) {
                RoomStatMicErrorPoolImpl.TAG
                break
            }
            // 本次尚未检测完等待下个周期
            if (entry.key.type == EMicErrorType.MIC_ERROR_AUDIO_REPORT && entry.value.isMicError()) {
                RoomStatMicErrorPoolImpl.TAG
                // Removing through the iterator means a reported entry is not reported again in a
                // later pass.
                it.remove()
                val seqId = ProtoSourceHelper.getNextSeqId()
                StatisReporter.instance.markRequestSend(519444, seqId)
                StatisReporter.instance.markRequestTimeout(seqId)
            }
            if (entry.key.type == EMicErrorType.MIC_ERROR_VIDEO_REPORT && entry.value.isMicError()) {
                RoomStatMicErrorPoolImpl.TAG
                it.remove()
                val seqId = ProtoSourceHelper.getNextSeqId()
                StatisReporter.instance.markRequestSend(519188, seqId)
                StatisReporter.instance.markRequestTimeout(seqId)
            }
        }
        delay(60000L)
    }
}
