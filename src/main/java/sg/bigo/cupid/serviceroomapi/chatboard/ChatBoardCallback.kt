/*
 * Declares a listener that receives a chat board message typed as its BaseChatBoardMsg base type.
 */
package sg.bigo.cupid.serviceroomapi.chatboard

import sg.bigo.cupid.serviceroomapi.chatboard.types.BaseChatBoardMsg

interface ChatBoardCallback {
    fun onChatBoardMsgArrive(msg : BaseChatBoardMsg)
}
