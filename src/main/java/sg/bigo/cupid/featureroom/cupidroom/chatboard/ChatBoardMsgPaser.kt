/*
 * Turns a chat-board message into the list item that the room's chat board shows, choosing the
 * bean type from the message's chatType. Text, system, join, guard and match messages are built
 * directly from the message and its extras map. Gift messages go through parseGiftMessage, which
 * suspends while it fetches the gift icon, so parseMsgData must be called from a coroutine.
 * Nicknames, content and guard names are passed through replaceAbnormalChar before they are used.
 */
package sg.bigo.cupid.featureroom.cupidroom.chatboard

import android.graphics.drawable.BitmapDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan

import sg.bigo.common.AppUtils
import sg.bigo.common.ResourceUtils
import sg.bigo.cupid.featureroom.FeatureRoomRes
import sg.bigo.cupid.featureroom.cupidroom.chatboard.bean.ChatMessageBean
import sg.bigo.cupid.featureroom.cupidroom.chatboard.bean.GenerateGuardMessageBean
import sg.bigo.cupid.featureroom.cupidroom.chatboard.bean.GiftMessageBean
import sg.bigo.cupid.featureroom.cupidroom.chatboard.bean.MatchGameMessageBean
import sg.bigo.cupid.featureroom.cupidroom.chatboard.bean.NotifyMessageBean
import sg.bigo.cupid.featureroom.cupidroom.chatboard.bean.UserJoinMessageBean
import sg.bigo.cupid.featureroom.roomcheck.isSevenRoom
import sg.bigo.cupid.featureroom.roomcheck.isVoiceRoom
import sg.bigo.cupid.serviceroomapi.chatboard.ChatBoardTypes
import sg.bigo.cupid.serviceroomapi.chatboard.types.BaseChatBoardMsg
import sg.bigo.cupid.serviceroomapi.chatboard.types.GenerateGuardMsg
import sg.bigo.cupid.serviceroomapi.chatboard.types.MatchGameMsg
import sg.bigo.cupid.serviceroomapi.chatboard.types.NormalText
import sg.bigo.cupid.serviceroomapi.chatboard.types.SendGiftBean
import sg.bigo.cupid.serviceroomapi.chatboard.types.SystemMsg
import sg.bigo.cupid.serviceroomapi.chatboard.types.UserJoinRoomMsg
import sg.bigo.cupid.util.BitmapFetcher
import sg.bigo.cupid.widget.image.ImageUrlUtils
import sg.bigo.cupid.widget.recyclerview.BaseItemData

/**
 * Returns null for UNKNOW, so callers must skip null items. Every other branch casts msg to the
 * class for its chatType, so a message whose class does not match its chatType throws
 * ClassCastException.
 */
