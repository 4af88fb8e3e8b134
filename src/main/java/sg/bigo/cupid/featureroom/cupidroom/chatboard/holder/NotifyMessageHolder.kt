package sg.bigo.cupid.featureroom.cupidroom.chatboard.holder

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.common.ResourceUtils
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.cupidroom.chatboard.bean.NotifyMessageBean
import sg.bigo.cupid.widget.CenteredImageSpan
import sg.bigo.cupid.widget.recyclerview.BaseRecyclerAdapter
import sg.bigo.cupid.widget.recyclerview.BaseViewHolder

/**
 * Chat board item for official notices, prefixed with the official icon.
 */
class NotifyMessageHolder(itemView: View, adapter: BaseRecyclerAdapter) : BaseViewHolder<NotifyMessageBean>(itemView, adapter) {
    /**
     * The two leading spaces make room for the icon on the first one. The colour span then covers
     * up to the first six characters of the message.
     */
    override fun updateItem(data: NotifyMessageBean, position: Int) {
        AppMethodBeat.i(38184)
        val notifyString = SpannableStringBuilder()
        notifyString.append("  ").append(data.message)
        val drawable = ResourceUtils.getDrawable(R.drawable.room_official_notify_icon)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val imageSpan = CenteredImageSpan(drawable)
        notifyString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // setSpan rejects an end past the text, so the end is kept within the text for messages
        // shorter than six characters.
        notifyString.setSpan(ForegroundColorSpan(ResourceUtils.getColor(R.color.room_indicator)),  2, minOf(8, notifyString.length),  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        itemView.findViewById<TextView>(R.id.tv_notify_message).text = notifyString
        AppMethodBeat.o(38184)
    }
}
