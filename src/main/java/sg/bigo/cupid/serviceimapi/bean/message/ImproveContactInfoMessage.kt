/*
 * Defines a BigoMessage with type byte 48, plus constants for the incomplete type, the
 * jump-to-page target and the text-link fields. getText parses any BigoMessage's content as JSON
 * and reads its text field. It returns null when the content is null or cannot be parsed.
 */
package sg.bigo.cupid.serviceimapi.bean.message

import com.tencent.matrix.trace.core.AppMethodBeat
import org.json.JSONException
import org.json.JSONObject
import sg.bigo.log.Log
import sg.bigo.sdk.message.datatype.BigoMessage

class ImproveContactInfoMessage : BigoMessage(48.toByte()) {
    companion object {
        private const val TAG = "GuideImproveContactInfoMessage"

        /**
         * Page values are 1 for the contact-info page and 2 for the avatar upload page.
         */
        const val UPLOAD_AVATAR_PAGE = 2
        const val COMPLETE_CONTACT_INFO_PAGE = 1

        const val MARRY_REQUIRED_INFO_INCOMPLETE = 2
        const val PERSONAL_INFO_INCOMPLETE = 1

        const val KEY_INCOMPLETE_TYPE = "incomplete_type"
        const val KEY_JUMP_TO_PAGE = "jump_to_page"

        /**
         * These are the key names for the link start, the link end and the text in the JSON
         * content.
         */
        const val KEY_START = "text_link_start"
        const val KEY_END = "text_link_end"
        const val KEY_TEXT = "text"

        init {
            AppMethodBeat.i(44383)
            AppMethodBeat.o(44383)
        }

        /**
         * Returns the text field of the parsed content, and a missing field gives an empty string
         * rather than null. For example, {"text":"hi"} returns hi, while {} returns an empty
         * string.
         */
        fun getText(message: BigoMessage): String? {
            AppMethodBeat.i(44382)
            // Null content returns null without parsing. Every exit path calls AppMethodBeat.o, so
            // the trace pair always closes.
            if (message.content == null) {
                AppMethodBeat.o(44382)
                return null
            }
            try {
                val jsonObject = JSONObject(message.content)
                val text = jsonObject.optString(KEY_TEXT, "")
                AppMethodBeat.o(44382)
                return text
            } catch (e: JSONException) {
                Log.e(TAG, "parse Json Object failed!")
            } catch (e: NumberFormatException) {
                Log.e(TAG, "params cannot be cast to Int!")
            }
            AppMethodBeat.o(44382)
            return null
        }
    }

}
