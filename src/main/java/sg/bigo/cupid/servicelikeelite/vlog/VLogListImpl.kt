package sg.bigo.cupid.servicelikeelite.vlog

import kotlinx.coroutines.launch
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.servicelikeeliteapi.IVLogList
import sg.bigo.cupid.servicelikeeliteapi.ServerVideo

/**
 * The popular video list over the long connection ([sendGetPopularVideoList]): a served page goes to
 * the success callback; a timeout fails with 13, a refused request with the server's code.
 */
class VLogListImpl : IVLogList {

    override fun sendGetPopularVideo(
        isRefresh: Boolean,
        pageSize: Int,
        successCallback: (List<ServerVideo>) -> Unit,
        failCallback: (resCode: Int) -> Unit
    ) {
        appScope.launch {
            val res = sendGetPopularVideoList(isRefresh, pageSize)
            when {
                res == null -> failCallback(RES_TIMEOUT)
                res.resCode != 0 -> failCallback(res.resCode)
                else -> successCallback(res.videos)
            }
        }
    }

    companion object {
        private const val RES_TIMEOUT = 13
    }
}
