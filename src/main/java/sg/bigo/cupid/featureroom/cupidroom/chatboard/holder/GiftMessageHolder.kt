/*
 * Renders a gift message as "sender 送给 receiver giftName" followed by an optional gift icon and
 * the count. The whole text is appended first, then spans are laid over it. Each offset is derived
 * from the previous one, so the order of appended pieces must match the offset arithmetic. Each
 * span is applied only when indexCheck accepts its range. Tapping the sender or the receiver
 * writes that user's uid into the shared clickedUserUid value from getTransfer().
 */
package sg.bigo.cupid.featureroom.cupidroom.chatboard.holder

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.common.ResourceUtils
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.base.getTransfer
import sg.bigo.cupid.featureroom.cupidroom.chatboard.bean.GiftMessageBean
import sg.bigo.cupid.featureroom.widget.LambdaClickSpan
import sg.bigo.cupid.widget.CenteredImageSpan
import sg.bigo.cupid.widget.recyclerview.BaseRecyclerAdapter
import sg.bigo.cupid.widget.recyclerview.BaseViewHolder

/**
 * #Abstract
 * 送礼物的消息
 */
class GiftMessageHolder(itemView: View, adapter: BaseRecyclerAdapter) :
    BaseViewHolder<GiftMessageBean>(itemView, adapter) {

    /**
     * %s送给%s的消息
     */
    override fun updateItem(data: GiftMessageBean, position: Int) {
        AppMethodBeat.i(38163);
        val builder = SpannableStringBuilder()

        // The layout is: sender, " 送给 ", receiver, " ", gift name, "xx", count. All the offsets
        // below assume exactly this order.
        builder.append(data.fromNickName) // 发送人
            .append(" 送给 ")
            .append(data.toNickname) // 被送人
            .append(" ")
            .append(data.giftName) // 礼物名
            .append("xx")
            .append(data.giftNum.toString()) // 礼物数量

        val fromNickNameBeginIndex = 0
        val fromNickNameEndName = data.fromNickName.length
        val userClickSpan = LambdaClickSpan {
            AppMethodBeat.i(38162);
            this@GiftMessageHolder.getTransfer()?.clickedUserUid?.value =
                data.senderUid
            AppMethodBeat.o(38162);
        }
        // The sender name gets only a click span and no colour span.
        if(indexCheck(fromNickNameBeginIndex,fromNickNameEndName,builder))
            builder.setSpan(userClickSpan, fromNickNameBeginIndex, fromNickNameEndName, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val toNicknameBeginIndex = fromNickNameEndName
        // 4 is the length of " 送给 ", which is tinted half-white.
        val toNicknameEndIndex = toNicknameBeginIndex + 4
        val halfWhiteColorSpan = ForegroundColorSpan(ResourceUtils.getColor(R.color.room_half_white))
        if(indexCheck(toNicknameBeginIndex, toNicknameEndIndex, builder))
            builder.setSpan(halfWhiteColorSpan, toNicknameBeginIndex, toNicknameEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val toNicknameBeginIndex1 = toNicknameEndIndex
        val toNicknameEndIndex1 = toNicknameBeginIndex1 + data.toNickname.length
        val toNicknameClickSpan = LambdaClickSpan {
            AppMethodBeat.i(38160);
            this@GiftMessageHolder.getTransfer()?.clickedUserUid?.value =
                data.toUid
            AppMethodBeat.o(38160);
        }
        if (indexCheck(toNicknameBeginIndex1, toNicknameEndIndex1, builder))
            builder.setSpan(toNicknameClickSpan, toNicknameBeginIndex1, toNicknameEndIndex1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val giftNameBeginIndex = toNicknameEndIndex1
        // The end equals the begin here, so indexCheck gets an empty range. The colour span itself
        // runs to builder.length, tinting the space, gift name, "xx" and count.
        val giftNameEndName = giftNameBeginIndex
        val colorSpan = ForegroundColorSpan(ResourceUtils.getColor(R.color.room_gift_color))  // 礼物名的颜色
        if (indexCheck(giftNameBeginIndex, giftNameEndName, builder))
            builder.setSpan(colorSpan, giftNameBeginIndex, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)  // 将礼物名及以后置为礼物的颜色

        // With no giftDrawable, no icon is set and both "x" characters stay visible as text.
        data.giftDrawable?.let {
            it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
            val giftIcon = CenteredImageSpan(it)
            // giftNameBeginIndex points at the space before the gift name, so adding the name
            // length and 1 lands on the first "x". For example, with the receiver ending at 10 and
            // the gift "Rose", the icon replaces index 15, leaving "x" before the count.
            val beginIndex = giftNameEndName + data.giftName.length + 1  // 根据礼物名的长度算出礼物icon开始的位置
            val endIndex = beginIndex + 1
            if (indexCheck(beginIndex, endIndex, builder))
                builder.setSpan(
                    giftIcon,
                    beginIndex,
                    endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )  // 礼物图标
        }

        itemView.findViewById<TextView>(R.id.tv_gift_message).text = builder
        // Without LinkMovementMethod, taps would not reach the click spans on the names.
        itemView.findViewById<TextView>(R.id.tv_gift_message).movementMethod = LinkMovementMethod.getInstance()

        AppMethodBeat.o(38163);
    }

}
