package sg.bigo.cupid.servicelikeeliteapi

/**
 * 提供vLog视频列表数据接口
 */
interface IVLogList {
    /**
     * 发起请求拉取热门视频列表
     * @param isRefresh 是否为刷新
     * @param pageSize 页大小
     * @param successCallback vLog视频列表
     * @param failCallback 错误码
     */
    fun sendGetPopularVideo(
        isRefresh: Boolean,
        pageSize: Int,
        successCallback: (List<ServerVideo>) -> Unit,
        failCallback: (resCode: Int) -> Unit
    )
}
