/*
 * Handles mic status change pushes for the current room by passing their mic status and seqId to
 * the mic info, which updates its mic state. Pushes for other rooms are dropped, and null pushes
 * are only logged.
 */
package sg.bigo.cupid.serviceroom.micinfo

import com.tencent.matrix.trace.core.AppMethodBeat
import live.sg.bigo.svcapi.options.PushCallBack
import sg.bigo.cupid.serviceroom.micinfo.proto.MicStatusChgPush
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.log.Log

@Suppress("FunctionName")
internal class RegisterBizMicInfoPushCallback(private val micInfo: MicInfoImpl) :
    PushCallBack<MicStatusChgPush>() {
    override fun onPush(push: MicStatusChgPush?) {
        AppMethodBeat.i(42239)
        // Every branch records the trace exit before it returns.
        if (push != null) {
            // push for another room: ignore
            if (push.roomId != roomEntity.roomId) {
                AppMethodBeat.o(42239)
                return
            }
            micInfo.updateByMicStatus(push.micStatus, push.seqId)
            AppMethodBeat.o(42239)
        } else {
            Log.e(micInfo.getTag(), "registerBizMicInfoPush onPush push is null")
            AppMethodBeat.o(42239)
        }
    }
}
