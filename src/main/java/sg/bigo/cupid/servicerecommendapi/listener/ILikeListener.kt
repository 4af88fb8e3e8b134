package sg.bigo.cupid.servicerecommendapi.listener

import sg.bigo.cupid.servicerecommendapi.RecommendLikeStatus

/**
 * Result of a like: the new like state and the server's code, or the failure code (13 on timeout).
 */
interface ILikeListener {
    fun onSuccess(likeStatus: RecommendLikeStatus, resCode: Int)

    fun onFailure(resCode: Int)
}
