/*
 * Message type 43 whose JSON content carries a like status; getLikeStatus returns NONE when the
 * content is null, malformed, or holds an out-of-range value.
 */
package sg.bigo.cupid.serviceimapi.bean.message

import org.json.JSONException
import org.json.JSONObject
import sg.bigo.cupid.servicerecommendapi.RecommendLikeStatus
import sg.bigo.sdk.message.datatype.BigoMessage

/**
 * like消息
 */
class LikeMessage : BigoMessage(43.toByte()) {
    companion object {
        const val KEY_LIKE_STATUS = "like_status"
        const val KEY_LIKE_TEXT = "like_text"

        fun getLikeStatus(message: BigoMessage): RecommendLikeStatus {
            if (message.content == null) {
                return RecommendLikeStatus.NONE
            }

            try {
                val jsonContent = JSONObject(message.content)
                // The stored int is an ordinal into RecommendLikeStatus.values(); a missing key
                // defaults to index 1, and an index such as 99 gives null from getOrNull, hence
                // NONE.
                return RecommendLikeStatus.values().getOrNull(jsonContent.optInt(KEY_LIKE_STATUS, 1))
                        ?: RecommendLikeStatus.NONE
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return RecommendLikeStatus.NONE
        }
    }
}
