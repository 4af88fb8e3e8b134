/*
 * Message type 5 that only declares constants: the key naming a notice's type, and string codes
 * for buddy and blacklist notices.
 */
package sg.bigo.cupid.serviceimapi.bean.message

import sg.bigo.sdk.message.datatype.BigoMessage

/**
 * 各种通知消息
 */
class NoticeMessage : BigoMessage(5.toByte()) {
    companion object {
        val KEY_NOTICE_TYPE: String = "type"

        const val TYPE_DEFAULT = ""
        const val TYPE_BECOME_BUDDY = "1"
        const val TYPE_MOVE_INTO_BLACKLIST = "2"        // 加入黑名单
        const val TYPE_MOVE_OUTOF_BLACKLIST = "3"       // 移出黑名单
    }
}
