/*
 * Translates between protocol-layer integer codes and the RecommendOnlineStatus and
 * RecommendLikeStatus enums through companion helpers, so callers never handle raw values. Like
 * status converts both ways, while online status converts only from protocol code to enum.
 */
package sg.bigo.cupid.servicerecommendapi.utils

import sg.bigo.cupid.servicerecommendapi.RecommendLikeStatus
import sg.bigo.cupid.servicerecommendapi.RecommendOnlineStatus

/**
 * 辅助方法，屏蔽与协议层的交互细节
 */
class RecommendUtils {
    companion object {
        /**
         * 将协议层的在线状态值转换为 RecommendOnlineStatus
         * @param b
         * @return RecommendOnlineStatus
         */
        fun getOnlineStatus(b: Byte): RecommendOnlineStatus {
            // The byte is widened with its sign, so any code other than 1 or 2, including 0 and
            // negative bytes, falls through to Offline.
            return when (b.toInt()) {
                1 -> RecommendOnlineStatus.Online
                2 -> RecommendOnlineStatus.RecentOnline
                else -> RecommendOnlineStatus.Offline
            }
        }

        /**
         * 将协议层的喜欢状态值转换为 RecommendLikeStatus
         * @param i
         * @return RecommendLikeStatus
         */
        fun getLikeStatus(i: Int): RecommendLikeStatus {
            return when (i) {
                0 -> RecommendLikeStatus.NONE
                1 -> RecommendLikeStatus.ILike
                2 -> RecommendLikeStatus.LikeI
                // Code 3 maps to NONE just like unknown codes, so toLikeStatus(getLikeStatus(3))
                // yields 0, not 3.
                3 -> RecommendLikeStatus.NONE
                else -> RecommendLikeStatus.NONE
            }
        }

        /**
         * 将 RecommendLikeStatus 转换为协议层的喜欢状态值
         * @param likeStatus
         * @return 协议层的状态值
         */
        fun toLikeStatus(likeStatus: RecommendLikeStatus): Int = when (likeStatus) {
            RecommendLikeStatus.NONE -> 0
            RecommendLikeStatus.ILike -> 1
            RecommendLikeStatus.LikeI -> 2
        }
    }
}
