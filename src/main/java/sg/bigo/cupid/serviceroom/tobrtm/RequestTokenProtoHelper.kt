/*
 * Sends a TobRtm SDK token request and suspends the calling coroutine until a reply or timeout
 * arrives. A request object is built, sent through ProtoSourceHelper.ensureSend, and the UI
 * callback resumes the suspended coroutine with the response, or with null on timeout.
 */
package sg.bigo.cupid.serviceroom.tobrtm

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.RequestUICallback

import sg.bigo.cupid.kotlinex.defaultParam
import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.roomoperate.proto.PCSGetTobRtmSdkTokenReq
import sg.bigo.cupid.serviceroom.roomoperate.proto.PCSGetTobRtmSdkTokenRes
import sg.bigo.log.Log

private val TAG = buildLogTag("RequestTokenProtoHelper")

/**
 * 请求 TobRtm SDK 的 token，超时返回 null
 */
suspend fun requestTobRtmToken(tokenType: Int, roomId: Long?, channelId: String?): PCSGetTobRtmSdkTokenRes? {
    val req = PCSGetTobRtmSdkTokenReq()
    req.tokenType = tokenType
    // Room id and channel id are set only for token types 2 and 3; a null roomId falls back to 0.
    if (tokenType == 2 || tokenType == 3) {
        req.roomId = roomId ?: 0
        req.channelId = channelId ?: ""
    }
    Log.i(TAG, "requestToken() req: $req")
    val helper = ProtoSourceHelper.getInstance()
    val params = defaultParam
    val resUri: Int? = null
    val res = suspendCancellableCoroutine<PCSGetTobRtmSdkTokenRes?> { continuation ->
        continuation.invokeOnCancellation {
            Log.e("ProtoSourceHelperEx", "cancel request: $req")
            if (resUri != null) {
                ProtoSourceHelper.cancelRequest(resUri, req.seq())
            }
        }
        helper.ensureSend(req, object : RequestUICallback<PCSGetTobRtmSdkTokenRes>() {
            override fun onUIResponse(response: PCSGetTobRtmSdkTokenRes?) {
                // The response itself may be null, so a null result does not always mean a
                // timeout.
                continuation.resume(response)
            }

            override fun onUITimeout() {
                Log.e("ProtoSourceHelperEx", "$req, time out")
                // Returns early if the coroutine was already cancelled, so a late timeout does not
                // resume it.
                if (continuation.isCancelled) {
                    return
                }
                continuation.resume(null)
            }
        }, params)
    }
    // Both the response and null are logged before being returned to the caller.
    Log.i(TAG, "requestToken() res: $res")
    return res
}
