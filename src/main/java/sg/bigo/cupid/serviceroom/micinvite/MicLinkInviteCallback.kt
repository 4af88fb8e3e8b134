/*
 * Turns the reply to a mic-link invite into the result of the coroutine suspended in
 * sendMicLinkInvite. onUIResponse resumes it with the MicLinkInviteAck, and onUITimeout resumes it
 * with null.
 */
package sg.bigo.cupid.serviceroom.micinvite

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.RequestUICallback
import live.sg.bigo.svcapi.options.SendOptions
import sg.bigo.cupid.serviceroom.micinvite.proto.MicLinkInviteAck
import sg.bigo.log.Log
import sg.bigo.svcapi.IProtocol

class MicLinkInviteCallback(private val continuation: CancellableContinuation<Any?>,
                            private val helper: ProtoSourceHelper?,
                            private val request: IProtocol,
                            private val resUri: Int?,
                            private val params: SendOptions) : RequestUICallback<MicLinkInviteAck>() {

    override fun onUITimeout() {
        Log.e("ProtoSourceHelperEx", "$request, time out")
        // After cancellation the caller's coroutine has already finished, so only the log line
        // runs.
        if(continuation.isCancelled) {
            return
        }
        continuation.resume(null)
    }

    override fun onUIResponse(response: MicLinkInviteAck?) {
        continuation.resume(response)
    }

}
