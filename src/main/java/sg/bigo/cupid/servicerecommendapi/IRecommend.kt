/*
 * Declares the recommendation service contract: fetching recommended items, like, online and
 * friend status by uid, and sending likes, mostly reporting results through callbacks.
 */
package sg.bigo.cupid.servicerecommendapi

import sg.bigo.cupid.servicerecommendapi.listener.ILikeListener

/**
 *    推荐服务接口
 */
interface IRecommend {

    fun getRecommendItems(hasLocation: Boolean, location: String, callback: ((MutableList<RecommendItem>) -> Unit))

    fun getRecommendLikeStatus(uids: MutableList<Long>, callback: ((MutableMap<Long, RecommendLikeStatus>) -> Unit))

    fun getRecommendOnlineStatus(uids: MutableList<Long>, callback: ((MutableMap<Long, RecommendOnlineStatus>) -> Unit))

    /**
     * Suspending form of getRecommendOnlineStatus; the uid-to-status map is returned directly
     * instead of through a callback.
     */
    suspend fun getRecommendOnlineStatusCoroutine(uidList: MutableList<Long>): MutableMap<Long, RecommendOnlineStatus>

    suspend fun getFriendRelationShip(uidList: List<Long>): Map<Long, Byte>
    fun like(uid: Long, callback: ILikeListener)
    fun getRecommendFriendStatus(uids: MutableList<Long>, callback: (MutableList<Long>) -> Unit)
}
