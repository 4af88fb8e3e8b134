/*
 * Renders a match game notice in a chat board row as styled text. updateItem picks one of three
 * builders by the bean's match status, and each builder writes an icon slot, a coloured fixed
 * label, the two user names and a closing phrase into one SpannableStringBuilder. Spans are placed
 * at character offsets counted by hand, so every fixed string's length and every offset must
 * change together. The name spans write the tapped user's uid into the clickedUserUid value
 * reached through getTransfer(), so whatever observes that value sees the tap.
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
import sg.bigo.cupid.featureroom.cupidroom.chatboard.bean.MatchGameMessageBean
import sg.bigo.cupid.featureroom.widget.LambdaClickSpan
import sg.bigo.cupid.widget.CenteredImageSpan
import sg.bigo.cupid.widget.recyclerview.BaseRecyclerAdapter
import sg.bigo.cupid.widget.recyclerview.BaseViewHolder

/**
 * Chat board item for match game notices; tapping either user name posts that user's uid.
 */
class MatchGameMessageHolder(itemView: View, adapter: BaseRecyclerAdapter) : BaseViewHolder<MatchGameMessageBean>(itemView, adapter) {
    /**
     * Binds the row for the given bean; position is not used.
     */
    override fun updateItem(data: MatchGameMessageBean, position: Int) {
        AppMethodBeat.i(38178)
        // Statuses 1, 2 and 3 each have their own builder; any other status yields null, which
        // leaves the TextView empty rather than showing text left over from a recycled row.
        val spannableStringBuilder = when (data.match_status) {
            1 ->
                getSpannableStringBuilder1(data)
            2 ->
                getSpannableStringBuilder2(data)
            3 ->
                getSpannableStringBuilder3(data)
            else ->
                null
        }

        itemView.findViewById<TextView>(R.id.tv_generate_guard_message).text = spannableStringBuilder
        // Without LinkMovementMethod the TextView does not pass touches to the click spans, so the
        // names would not respond to taps.
        itemView.findViewById<TextView>(R.id.tv_generate_guard_message).movementMethod = LinkMovementMethod.getInstance()
        AppMethodBeat.o(38178)
    }

