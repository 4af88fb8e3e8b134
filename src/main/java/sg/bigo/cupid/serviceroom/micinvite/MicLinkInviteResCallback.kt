/*
 * Completes sendMicLinkInviteRes, whose suspended coroutine is handed in here. A
 * PCS_CupidMicLinkInviteResAck reply, or null on timeout, resumes it with the value that function
 * returns.
 */
package sg.bigo.cupid.serviceroom.micinvite

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.RequestUICallback
import live.sg.bigo.svcapi.options.SendOptions
import sg.bigo.cupid.serviceroom.micinvite.proto.PCS_CupidMicLinkInviteResAck
import sg.bigo.log.Log
import sg.bigo.svcapi.IProtocol

class MicLinkInviteResCallback(private val continuation: CancellableContinuation<Any?>,
                               private val helper: ProtoSourceHelper?,
                               private val request: IProtocol,
                               private val resUri: Int?,
                               private val params: SendOptions) : RequestUICallback<PCS_CupidMicLinkInviteResAck>() {
    override fun onUIResponse(res: PCS_CupidMicLinkInviteResAck?) {
        continuation.resume(res)
    }

    override fun onUITimeout() {
        Log.e("ProtoSourceHelperEx", "$request, time out")
        // Timeouts after the caller was cancelled are only logged, since its coroutine has already
        // ended with cancellation.
        if(continuation.isCancelled) {
            return
        }
        continuation.resume(null)
    }
}
