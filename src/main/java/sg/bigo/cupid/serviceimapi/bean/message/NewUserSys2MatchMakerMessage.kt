/*
 * Message type 47 whose JSON content holds a text field; getText returns that text, or an empty
 * string when the content is null, malformed, or lacks the key.
 */
package sg.bigo.cupid.serviceimapi.bean.message

import org.json.JSONException
import org.json.JSONObject
import sg.bigo.sdk.message.datatype.BigoMessage

/**
 * 新用户系统发给匹配员的消息
 */
class NewUserSys2MatchMakerMessage : BigoMessage(47.toByte()) {
    companion object {
        const val KEY_TEXT = "text"

        fun getText(message: BigoMessage): String {
            if (message.content == null) {
                return ""
            }

            try {
                val jsonContent = JSONObject(message.content)
                // optString turns a non-string value under the key into its string form.
                return jsonContent.optString(KEY_TEXT, "")
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return ""
        }
    }
}
