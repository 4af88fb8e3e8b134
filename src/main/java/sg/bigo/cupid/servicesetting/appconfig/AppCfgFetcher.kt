/*
 * Builds a config pull request for the given config ids, sends it through the shared
 * ProtoSourceHelper and suspends the calling coroutine until ProtoRequestCallback resumes it. The
 * result is the server's PCS_PullAppConfigRes, or null when the request timed out. Request and
 * response are both logged, and cancelling the coroutine logs the pending request.
 */
package sg.bigo.cupid.servicesetting.appconfig

import com.tencent.matrix.trace.core.AppMethodBeat
import kotlinx.coroutines.suspendCancellableCoroutine
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import sg.bigo.cupid.kotlinex.defaultParam
import sg.bigo.cupid.servicesetting.protocol.AppConfigPullRequest
import sg.bigo.cupid.servicesetting.protocol.PCS_PullAppConfigRes
import sg.bigo.cupid.util.ChannelUtil
import sg.bigo.log.Log

private const val TAG = "AppCfgFetcher"

/**
 * 拉取全局配置
 */
suspend fun pullAppConfig(configItems: MutableList<Int>): PCS_PullAppConfigRes? {
    AppMethodBeat.i(45221)
    val request = AppConfigPullRequest()
    request.uri = 77
    // Each call takes a fresh sequence id from ProtoSourceHelper, so concurrent pulls carry
    // distinct sequence ids.
    request.seqId = ProtoSourceHelper.getNextSeqId()
    request.appId = 77
    request.reqType = 1
    request.cntryCode = ChannelUtil.getChannel()
    request.configIds = configItems
    Log.i(TAG, "pullAppConfig request -> $request")

    val helper = ProtoSourceHelper.getInstance()
    val params = defaultParam
    // 不需要按响应uri取消请求
    val resUri: Int? = null
    // Control returns here only when the callback resumes the continuation: with the decoded
    // response, or with null on timeout.
    val response = suspendCancellableCoroutine<PCS_PullAppConfigRes?> { continuation ->
        continuation.invokeOnCancellation {
            AppMethodBeat.i(45217)
            Log.e("ProtoSourceHelperEx", "cancel request: $request")
            if (resUri != null) {
                ProtoSourceHelper.cancelRequest(resUri, request.seq())
            }
            AppMethodBeat.o(45217)
        }
        // A subclass naming the response type, so the answer is read as one.
        helper.ensureSend(request, object : ProtoRequestCallback<PCS_PullAppConfigRes>(continuation, helper, request, resUri, params) {}, params)
    }
    Log.i(TAG, "pullAppConfig response -> $response")

    AppMethodBeat.o(45221)
    // Null means a timeout or a null response; checking resCode is left to the caller.
    return response
}
