/*
 * Defines a BigoMessage built with type byte 6, plus gift type codes and gift key names that its
 * companion init sets.
 */
package sg.bigo.cupid.serviceimapi.bean.message

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.sdk.message.datatype.BigoMessage

class GiftMessage : BigoMessage(6.toByte()) {

    companion object {
        @JvmField val GIFT_TYPE_COMMON: Int
        @JvmField val GIFT_TYPE_ADD_FRIEND: Int
        @JvmField val KEY_GIFT_TYPE: String
        @JvmField val KEY_GIFT_INFO: String
        @JvmField val KEY_GIFT_INFO_NAME: String
        @JvmField val KEY_GIFT_INFO_URL: String
        @JvmField val KEY_GIFT_INFO_COUNT: String

        /**
         * Assigns all seven fields between AppMethodBeat.i and .o calls that share id 44381.
         */
        init {
            AppMethodBeat.i(44381)
            GIFT_TYPE_COMMON = 1
            GIFT_TYPE_ADD_FRIEND = 2
            KEY_GIFT_TYPE = "gift_type"
            KEY_GIFT_INFO = "gift_info"
            KEY_GIFT_INFO_NAME = "gift_name"
            KEY_GIFT_INFO_URL = "gift_url"
            KEY_GIFT_INFO_COUNT = "gift_count"
            AppMethodBeat.o(44381)
        }
    }
}