suspend fun BaseChatBoardMsg.parseMsgData(): BaseItemData? {
    val tempMsg = this.msg
    return when (tempMsg.chatType) {
        ChatBoardTypes.UNKNOW -> null
        ChatBoardTypes.NOMRAL_TEXT -> {
            val msg = (tempMsg as NormalText)
            val userLevel = msg.userLevel
            replaceAbnormalChar(this.nickname ?: "")
            replaceAbnormalChar(msg.content)
            val avatar =
                this.extras["avatarUrl"] ?: ""
            // A missing or non-numeric guardUid extra becomes 0L; for example "abc" gives 0.
            val guardUid = this.extras["guardUid"]?.toLongOrNull() ?: 0L
            val guardName = this.extras["guardName"] ?: ""
            val avatarFrame =
                this.extras["avatarFrame"] ?: "" //头像框

            replaceAbnormalChar(guardName)
            ChatMessageBean(
                avatar,
                userLevel,
                this.nickname ?: "",
                msg.content,
                guardUid,
                guardName,
                avatarFrame
            ).apply {
                // The sender uid is copied from the envelope onto the bean, because the
                // constructor does not take it.
                this.senderUid = this@parseMsgData.senderUid
            }
        }
        ChatBoardTypes.SYSTEM_TEXT -> {
            val msg = (tempMsg as SystemMsg)
            NotifyMessageBean(
                msg.content
            )
        }
        ChatBoardTypes.NORMAL_GIFT_TEXT -> {
            parseGiftMessage(this)
        }
        // Builds a join notice whose text after the nickname is coloured.
        ChatBoardTypes.USER_JOIN_ROOM -> {
            val msg = (tempMsg as UserJoinRoomMsg)
            replaceAbnormalChar(msg.nickname)
            val builder = SpannableStringBuilder()
            //构造用户进入房间的消息
            val message = if (isSevenRoom() || isVoiceRoom()) {
                "${msg.nickname} 进入了" + ResourceUtils.getString(FeatureRoomRes.StringRes.room_friend_prefix) + "房"
            } else {
                "${msg.nickname} 进入了" + ResourceUtils.getString(FeatureRoomRes.StringRes.room_date_prefix) + "房"
            }
            builder.append(message)
            val span = ForegroundColorSpan(
                AppUtils.getContext().resources.getColor(FeatureRoomRes.ColorRes.room_gift_color)
            )
            // The span starts at nickname.length + 1, which skips the name and the space after it,
            // and runs to the end. For nickname "Amy", the colour covers index 4 to
            // message.length.
            builder.setSpan(
                span,
                msg.nickname.length + 1,
                message.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // A join message with no avatarFrame extra gets an empty string.
            val avatarFrame =
                this.extras["avatarFrame"] ?: ""
            UserJoinMessageBean(msg.icon, builder, avatarFrame).apply {
                this.senderUid = this@parseMsgData.senderUid
            }
        }
        ChatBoardTypes.GENERATE_GUARD_TEXT -> {
            // The guard bean takes both parties' uids and names straight from GenerateGuardMsg.
            GenerateGuardMessageBean(
                (tempMsg as GenerateGuardMsg).protectorUid,
                tempMsg.protector,
                tempMsg.userUid,
                tempMsg.userName
            )

        }
        ChatBoardTypes.ROOM_HEARTBEAT_MATCH_NOTIFY_TEXT -> {
            // The two players' names, their uids and the match status are passed through
            // unchanged.
            MatchGameMessageBean(
                (tempMsg as MatchGameMsg).name_1,
                tempMsg.name_2,
                tempMsg.match_status,
                tempMsg.uid_1,
                tempMsg.uid_2
            )
        }
    }
}

/**
 *  解析礼物类小心，拼接真正的gift真实类型
 */
private suspend fun parseGiftMessage(baseBean: BaseChatBoardMsg): BaseItemData {
    // The caller only routes NORMAL_GIFT_TEXT messages here, so msg is expected to be a
    // SendGiftBean.
    val bean = (baseBean.msg as SendGiftBean)
    replaceAbnormalChar(bean.senderNickName)
    replaceAbnormalChar(bean.receiveNickName)
    // The gift URL is adjusted by getSuitableUrl with 160 and fetched by BitmapFetcher with 20f.
    // This suspending fetch is why both parsers are suspend functions.
    val bitmap =
        BitmapFetcher.getBitmap(20f, ImageUrlUtils.getSuitableUrl(bean.giftUrl, 160))
    return GiftMessageBean(
        bean.senderNickName,
        bean.receiveUid,
        bean.receiveNickName,
        bean.giftName,
        bean.giftCount,
        BitmapDrawable(AppUtils.getContext().resources, bitmap)
    ).also {
        it.senderUid = baseBean.senderUid
    }
}

/**
 * Replacement text used for the right-to-left override character U+202E.
 */
private const val charZwnj = "\u200B"

/**
 * A null input returns at once. The U+202E step runs on every SDK level, and the U+00AD step only
 * on Android M.
 */
private fun replaceAbnormalChar(str: String?) {
    if (str == null) {
        return
    }
    if (str.contains("\u202E")) {//\u202E为从右往左写的字符
        //处理右向左阅读字符串显示
        str.replace(Regex("\u202E"), charZwnj)
    }

    // Any SDK level other than M returns here, so the soft-hyphen step below runs only on API 23.
    if (android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.M) {
        return  // Android M 版本
    }

    // U+00AD is the soft hyphen, and it is mapped to a plain "-".
    if (str.contains("\u00AD")) {
        str.replace(Regex("\\u00AD"), "-")
    }
}
