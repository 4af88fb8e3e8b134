/*
 * Gives chat messages a single read-only property exposing their ChatBoardTypes category.
 */
package sg.bigo.cupid.serviceroomapi.chatboard.types

import sg.bigo.cupid.serviceroomapi.chatboard.ChatBoardTypes

interface ChatMsg {

    val chatType: ChatBoardTypes
}
