/*
 * Turns an incoming chat-board broadcast into a typed message and passes it to the board on the UI
 * dispatcher. The broadcast's type code picks the message class to parse the JSON string into. The
 * user's own plain-text messages are dropped. Everything else is wrapped with sender and room
 * details before notification.
 */
package sg.bigo.cupid.serviceroom.chatboard

import kotlinx.coroutines.withContext
import sg.bigo.cupid.common.coroutines.AppDispatchers
import sg.bigo.cupid.provider.JsonHolder
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.serviceroom.broadcast.protocol.ChatBoardBroadcast
import sg.bigo.cupid.serviceroomapi.chatboard.ChatBoardTypes
import sg.bigo.cupid.serviceroomapi.chatboard.types.BaseChatBoardMsg
import sg.bigo.cupid.serviceroomapi.chatboard.types.ChatMsg
import sg.bigo.cupid.serviceroomapi.chatboard.types.GenerateGuardMsg
import sg.bigo.cupid.serviceroomapi.chatboard.types.MatchGameMsg
import sg.bigo.cupid.serviceroomapi.chatboard.types.NormalText
import sg.bigo.cupid.serviceroomapi.chatboard.types.SendGiftBean
import sg.bigo.cupid.serviceroomapi.chatboard.types.SystemMsg
import sg.bigo.cupid.serviceroomapi.chatboard.types.UserJoinRoomMsg

/**
 * Must be called from a coroutine because it switches dispatcher. The JSON string is parsed into
 * the class that matches chatBoardBean.type.
 */
internal suspend fun ChatBoardApiImpl.onRTMChatBoardBroadcast(chatBoardBean : ChatBoardBroadcast, jsonString : String){
    //首先判断是哪种聊天类型

    val chatTypes = ChatBoardTypes.valueMap[chatBoardBean.type] ?: ChatBoardTypes.UNKNOW
    // Type codes missing from valueMap fall back to UNKNOW, which returns without notifying. A
    // null parse result also ends the call.
    val msg : ChatMsg = when(chatTypes){
        ChatBoardTypes.UNKNOW -> return
        ChatBoardTypes.NOMRAL_TEXT -> JsonHolder.getInstance().fromJson(jsonString,NormalText::class.java)
        ChatBoardTypes.SYSTEM_TEXT -> JsonHolder.getInstance().fromJson(jsonString,SystemMsg::class.java)
        ChatBoardTypes.USER_JOIN_ROOM -> JsonHolder.getInstance().fromJson(jsonString,UserJoinRoomMsg::class.java)
        ChatBoardTypes.NORMAL_GIFT_TEXT -> JsonHolder.getInstance().fromJson(jsonString,SendGiftBean::class.java)
        ChatBoardTypes.GENERATE_GUARD_TEXT -> JsonHolder.getInstance().fromJson(jsonString,GenerateGuardMsg::class.java)
        ChatBoardTypes.ROOM_HEARTBEAT_MATCH_NOTIFY_TEXT -> JsonHolder.getInstance().fromJson(jsonString,MatchGameMsg::class.java)
    } ?: return
    //如果是文本消息并且是本人发送的消息则拦截
    if(msg.chatType==ChatBoardTypes.NOMRAL_TEXT&&chatBoardBean.senderUid== ProtoConfig.getUid()){
            // The check reads chatType from the parsed message, not the broadcast code. For
            // example, a NOMRAL_TEXT whose senderUid equals the current uid stops here, while the
            // user's own gift messages still reach the board.
            return
        }

    // The caller stays suspended until notifyChatBoardMsg returns on Fast_UI.
    withContext(AppDispatchers.Fast_UI) {
        notifyChatBoardMsg(
            BaseChatBoardMsg(
                chatBoardBean.userName,
                chatBoardBean.senderUid,
                chatBoardBean.roomId,
                chatBoardBean.extras,
                msg
            )
        )
    }
}
