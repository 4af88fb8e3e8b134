/*
 * Hands the reply to an apply-for-mic request back to the coroutine suspended in
 * sendApplyForMicReq. The constructor receives that coroutine's continuation. A reply resumes it
 * with the PCS_CupidSpeechRoomApplyForMicAck, and a timeout resumes it with null.
 */
package sg.bigo.cupid.serviceroom.micinvite

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.RequestUICallback
import live.sg.bigo.svcapi.options.SendOptions
import sg.bigo.cupid.serviceroom.micinvite.proto.PCS_CupidSpeechRoomApplyForMicAck
import sg.bigo.log.Log
import sg.bigo.svcapi.IProtocol

class ApplyForMicReqCallback(private val continuation: CancellableContinuation<Any?>,
                             private val helper: ProtoSourceHelper?,
                             private val request: IProtocol,
                             private val resUri: Int?,
                             private val params: SendOptions
): RequestUICallback<PCS_CupidSpeechRoomApplyForMicAck>() {
    override fun onUITimeout() {
        Log.e("ProtoSourceHelperEx", "$request, time out")
        // Once the caller is cancelled, its coroutine has already ended, so a late timeout is only
        // logged.
        if(continuation.isCancelled) {
            return
        }
        continuation.resume(null)
    }

    override fun onUIResponse(response: PCS_CupidSpeechRoomApplyForMicAck?) {
        continuation.resume(response)
    }

}