    /**
     * Builds the status 1 text: the icon on index 0, a space on 1, the six-character label on 2 to
     * 7, then name_1, a three-character separator and name_2.
     */
    private fun getSpannableStringBuilder1(bean: MatchGameMessageBean): SpannableStringBuilder {
        AppMethodBeat.i(38180)
        val spannableStringBuilder = SpannableStringBuilder()

        // The label is six characters, so the fixed prefix is eight long and name_1 always starts
        // at offset 8; changing either string shifts every later offset.
        spannableStringBuilder.append("  ").append("伊起小助手：")
        val drawable = ResourceUtils.getDrawable(R.drawable.room_official_notify_icon)
        // The drawable is drawn within its bounds, so they are set to its intrinsic size.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val imageSpan = CenteredImageSpan(drawable)
        // The image span takes the place of the first space; the second space stays as a gap
        // before the label.
        spannableStringBuilder.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(ForegroundColorSpan(ResourceUtils.getColor(R.color.room_indicator)),  2, 8,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        spannableStringBuilder.append(bean.name_1)
        // append puts name_1 right after the prefix, so its span runs from 8 to 8 + name_1.length.
        spannableStringBuilder.setSpan(ForegroundColorSpan(ResourceUtils.getColor(R.color.room_color80fffeff)), 8, 8 + bean.name_1.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The lambda runs on tap; if getTransfer() or clickedUserUid is null, the safe calls make
        // the tap do nothing.
        spannableStringBuilder.setSpan(LambdaClickSpan {
            this@MatchGameMessageHolder.getTransfer()?.clickedUserUid?.value = bean.uid_1
        }, 8, 8 + bean.name_1.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.append(" 和 ")

        spannableStringBuilder.append(bean.name_2)
        // name_2 starts after name_1 and the three-character separator; for name_1 "Amy", name_1
        // covers 8 to 11, the separator 11 to 14, and name_2 begins at 14.
        spannableStringBuilder.setSpan(ForegroundColorSpan(ResourceUtils.getColor(R.color.room_color80fffeff)),  8 + bean.name_1.length + 3, 8 + bean.name_1.length + 3 + bean.name_2.length,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(LambdaClickSpan {
            this@MatchGameMessageHolder.getTransfer()?.clickedUserUid?.value = bean.uid_2
        }, 8 + bean.name_1.length + 3, 8 + bean.name_1.length + 3 + bean.name_2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.append(" 初次印象不错，开始配对~")
        AppMethodBeat.o(38180)
        return spannableStringBuilder
    }

    /**
     * Builds the status 2 text with the same layout and offsets as the status 1 builder; only the
     * closing phrase differs.
     */
    private fun getSpannableStringBuilder2(bean: MatchGameMessageBean): SpannableStringBuilder {
        AppMethodBeat.i(38181)
        val spannableStringBuilder = SpannableStringBuilder()

        spannableStringBuilder.append("  ").append("伊起小助手：")
        val drawable = ResourceUtils.getDrawable(R.drawable.room_official_notify_icon)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val imageSpan = CenteredImageSpan(drawable)
        spannableStringBuilder.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(ForegroundColorSpan(ResourceUtils.getColor(R.color.room_indicator)),  2, 8,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        spannableStringBuilder.append(bean.name_1)
        spannableStringBuilder.setSpan(ForegroundColorSpan(ResourceUtils.getColor(R.color.room_color80fffeff)), 8, 8 + bean.name_1.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(LambdaClickSpan {
            this@MatchGameMessageHolder.getTransfer()?.clickedUserUid?.value = bean.uid_1
        }, 8, 8 + bean.name_1.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.append(" 和 ")

        spannableStringBuilder.append(bean.name_2)
        spannableStringBuilder.setSpan(ForegroundColorSpan(ResourceUtils.getColor(R.color.room_color80fffeff)),  8 + bean.name_1.length + 3, 8 + bean.name_1.length + 3 + bean.name_2.length,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(LambdaClickSpan {
            this@MatchGameMessageHolder.getTransfer()?.clickedUserUid?.value = bean.uid_2
        }, 8 + bean.name_1.length + 3, 8 + bean.name_1.length + 3 + bean.name_2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.append(" 配对成功，已互相成为好友~")
        AppMethodBeat.o(38181)
        return spannableStringBuilder
    }

    /**
     * Builds the status 3 text, which puts a three-character greeting before name_1, so every name
     * offset is three larger than in the other builders.
     */
    private fun getSpannableStringBuilder3(bean: MatchGameMessageBean): SpannableStringBuilder {
        AppMethodBeat.i(38182)
        val spannableStringBuilder = SpannableStringBuilder()

        spannableStringBuilder.append("  ").append("伊起小助手：")
        val drawable = ResourceUtils.getDrawable(R.drawable.room_official_notify_icon)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val imageSpan = CenteredImageSpan(drawable)
        spannableStringBuilder.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(ForegroundColorSpan(ResourceUtils.getColor(R.color.room_indicator)),  2, 8,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // These three characters follow the eight-character prefix, so name_1 starts at 11.
        spannableStringBuilder.append("恭喜 ")
        spannableStringBuilder.append(bean.name_1)
        spannableStringBuilder.setSpan(ForegroundColorSpan(ResourceUtils.getColor(R.color.room_color80fffeff)), 11, 11 + bean.name_1.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(LambdaClickSpan {
            this@MatchGameMessageHolder.getTransfer()?.clickedUserUid?.value = bean.uid_1
        }, 11, 11 + bean.name_1.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.append(" 和 ")

        spannableStringBuilder.append(bean.name_2)
        // With name_1 "Amy", name_1 covers 11 to 14, the separator 14 to 17, and name_2 begins at
        // 17.
        spannableStringBuilder.setSpan(ForegroundColorSpan(ResourceUtils.getColor(R.color.room_color80fffeff)),  11 + bean.name_1.length + 3, 11 + bean.name_1.length + 3 + bean.name_2.length,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(LambdaClickSpan {
            this@MatchGameMessageHolder.getTransfer()?.clickedUserUid?.value = bean.uid_2
        }, 11 + bean.name_1.length + 3, 11 + bean.name_1.length + 3 + bean.name_2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.append(" 牵手成功！")
        AppMethodBeat.o(38182)
        return spannableStringBuilder
    }
}
