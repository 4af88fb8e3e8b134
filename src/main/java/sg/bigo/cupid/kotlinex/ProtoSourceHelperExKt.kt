/*
 * Turns the callback-based ProtoSourceHelper.ensureSend into a suspending call.
 * ensureSendCoroutine suspends and registers a RequestUICallback, and the callback's response or
 * timeout resumes the coroutine. If the coroutine is cancelled and a resUri was given, the pending
 * send is removed. defaultParam supplies the SendOptions used when params is left out.
 */
package sg.bigo.cupid.kotlinex

import com.tencent.matrix.trace.core.AppMethodBeat
import kotlinx.coroutines.suspendCancellableCoroutine
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.SendOptions
import live.sg.bigo.svcapi.options.RequestUICallback
import live.sg.bigo.svcapi.options.TimeoutConfig
import sg.bigo.log.Log
import sg.bigo.svcapi.IProtocol
import kotlin.coroutines.resume

/**
 * Built once, with priority 2, no encryption, compression or reliability, and the retry count
 * taken from TimeoutConfig.getTimeout(false).
 */
val defaultParam: SendOptions = run {
    AppMethodBeat.i(48637)
    SendOptions.Builder()
        .setTimeout(0)
        .setRetryCount(TimeoutConfig.getTimeout(false))
        .setPriority(2)
        .setEncrypted(false)
        .setCompressed(false)
        .setReliable(false)
        .build()
            .also { AppMethodBeat.o(48637) }
}

/**
 * Sends [request] and suspends until the response arrives; resumes with null on timeout.
 * When the coroutine is cancelled, the pending send for [resUri] is removed.
 */
suspend inline fun <reified T : IProtocol> ProtoSourceHelper.ensureSendCoroutine(
        request: IProtocol,
        resUri: Int? = null,
        params: SendOptions? = defaultParam): T? =
        suspendCancellableCoroutine { continuation ->
            continuation.invokeOnCancellation {
                AppMethodBeat.i(48630)
                Log.e("ProtoSourceHelperEx", "cancel request: $request")
                // Without resUri no pending send is removed; with it, the send is looked up by
                // resUri together with the request's seq().
                resUri?.let { ProtoSourceHelper.removeSendWithSeq(it, request.seq()) }
                AppMethodBeat.o(48630)
            }
            ensureSend(request, object : RequestUICallback<T>() {
                override
                fun onUIResponse(protocol: T?) {
                    AppMethodBeat.i(48631)
                    continuation.resume(protocol)
                    AppMethodBeat.o(48631)
                }

                override
                fun onUITimeout() {
                    AppMethodBeat.i(48632)
                    Log.e("ProtoSourceHelperEx", "$request, time out")
                    // A timeout after cancellation leaves the continuation untouched; otherwise
                    // the caller resumes with null.
                    if (continuation.isCancelled) AppMethodBeat.o(48632)
                    else {
                        continuation.resume(null)
                        AppMethodBeat.o(48632)
                    }
                }
            }, params)
        }
