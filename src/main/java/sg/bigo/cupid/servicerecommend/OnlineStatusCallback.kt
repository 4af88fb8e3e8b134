/*
 * Turns an online-status response into a uid-to-status map for the caller's lambda. With resCode
 * 0, each raw value goes through RecommendUtils.getOnlineStatus in the response's entry order; any
 * other code gives the lambda an empty map.
 */
package sg.bigo.cupid.servicerecommend

import live.sg.bigo.svcapi.options.RequestCallback
import sg.bigo.cupid.servicerecommend.protocol.PCS_GetUserOnlineStatusRsp
import sg.bigo.cupid.servicerecommendapi.RecommendOnlineStatus
import sg.bigo.cupid.servicerecommendapi.utils.RecommendUtils
import sg.bigo.log.TraceLog

class OnlineStatusCallback(
    val recommendImpl: RecommendImpl,
    val callback: (MutableMap<Long, RecommendOnlineStatus>) -> Unit
) : RequestCallback<PCS_GetUserOnlineStatusRsp>() {
    override fun onResponse(res: PCS_GetUserOnlineStatusRsp) {
        //请求正常完成
        if (res.resCode == 0) {
            val ret = LinkedHashMap<Long, RecommendOnlineStatus>()
            res.statusMap.entries
                .forEach { ret[it.key] = RecommendUtils.getOnlineStatus(it.value) }
            callback.invoke(ret)
        } else {
            callback.invoke(linkedMapOf())
        }
    }

    /**
     * A timeout also yields an empty map, so callers cannot tell it apart from a server error.
     */
    override fun onTimeout() {
        with(recommendImpl.TAG) { TraceLog.e(this, "getRecommendOnlineStatus onTimeout") }
        callback.invoke(linkedMapOf())
    }
}
