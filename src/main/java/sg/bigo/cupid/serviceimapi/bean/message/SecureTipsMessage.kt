package sg.bigo.cupid.serviceimapi.bean.message

import sg.bigo.sdk.message.datatype.BigoMessage

/**
 * 消息安全提示消息
 */
class SecureTipsMessage(val time: Long) : BigoMessage(49.toByte()) {

}
