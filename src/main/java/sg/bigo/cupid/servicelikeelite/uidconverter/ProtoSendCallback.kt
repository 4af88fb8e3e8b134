/*
 * Bridges the callback-based send API to a coroutine. A response resumes the continuation with the
 * received protocol, and a timeout resumes it with null. protoSource, resUri and options are
 * stored but never read here.
 */
package sg.bigo.cupid.servicelikeelite.uidconverter

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.RequestUICallback
import live.sg.bigo.svcapi.options.SendOptions
import sg.bigo.cupid.servicelikeelite.uidconverter.proto.PCS_UidConversionRes
import sg.bigo.log.Log
import sg.bigo.svcapi.IProtocol

class ProtoSendCallback(
        private val continuation: CancellableContinuation<PCS_UidConversionRes?>,
        private val protoSource: ProtoSourceHelper,
        private val request: IProtocol,
        private val resUri: Int?,
        private val options: SendOptions
) : RequestUICallback<PCS_UidConversionRes>() {

    override fun onUIResponse(protocol: PCS_UidConversionRes?) {
        continuation.resume(protocol)
    }

    override fun onUITimeout() {
        Log.e("ProtoSourceHelperEx", "$request, time out")
        // After cancellation the continuation is not resumed; the handler in sendGetLikeeUid has
        // already cancelled the request.
        if (continuation.isCancelled) return

        continuation.resume(null)
    }
}
