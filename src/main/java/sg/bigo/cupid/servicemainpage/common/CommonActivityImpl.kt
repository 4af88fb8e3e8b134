/*
 * Fetches activity config maps, keyed by int type, from the server and keeps the last result in
 * memory. pullCommonActivity returns the stored map while it is fresh, unless isInTime forces a
 * request. Otherwise it sends GetCommonActivityReq through ProtoSourceHelper.ensureSend and
 * suspends until the callback resumes it. cache and pulledTimestamp are overwritten together after
 * every network pull.
 */
package sg.bigo.cupid.servicemainpage.common

import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.RequestUICallback
import sg.bigo.common.AppInfo
import sg.bigo.cupid.kotlinex.defaultParam
import sg.bigo.cupid.servicemainpage.banner.proto.GetCommonActivityReq
import sg.bigo.cupid.servicemainpage.banner.proto.GetCommonActivityRes
import sg.bigo.cupid.servicemainpageapi.common.CommonActivityConfigCollectionInfo
import sg.bigo.cupid.servicemainpageapi.common.ICommonActivity
import sg.bigo.cupid.util.ChannelUtil
import sg.bigo.log.Log

class CommonActivityImpl : ICommonActivity {

    /**
     * Milliseconds when the last network pull finished; it is only read alongside a non-null
     * cache.
     */
    private var pulledTimestamp: Long = 0
    private var cache: Map<Int, CommonActivityConfigCollectionInfo>? = null

    override suspend fun pullCommonActivity(
        isInTime: Boolean,
        types: ArrayList<Int>): Map<Int, CommonActivityConfigCollectionInfo> {
        var c = cache
        // The cache is reused only when the caller does not force a refresh, a prior result exists
        // and checkCache accepts its age.
        if (!isInTime && c != null && checkCache(pulledTimestamp, System.currentTimeMillis())) {
            Log.d("CommonActivityImpl", "pullCommonActivityFromCache $c")
            return c
        }
        val req = GetCommonActivityReq().apply {
            uid = 1
            this.types = types
            channel = ChannelUtil.getApkChannel()
            version = AppInfo.getVersionCode()
        }
        Log.d("CommonActivityImpl", "pullCommonActivityCoroutines request -> $req")
        val helper = ProtoSourceHelper.getInstance()
        val params = defaultParam
        // Suspends until the response arrives; a timeout resumes with null
        val res = suspendCancellableCoroutine<GetCommonActivityRes?> { continuation ->
            continuation.invokeOnCancellation {
                Log.e("ProtoSourceHelperEx", "cancel request: $req")
            }
            helper.ensureSend(req, object : RequestUICallback<GetCommonActivityRes>() {
                override fun onUIResponse(res: GetCommonActivityRes?) {
                    continuation.resume(res)
                }

                override fun onUITimeout() {
                    Log.e("ProtoSourceHelperEx", "$req, time out")
                    // Once the coroutine is cancelled the timeout delivers nothing.
                    if (continuation.isCancelled) {
                        return
                    }
                    continuation.resume(null)
                }
            }, params)
        }
        Log.d("CommonActivityImpl", "pullCommonActivityCoroutines response -> $res")
        // A timeout or a missing map yields an empty map, which is still cached, so unforced calls
        // return it until the cache expires.
        c = res?.type2activities ?: mapOf()
        pulledTimestamp = System.currentTimeMillis()
        cache = c
        return c
    }

    private fun checkCache(pulledTimestamp: Long, now: Long): Boolean {
        // For example, pulled at 1,000,000 and now 2,000,000 gives 1,000,000 < 1,200,000, so the
        // cache is used; a pull time later than now fails.
        return now - pulledTimestamp < CACHE_TIME && pulledTimestamp <= now
    }

    companion object {
        /**
         * 20 minutes, that is 1,200,000 ms.
         */
        private const val CACHE_TIME = 20 * 60 * 1000L
    }

}
