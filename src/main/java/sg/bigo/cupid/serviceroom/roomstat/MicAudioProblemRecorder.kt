/*
 * Records audio problems into the current room stat, one uid and time per call, skipping when
 * roomStat is null.
 */
package sg.bigo.cupid.serviceroom.roomstat

import sg.bigo.cupid.serviceroom.roomStat
import sg.bigo.log.Log

internal object MicAudioProblemRecorder : (Long, EMicErrorType, Int) -> Unit {
    override fun invoke(uid: Long, errorType: EMicErrorType, time: Int) {
        Log.i(RoomStatMicErrorPoolImpl.TAG, "onJoinMic: $uid, error: $errorType, time: $time")
        roomStat?.run {
            // The two lists grow together, so they stay index-aligned and are capped at 100
            // entries.
            if (micAudioProblemUids.size < 100) {
                micAudioProblemUids.add(uid)
                micAudioProblemFristFrameTs.add(time)
            }
        }
    }
}
