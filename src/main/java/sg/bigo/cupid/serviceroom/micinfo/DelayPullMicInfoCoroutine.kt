/*
 * Waits five seconds and, if still in the room, adds one to the mic info's pull retry count and
 * triggers another mic info pull; otherwise it only logs.
 */
package sg.bigo.cupid.serviceroom.micinfo

import com.tencent.matrix.trace.core.AppMethodBeat
import kotlinx.coroutines.delay
import sg.bigo.cupid.serviceroom.roomSession
import sg.bigo.log.Log

@Suppress("FunctionName")
internal suspend fun delayPullMicInfoCoroutine(micInfo: MicInfoImpl) =
    AppMethodBeat.i(42226).run {
        delay(5 * 1000L)
        val curTime = micInfo.getHasPullRetryCount()
        Log.i(
            micInfo.getTag(),
            "delayPullMicInfo() curTime : $curTime  isInRoom: ${roomSession.isInRoom()}"
        )
        if (roomSession.isInRoom()) {
            micInfo.let {
                // The logged curTime is the count before this increment, e.g. a log of 2 leaves
                // the count at 3.
                it.setHasPullRetryCount(it.getHasPullRetryCount() + 1)
                it.triggerPullMicInfo()
            }
        }
        AppMethodBeat.o(42226)
    }
