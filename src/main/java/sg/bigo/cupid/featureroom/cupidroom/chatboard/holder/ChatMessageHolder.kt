/*
 * Renders one chat row as a single spannable text made of an optional guard title, a "Lv." level
 * tag, the sender's nickname and the message, in that order. Each part's start and end come from
 * adding up the lengths of the strings before it, so the append order and the index arithmetic
 * must change together. Tapping the avatar, level tag or nickname publishes the sender's uid
 * through getTransfer().clickedUserUid. Tapping the guard title publishes the guarded uid the same
 * way.
 */
package sg.bigo.cupid.featureroom.cupidroom.chatboard.holder

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import sg.bigo.common.ResourceUtils
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.base.getTransfer
import sg.bigo.cupid.featureroom.cupidroom.chatboard.bean.ChatMessageBean
import sg.bigo.cupid.featureroom.widget.DoubleColorGradientSpan
import sg.bigo.cupid.featureroom.widget.LambdaClickSpan
import sg.bigo.cupid.featureroom.widget.TripleColorGradientSpan
import sg.bigo.cupid.servicecontactinfoapi.utils.ContactInfoUtilApi
import sg.bigo.cupid.util.NameUtil
import sg.bigo.cupid.widget.image.CupidImageView
import sg.bigo.cupid.widget.recyclerview.BaseRecyclerAdapter
import sg.bigo.cupid.widget.recyclerview.BaseViewHolder
import sg.bigo.mobile.android.factory.ServiceLocator

class ChatMessageHolder(itemView: View, adapter: BaseRecyclerAdapter) :
    BaseViewHolder<ChatMessageBean>(itemView, adapter) {

    override fun updateItem(data: ChatMessageBean, position: Int) {
        val spannableMessage = SpannableStringBuilder()
        // This may resolve to null, which is why the guard check below tests it and falls back to
        // showing no guard title.
        val guardTitleFormat = ResourceUtils.getString(R.string.room_the_person_I_guard, NameUtil.nameLengthLimit(data.guardName, 8))
        val avatarHoldLevel = "Lv." + data.level.toString()
        var guardTitle = ""
        var separateText = ""
        // Without a guard title the nickname stays on the same line as the level tag, so it gets a
        // leading space; for example, level 5 gives "Lv.5 Alice：".
        var nickText = " ${data.nickname}："
        // A guard title needs a nonzero guard uid, a nonempty guard name and a resolved format. In
        // that case the nickname moves to a second line, so the newline replaces the leading
        // space.
        if (data.guardUid != 0L && data.guardName.isNotEmpty() && guardTitleFormat != null) {
            guardTitle = "$guardTitleFormat "
            separateText = "\n"
            nickText = "${data.nickname}："
        }
        // Both branches set visibility explicitly, so a row bound earlier with a frame does not
        // keep showing it when the new data has a null or empty frame URL.
        if (TextUtils.isEmpty(data.avatarFrame)) {
            itemView.findViewById<CupidImageView>(R.id.avatarFrame).visibility = View.GONE
        } else {
            itemView.findViewById<CupidImageView>(R.id.avatarFrame).visibility = View.VISIBLE
            itemView.findViewById<CupidImageView>(R.id.avatarFrame).setImageURL(data.avatarFrame)
        }

        spannableMessage.append(guardTitle).append(avatarHoldLevel).append(separateText).append(nickText)
            .append(data.message)
        itemView.findViewById<CupidImageView>(R.id.iv_avatar).setImageURL(data.avatarUrl)
        // The avatar tap and the text click spans all write to the same clickedUserUid value; if
        // getTransfer() yields null, the tap does nothing.
        itemView.findViewById<CupidImageView>(R.id.iv_avatar).setOnClickListener {
            getTransfer()?.clickedUserUid?.value = data.senderUid
        }
        val senderClick = LambdaClickSpan {
            getTransfer()?.clickedUserUid?.value = data.senderUid
        }
        val guardClick = LambdaClickSpan {
            getTransfer()?.clickedUserUid?.value = data.guardUid
        }
        // The guard spans stop before the trailing space of guardTitle. With no guard title this
        // is -1, and the spans are set only if indexCheck accepts the range.
        val guardEnd = guardTitle.length - 1
        val guardGradient = TripleColorGradientSpan(ResourceUtils.getColor(R.color.pc1_100),
            ResourceUtils.getColor(R.color.pc2_100),
            ResourceUtils.getColor(R.color.tc4_text_white)
        )
        if (indexCheck(0, guardEnd, spannableMessage)) {
            spannableMessage.setSpan(
                AbsoluteSizeSpan(10, true),
                0,
                guardEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableMessage.setSpan(
                guardGradient,
                0,
                guardEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableMessage.setSpan(
                guardClick,
                0,
                guardEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // The level tag's color is looked up per level from the contact info service and paired
        // with white in a two-color gradient.
        val levelColorBgColor = ServiceLocator.getService(ContactInfoUtilApi::class.java).getUserLevelColorId(data.level)
        //集成level 样式
        val levelIndexStart = guardTitle.length
        // For example, a 6-character guard title and level 12 give the range 6 to 11, which covers
        // exactly "Lv.12".
        val levelIndexEnd = guardTitle.length + avatarHoldLevel.length
        val levelGradient = DoubleColorGradientSpan(
            ResourceUtils.getColor(levelColorBgColor),
            ResourceUtils.getColor(R.color.tc4_text_white))
        if (indexCheck(levelIndexStart, levelIndexEnd, spannableMessage)) {
            spannableMessage.setSpan(
                AbsoluteSizeSpan(10, true),
                levelIndexStart,
                levelIndexEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableMessage.setSpan(
                levelGradient,
                levelIndexStart,
                levelIndexEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableMessage.setSpan(
                senderClick,
                levelIndexStart,
                levelIndexEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

        }
        val nickSpan =
            ForegroundColorSpan(ResourceUtils.getColor(R.color.room_half_white))
        // The nickname range starts after the guard title, level tag and separator. For example,
        // with no guard, level 5 and " Alice：" it spans 4 to 11, including the full-width colon;
        // the message itself gets no span.
        val indexStart = guardTitle.length + avatarHoldLevel.length + separateText.length
        val indexEnd =
            guardTitle.length + avatarHoldLevel.length + separateText.length + nickText.length
        if (indexCheck(indexStart, indexEnd, spannableMessage)) {
            spannableMessage.setSpan(
                nickSpan,
                indexStart,
                indexEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableMessage.setSpan(
                senderClick,
                indexStart,
                indexEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        itemView.findViewById<TextView>(R.id.tv_chat_message).text = spannableMessage
        // This lets the text view pass taps to the click spans set above; without it, tapping the
        // guard title, level tag or nickname would not respond.
        itemView.findViewById<TextView>(R.id.tv_chat_message).movementMethod = LinkMovementMethod.getInstance()
    }
}
