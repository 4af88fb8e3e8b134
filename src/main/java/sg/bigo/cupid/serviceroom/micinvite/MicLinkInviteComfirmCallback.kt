/*
 * Resumes the coroutine suspended in sendMicLinkInviteComfirm when the confirm exchange ends. A
 * reply resumes it with the PCS_CupidMicLinkInviteConfirmAck, and a timeout resumes it with null,
 * so that function returns null to mean no answer arrived.
 */
package sg.bigo.cupid.serviceroom.micinvite

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.RequestUICallback
import live.sg.bigo.svcapi.options.SendOptions
import sg.bigo.cupid.serviceroom.micinvite.proto.PCS_CupidMicLinkInviteConfirmAck
import sg.bigo.log.Log
import sg.bigo.svcapi.IProtocol

class MicLinkInviteComfirmCallback(private val continuation: CancellableContinuation<Any?>,
                                   private val helper: ProtoSourceHelper?,
                                   private val request: IProtocol,
                                   private val resUri: Int?,
                                   private val params: SendOptions) : RequestUICallback<PCS_CupidMicLinkInviteConfirmAck>() {


    override fun onUITimeout() {
        Log.e("ProtoSourceHelperEx", "$request, time out")
        // A cancelled caller no longer waits for a result, so the timeout is only logged and
        // nothing is resumed.
        if(continuation.isCancelled) {
            return
        }
        continuation.resume(null)
    }

    override fun onUIResponse(response: PCS_CupidMicLinkInviteConfirmAck?) {
        continuation.resume(response)
    }

}
