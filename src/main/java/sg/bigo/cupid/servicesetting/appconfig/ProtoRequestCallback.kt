/*
 * Bridges the network layer's UI callback to a suspended coroutine. A response resumes the waiting
 * caller with that response, and a timeout resumes it with null unless the coroutine was already
 * cancelled. The class is open so callers can create an anonymous subclass that fixes T.
 */
package sg.bigo.cupid.servicesetting.appconfig

import com.tencent.matrix.trace.core.AppMethodBeat
import kotlinx.coroutines.CancellableContinuation
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.RequestUICallback
import live.sg.bigo.svcapi.options.SendOptions
import sg.bigo.log.Log
import sg.bigo.svcapi.IProtocol
import kotlin.coroutines.resume

/**
 * ProtoCall回调
 */
open class ProtoRequestCallback<T : IProtocol>(
    private val continuation: CancellableContinuation<T?>,
    private val protoSource: ProtoSourceHelper,
    private val request: IProtocol,
    private val resUri: Int?,
    private val params: SendOptions
) : RequestUICallback<T>() {
    override fun onUIResponse(response: T?) {
        AppMethodBeat.i(45218)
        // Resumes with whatever arrived, null included.
        continuation.resume(response)
        AppMethodBeat.o(45218)
    }

    override fun onUITimeout() {
        AppMethodBeat.i(45219)
        Log.e("ProtoSourceHelperEx", "$request, time out")
        if (continuation.isCancelled) {
            //超时场景，可能返回null之前该协程已被取消
            AppMethodBeat.o(45219)
            return
        }
        // Null is how the caller in pullAppConfig learns of the timeout.
        continuation.resume(null)
        AppMethodBeat.o(45219)
    }
}
