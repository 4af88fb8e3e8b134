/*
 * Message type 46 carrying a text field in JSON content; getText extracts it, giving an empty
 * string for null content, bad JSON or a missing key.
 */
package sg.bigo.cupid.serviceimapi.bean.message

import org.json.JSONException
import org.json.JSONObject
import sg.bigo.sdk.message.datatype.BigoMessage

/**
 * 新手消息
 */
class NewUserSys2NewUserMessage : BigoMessage(46.toByte()) {
    companion object {
        const val KEY_TEXT = "text"

        fun getText(message: BigoMessage): String {
            if (message.content == null) {
                return ""
            }

            try {
                val content = JSONObject(message.content)
                return content.optString(KEY_TEXT, "")
            } catch (e: JSONException) {
                // Malformed JSON is only logged; control falls through to the empty-string return
                // below.
                e.printStackTrace()
            }
            return ""
        }
    }
}
