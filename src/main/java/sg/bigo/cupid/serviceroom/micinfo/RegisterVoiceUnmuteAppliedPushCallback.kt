/*
 * Handles unmute-applied mic notifies for the current room: a notify is stored as the latest and
 * the mic info rechecks voice unmute, unless the notify is older than the one already stored.
 * Notifies for other rooms are dropped, and null ones are logged.
 */
package sg.bigo.cupid.serviceroom.micinfo

import com.tencent.matrix.trace.core.AppMethodBeat
import live.sg.bigo.svcapi.options.PushCallBack
import sg.bigo.cupid.serviceroom.micinfo.proto.UnmuteAppliedMicNotify
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.log.Log

@Suppress("FunctionName")
internal class RegisterVoiceUnmuteAppliedPushCallback(private val micInfo: MicInfoImpl) :
    PushCallBack<UnmuteAppliedMicNotify>() {
    override fun onPush(push: UnmuteAppliedMicNotify?) {
        AppMethodBeat.i(42263)
        if (push != null) {
            // push for another room: ignore
            if (push.roomId != roomEntity.roomId) {
                AppMethodBeat.o(42263)
                return
            }
            // ignore notifies older than the last one kept
            val timeStamp = micInfo.getLastUnmuteAppliedMicNotify()?.timestamp ?: 0L
            // Equal timestamps pass: with 100 stored, a push at 100 replaces it and only a push at
            // 99 is dropped.
            if (timeStamp > push.timestamp) {
                AppMethodBeat.o(42263)
                return
            }
            micInfo.setLastUnmuteAppliedMicNotify(push)
            micInfo.checkVoiceUnmuteApplied()
            AppMethodBeat.o(42263)
        } else {
            Log.e(micInfo.getTag(), "registerVoiceUnmuteAppliedPush onPush push is null")
            AppMethodBeat.o(42263)
        }
    }
}
