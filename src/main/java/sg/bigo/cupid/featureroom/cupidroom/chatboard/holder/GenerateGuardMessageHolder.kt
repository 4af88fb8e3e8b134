/*
 * Builds the chat-board line announcing that one user has become another's guardian as a single
 * spannable string: an icon, a coloured label, then both user names. Each name is tinted and
 * clickable. A tap writes that user's uid into the shared clickedUserUid value reached through
 * getTransfer(); if any link in that chain is null, the tap does nothing. Spans are placed at
 * computed character offsets, so every offset depends on the exact text appended before it.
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
import sg.bigo.cupid.featureroom.cupidroom.chatboard.bean.GenerateGuardMessageBean
import sg.bigo.cupid.featureroom.widget.LambdaClickSpan
import sg.bigo.cupid.widget.CenteredImageSpan
import sg.bigo.cupid.widget.recyclerview.BaseRecyclerAdapter
import sg.bigo.cupid.widget.recyclerview.BaseViewHolder

/**
 * #Abstract
 * 生成守护的消息ViewHolder
 */
class GenerateGuardMessageHolder(itemView: View, adapter: BaseRecyclerAdapter) :
    BaseViewHolder<GenerateGuardMessageBean>(itemView, adapter) {

    override fun updateItem(bean: GenerateGuardMessageBean, position: Int) {

        AppMethodBeat.i(38156);
        /**
         *   %s 成为 %s 的守护
         */
        val builder = SpannableStringBuilder()
        // Two spaces: the first is covered by the icon span at 0..1, and the second separates the
        // icon from the label.
        val prependString = "  "
        val content = "伊起小助手："
        val drawable = ResourceUtils.getDrawable(R.drawable.room_official_notify_icon)
        // An image span draws with the drawable's bounds, so they are set to its intrinsic size
        // first.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        builder.append(prependString).append(content)

        // The icon covers only the first prefix character.
        builder.setSpan(CenteredImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(
            ForegroundColorSpan(ResourceUtils.getColor(R.color.room_indicator)),
            prependString.length,
            prependString.length + content.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE

        )
        builder.append("恭喜本房间内的 ")
        builder.append(bean.protector)
        // The protector's tap publishes protectorUid; the user-name span below publishes userUid
        // in the same way.
        val protectorClickSpan = LambdaClickSpan {
            AppMethodBeat.i(38153);
            this@GenerateGuardMessageHolder.getTransfer()?.clickedUserUid?.value =
                bean.protectorUid
            AppMethodBeat.o(38153);
        }
        // 16 is the text length before the protector name: 2 prefix spaces, 6 label characters,
        // and 8 for "恭喜本房间内的 ". Changing any of those strings means this value must change too.
        val protectorBeginIndex = 16
        val protectorEndIndex = protectorBeginIndex + bean.protector.length
        builder.setSpan(
            ForegroundColorSpan(ResourceUtils.getColor(R.color.room_color80fffeff)),
            protectorBeginIndex,
            protectorEndIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(
            protectorClickSpan,
            protectorBeginIndex,
            protectorEndIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val separator = " 成为 "
        builder.append(separator).append(bean.userName)
        val userNameClickSpan = LambdaClickSpan {
            AppMethodBeat.i(38155);
            this@GenerateGuardMessageHolder.getTransfer()?.clickedUserUid?.value =
                bean.userUid
            AppMethodBeat.o(38155);
        }
        // " 成为 " is 4 characters, so a 3-character protector name puts the user name at 16 + 3 + 4
        // = 23.
        val userNameBeginIndex = protectorBeginIndex + bean.protector.length + separator.length
        val userNameEndIndex = userNameBeginIndex + bean.userName.length
        builder.setSpan(
            ForegroundColorSpan(ResourceUtils.getColor(R.color.room_color80fffeff)),
            userNameBeginIndex,
            userNameEndIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(
            userNameClickSpan,
            userNameBeginIndex,
            userNameEndIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.append(" 的守护!")
        // The same TextView gets the text and the movement method. LinkMovementMethod routes
        // touches to clickable spans.
        itemView.findViewById<TextView>(R.id.tv_generate_guard_message).text = builder
        itemView.findViewById<TextView>(R.id.tv_generate_guard_message).movementMethod =
            LinkMovementMethod.getInstance()

        AppMethodBeat.o(38156);
    }
}
