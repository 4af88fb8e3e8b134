/*
 * Sends one gold-coin request through the shared proto helper and turns its callback into a
 * suspending call. The request goes out compressed, unencrypted, unreliable and unordered.
 * suspendCancellableCoroutine then waits for either the response callback or the timeout callback.
 * The result is the server response, or null after a timeout, and GoldCoinImpl still checks
 * resCode.
 */
package sg.bigo.cupid.servicelikeelite.goldcoin

import com.tencent.matrix.trace.core.AppMethodBeat
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.RequestUICallback
import live.sg.bigo.svcapi.options.SendOptions
import live.sg.bigo.svcapi.options.TimeoutConfig
import sg.bigo.cupid.servicelikeelite.goldcoin.proto.GoldCoinRequest
import sg.bigo.cupid.servicelikeelite.goldcoin.proto.GoldCoinResponse
import sg.bigo.log.Log

suspend fun sendGetGoldCoin(): GoldCoinResponse? {
    AppMethodBeat.i(47185)
    val protocol = GoldCoinRequest()
    Log.i("GoldCoinProtoHelper", "sendGetGoldCoin")
    val helper = ProtoSourceHelper.getInstance()
    val options = SendOptions.Builder()
        .setTimeout(0)
        .setRetryCount(TimeoutConfig.getTimeout(false))
        .setPriority(2)
        .setEncrypted(false)
        .setCompressed(true)
        .setReliable(false)
        .setOrdered(false)
        .build()
    // Suspends until the response arrives; a timeout resumes with null
    val res = suspendCancellableCoroutine<GoldCoinResponse?> { continuation ->
        continuation.invokeOnCancellation {
            // This only logs; nothing here withdraws the request already handed to ensureSend.
            Log.e("ProtoSourceHelperEx", "cancel request: $protocol")
        }
        helper.ensureSend(protocol, object : RequestUICallback<GoldCoinResponse>() {
            override fun onUIResponse(response: GoldCoinResponse?) {
                // The response is passed on unchanged, so a null from the helper also reaches the
                // caller as null.
                continuation.resume(response)
            }

            override fun onUITimeout() {
                Log.e("ProtoSourceHelperEx", "$protocol, time out")
                // If the caller has already been cancelled, a late timeout does not resume it.
                if (continuation.isCancelled) {
                    return
                }
                continuation.resume(null)
            }
        }, options)
    }
    Log.i("GoldCoinProtoHelper", "sendGetGoldCoin res -> $res")
    AppMethodBeat.o(47185)
    return res
}
