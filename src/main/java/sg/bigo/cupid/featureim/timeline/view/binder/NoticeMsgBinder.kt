/*
 * Renders JSON notice messages in the chat timeline as a single localized tip line.
 * onCreateViewHolder inflates the notice layout into a NoticeMessageViewHolder. onBindViewHolder
 * then reads the notice type from the message's JSON content and picks the tip string for that
 * type.
 */
package sg.bigo.cupid.featureim.timeline.view.binder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.cupid.featureim.R
import sg.bigo.cupid.featureim.timeline.view.base.NoticeMessageBinder
import sg.bigo.cupid.featureim.timeline.view.base.NoticeMessageHolder
import sg.bigo.cupid.serviceimapi.bean.message.NoticeMessage
import sg.bigo.cupid.util.JsonUtil
import sg.bigo.sdk.message.datatype.BigoMessage

class NoticeMsgBinder(context: Context) : NoticeMessageBinder<NoticeMsgBinder.NoticeMessageViewHolder>(context) {
    init {
        AppMethodBeat.i(40843)
        AppMethodBeat.o(40843)
    }

    class NoticeMessageViewHolder(inflater: LayoutInflater, parent: ViewGroup, resId: Int) : NoticeMessageHolder(inflater, parent, resId) {
        /**
         * The trace enter and exit sit in separate init blocks around tvTips because Kotlin runs
         * initializers in declaration order, so the pair brackets the view lookup.
         */
        init {
            AppMethodBeat.i(40840)
        }

        val tvTips: TextView = bodyView.findViewById(R.id.tv_message_tips)

        init {
            AppMethodBeat.o(40840)
        }
    }

    protected override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): NoticeMessageViewHolder {
        AppMethodBeat.i(40841)
        // This layout must contain tv_message_tips, because tvTips is non-null and is looked up
        // while the holder is being built.
        var viewHolder = NoticeMessageViewHolder(inflater, parent, R.layout.im_timeline_notice_msg_layout)
        AppMethodBeat.o(40841)
        return viewHolder
    }

    override fun onBindViewHolder(holder: NoticeMessageViewHolder, item: BigoMessage) {
        AppMethodBeat.i(40842)
        var contentMap = JsonUtil.fromJsonMap(item.content)
        // When the JSON has no notice type, no text is set, and the trace exit is still recorded
        // before returning.
        var noticeType: String? = contentMap.get(NoticeMessage.KEY_NOTICE_TYPE) ?: run {
            AppMethodBeat.o(40842)
            return
        }
        // Types 1, 2 and 3 each select a string; any other value sets no text.
        when (noticeType)
        {
            "1" -> {
                holder.tvTips.setText(R.string.im_timeline_notice_become_buddy)
            }
            "2" -> {
                holder.tvTips.setText(R.string.im_timeline_notice_move_into_blacklist)
            }
            "3" -> {
                holder.tvTips.setText(R.string.im_timeline_notice_move_outof_blacklist)
            }
        }
        AppMethodBeat.o(40842)
    }
}
