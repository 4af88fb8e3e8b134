/*
 * Declares an open BigoMessage subclass whose companion holds add-buddy result codes, source
 * codes, reply operation bytes and string key names. The non-const values are assigned once in the
 * companion init block. That block is bracketed by AppMethodBeat enter and exit calls that share
 * one id.
 */
package sg.bigo.cupid.serviceimapi.bean.message

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.sdk.message.datatype.BigoMessage

open class FriendMessage(messageType: Byte) : BigoMessage(messageType) {

    companion object {

        /**
         * Success is 200 while the other result codes run 1 to 7, so no result code here is 0 and
         * a zero check does not mean success.
         */
        val EM_ADD_BUDDY_OP_SERVER_SUCCESS: Int
        val EM_ADD_BUDDY_OP_SERVER_MY_FRIEND_LIST_LIMIT: Int
        val EM_ADD_BUDDY_OP_SERVER_OTHRES_FFIEND_LIST_LIMIT: Int
        val EM_ADD_BUDDY_OP_SERVER_IN_MY_BLACKLIST: Int
        val EM_ADD_BUDDY_OP_SERVER_IN_OTHERS_BLACKLIST: Int
        val EM_ADD_BUDDY_OP_SERVER_HAS_BE_BUDDY: Int
        val EM_ADD_BUDDY_OP_SERVER_GIFT_CHECK_FAIL: Int
        val EM_ADD_BUDDY_OP_UNKNOWN_ERROR: Int

        /**
         * Source codes run 1 to 3, and none of them is 0.
         */
        val EM_ADD_BUDDY_SOURCE_NORMAL: Int
        val EM_ADD_BUDDY_SOURCE_GIFT: Int
        val EM_ADD_BUDDY_SOURCE_OTHERS: Int
        /**
         * Unlike the Int codes, these reply values are Byte compile-time constants, with 0 as the
         * default and 1 as accept.
         */
        const val EM_REPLY_BUDDY_OP_OPER_DEFULT: Byte = 0
        const val EM_REPLY_BUDDY_OP_OPER_ACCEPT: Byte = 1

        val KEY_PEER_UID: String
        val KEY_LEFT_MSG: String
        val KEY_PEER_NAME: String
        val KEY_MY_NAME: String
        val KEY_SOUCE: String
        val KEY_GIFT_TOKEN: String
        val KEY_OPER_TYPE: String

        /**
         * Assigns every non-const val above. The AppMethodBeat.i and .o calls with id 44380 must
         * stay paired around the body.
         */
        init {
            AppMethodBeat.i(44380)
            EM_ADD_BUDDY_OP_SERVER_SUCCESS = 200
            EM_ADD_BUDDY_OP_SERVER_MY_FRIEND_LIST_LIMIT = 1
            EM_ADD_BUDDY_OP_SERVER_OTHRES_FFIEND_LIST_LIMIT = 2
            EM_ADD_BUDDY_OP_SERVER_IN_MY_BLACKLIST = 3
            EM_ADD_BUDDY_OP_SERVER_IN_OTHERS_BLACKLIST = 4
            EM_ADD_BUDDY_OP_SERVER_HAS_BE_BUDDY = 5
            EM_ADD_BUDDY_OP_SERVER_GIFT_CHECK_FAIL = 6
            EM_ADD_BUDDY_OP_UNKNOWN_ERROR = 7

            EM_ADD_BUDDY_SOURCE_NORMAL = 1
            EM_ADD_BUDDY_SOURCE_GIFT = 2
            EM_ADD_BUDDY_SOURCE_OTHERS = 3

            KEY_PEER_UID = "peer_uid"
            KEY_LEFT_MSG = "left_msg"
            KEY_PEER_NAME = "peer_name"
            KEY_MY_NAME = "my_name"
            KEY_SOUCE = "source"
            KEY_GIFT_TOKEN = "gift_token"
            KEY_OPER_TYPE = "oper_type"
            AppMethodBeat.o(44380)
        }
    }

}
