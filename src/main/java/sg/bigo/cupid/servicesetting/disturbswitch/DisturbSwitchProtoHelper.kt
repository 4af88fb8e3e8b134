/*
 * Sends two switch requests as suspend functions: one fetches the state of every switch type, and
 * one updates a single switch. Each builds a request with appId 77 and sends it through
 * ProtoSourceHelper.ensureSend with defaultParam. It then suspends in suspendCancellableCoroutine
 * until a UI callback resumes it. A timeout resumes with null, so callers cannot tell a timeout
 * from a null response.
 */
package sg.bigo.cupid.servicesetting.disturbswitch

import com.tencent.matrix.trace.core.AppMethodBeat
import kotlinx.coroutines.suspendCancellableCoroutine
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.RequestUICallback
import sg.bigo.cupid.kotlinex.defaultParam
import sg.bigo.cupid.servicesetting.protocol.GetUserSwitchReq
import sg.bigo.cupid.servicesetting.protocol.PCS_GetUserSwitchRes
import sg.bigo.cupid.servicesetting.protocol.PCS_UpdateUserSwitchRes
import sg.bigo.cupid.servicesetting.protocol.UpdateUserSwitchReq
import sg.bigo.cupid.servicesettingapi.disturbswitch.ESwitchType
import sg.bigo.log.Log
import kotlin.coroutines.resume

/**
 *  DisturbSwitchProtoHelper:
 *  获取免扰状态
 *  更新免扰状态
 */

/**
 * 获取免扰状态
 */
suspend fun sendGetDisturbSwitch(): PCS_GetUserSwitchRes? {
    AppMethodBeat.i(45278)
    val request = GetUserSwitchReq()
    request.appId = 77
    // One request asks for all ESwitchType entries at once, in declaration order, so a new enum
    // entry is queried with no change here.
    request.switchTypes = ESwitchType.values().map { it.type }.toMutableList()
    val protoSourceHelper = ProtoSourceHelper.getInstance()
    val params = defaultParam
    val response: PCS_GetUserSwitchRes? = suspendCancellableCoroutine { cont ->
        // No response uri is bound to this request, so cancelling only logs
        val resUri: Int? = null
        cont.invokeOnCancellation {
            AppMethodBeat.i(45269)
            Log.e("ProtoSourceHelperEx", "cancel request: $request")
            resUri?.let { ProtoSourceHelper.removeSendWithSeq(it, request.seq()) }
            AppMethodBeat.o(45269)
        }
        protoSourceHelper.ensureSend(request, object : RequestUICallback<PCS_GetUserSwitchRes>() {
            override fun onUITimeout() {
                AppMethodBeat.i(45271)
                Log.e("ProtoSourceHelperEx", "$request, time out")

                // A cancelled continuation has already ended the caller's wait, so the timeout
                // returns without resuming; AppMethodBeat.o still runs before the early return to
                // keep the i/o pair balanced.
                if (cont.isCancelled) {
                    AppMethodBeat.o(45271)
                    return
                }

                cont.resume(null)
                AppMethodBeat.o(45271)
            }

            override fun onUIResponse(res: PCS_GetUserSwitchRes?) {
                AppMethodBeat.i(45270)
                // Resumes with whatever the callback delivers, including null, so a null result
                // can mean either this path or the timeout path.
                cont.resume(res)
                AppMethodBeat.o(45270)
            }
        }, params)
    }
    // Reached only after a callback resumes the continuation; if the coroutine is cancelled first,
    // suspendCancellableCoroutine throws CancellationException and this call is skipped.
    AppMethodBeat.o(45278)
    return response
}

/**
 * 更新免扰状态
 */
suspend fun sendUpdateDisturbSwitch(switchType: Int, switchStatus: Int): PCS_UpdateUserSwitchRes? {
    AppMethodBeat.i(45279)
    val request = UpdateUserSwitchReq()
    request.appId = 77
    // switchType and switchStatus are passed through unchecked, so the caller must supply values
    // the server accepts.
    request.switchType = switchType
    request.switchStatus = switchStatus
    val protoSourceHelper = ProtoSourceHelper.getInstance()
    val params = defaultParam
    val response: PCS_UpdateUserSwitchRes? = suspendCancellableCoroutine { cont ->
        // No response uri is bound to this request, so cancelling only logs
        val resUri: Int? = null
        cont.invokeOnCancellation {
            AppMethodBeat.i(45274)
            Log.e("ProtoSourceHelperEx", "cancel request: $request")
            resUri?.let { ProtoSourceHelper.removeSendWithSeq(it, request.seq()) }
            AppMethodBeat.o(45274)
        }
        protoSourceHelper.ensureSend(request, object : RequestUICallback<PCS_UpdateUserSwitchRes>() {
            override fun onUIResponse(res: PCS_UpdateUserSwitchRes?) {
                AppMethodBeat.i(45275)
                cont.resume(res)
                AppMethodBeat.o(45275)
            }

            override fun onUITimeout() {
                AppMethodBeat.i(45276)
                Log.e("ProtoSourceHelperEx", "$request, time out")
                // Same guard as in the fetch: skip resuming a cancelled continuation, but close
                // the trace pair first.
                if (cont.isCancelled) {
                    AppMethodBeat.o(45276)
                    return
                }

                cont.resume(null)
                AppMethodBeat.o(45276)
            }
        }, params)
    }
    AppMethodBeat.o(45279)
    // Null here means either a timeout or a null response from the callback.
    return response
}
