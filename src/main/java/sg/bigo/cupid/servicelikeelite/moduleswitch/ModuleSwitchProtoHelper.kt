/*
 * Builds a module-entry pull request and turns the callback-based send into a suspending call. The
 * caller suspends until a callback resumes it with the reply, or with null on timeout. The result
 * is logged before it is returned.
 */
package sg.bigo.cupid.servicelikeelite.moduleswitch

import com.tencent.matrix.trace.core.AppMethodBeat
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.kotlinex.defaultParam
import sg.bigo.cupid.servicelikeelite.moduleswitch.proto.PCS_PullAppModuleEntryRes
import sg.bigo.cupid.servicelikeelite.moduleswitch.proto.PullAppModuleEntryReq
import sg.bigo.cupid.util.ChannelUtil
import sg.bigo.log.Log
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.RequestUICallback

const val TAG = "ModuleSwitchProtoHepper"

/**
 * 模块功能开关
 */
suspend fun getModuleSwitchInfoReq(modules: List<Int>):
    PCS_PullAppModuleEntryRes? {
        AppMethodBeat.i(47200)
        val req = PullAppModuleEntryReq()
        req.uri = 77
        // Besides the caller's module ids, the request carries the app id and apk channel read
        // from shared config.
        req.modules = modules
        req.platform = 1
        req.appId = ProtoConfig.getAppId()
        req.channel = ChannelUtil.getApkChannel()
        Log.i(TAG, "getModuleSwitchInfo req $req")
        val helper = ProtoSourceHelper.getInstance()
        val params = defaultParam
        // No response URI is given, so a cancelled request is only logged
        val resUri: Int? = null
        // Suspends until a callback resumes the continuation, so a null result means either a
        // timeout or a null reply.
        val res = suspendCancellableCoroutine<PCS_PullAppModuleEntryRes?> { continuation ->
            continuation.invokeOnCancellation {
                Log.e("ProtoSourceHelperEx", "cancel request: $req")
                if (resUri != null) {
                    ProtoSourceHelper.cancelRequest(resUri, req.seq())
                }
            }
            helper.ensureSend(req, object : RequestUICallback<PCS_PullAppModuleEntryRes>() {
                override fun onUIResponse(res: PCS_PullAppModuleEntryRes?) {
                    continuation.resume(res)
                }

                override fun onUITimeout() {
                    Log.e("ProtoSourceHelperEx", "$req, time out")
                    // A cancelled continuation is already finished, so resuming it here is
                    // skipped.
                    if (continuation.isCancelled) {
                        return
                    }
                    continuation.resume(null)
                }
            }, params)
        }
        // After a timeout res is null, so this log also records failed pulls.
        Log.i(TAG, "getModuleSwitchInfo res $res")
        AppMethodBeat.o(47200)
        return res
    }
