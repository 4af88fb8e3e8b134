/*
 * Binds text messages in the chat timeline and gives one special rendering to the official
 * account's invalid-avatar notice. bindContent compares the message's chat with the official
 * account ID and its text with a configured notice text. On a match it shows a coloured, clickable
 * range that opens the avatar upload page. Otherwise it shows plain text with the holder's touch
 * and long-click handlers. onExposure sends the shown message when the network check passes.
 */
package sg.bigo.cupid.featureim.timeline.view.binder

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.common.AppContext
import sg.bigo.common.ResourceUtils
import sg.bigo.cupid.featureim.R
import sg.bigo.cupid.featureim.timeline.view.chat.MessageSender
import sg.bigo.cupid.pref.CupidStatHolder
import sg.bigo.cupid.serviceimapi.IIM
import sg.bigo.cupid.statis.im.ImFriendCommonStatReport
import sg.bigo.cupid.util.NetworkCheckUtil
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.mobile.android.srouter.api.SRouter
import sg.bigo.sdk.message.datatype.BigoMessage

class InvalidAvatarMsgBinder(context: Context) : TextBinder(context) {
    override fun bindContent(holder: TextHolder, message: BigoMessage) {
        AppMethodBeat.i(40850)
        message.let {
            // A null content becomes empty, so the comparison and the plain-text path below always
            // work on a string.
            if (message?.content == null) {
                message?.content = ""
            }
            var shouldProcessSpecialMessage = false
            // The official account's invalid-avatar notice: the configured range links to the avatar upload page
            if (message?.chatId == ServiceLocator.getInstance(IIM::class.java).officialAccountID()
                    && message?.content == CupidStatHolder.getInstance().getValue("key_invalid_avatar_text", "", 3) as String) {
                // Once this is set, the plain-text path is skipped even if the configured range
                // proves invalid, so the text is then shown without a link.
                shouldProcessSpecialMessage = true
                val spannable = SpannableStringBuilder(message.content)
                val colorSpan = ForegroundColorSpan(ResourceUtils.getColor(R.color.c2_btn))
                val clickSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        AppMethodBeat.i(40849)
                        AppMethodBeat.i(40852)
                        ImFriendCommonStatReport.CHAT_OFFICIAL_MSG_CLICK_LINK.Event(null, null, null, null, null, null, 2).report()
                        SRouter.getInstance().route("/login/loginpage/uploadavatar").withInt("from", 3).navigate(context)
                        AppMethodBeat.o(40852)
                        AppMethodBeat.o(40849)
                    }

                }
                val start = CupidStatHolder.getInstance().getValue("key_invalid_text_start", 0, 0) as Int
                val end = CupidStatHolder.getInstance().getValue("key_invalid_text_end", 0, 0) as Int
                // The configured end is inclusive, hence end + 1 below, and this check keeps end +
                // 1 within the text. Example: for a 20-character text with start 5 and end 9,
                // characters 5 to 9 become coloured and clickable. An end of 20, or an end equal
                // to start, leaves the text unstyled.
                if (start >= 0 && start < message.content.length && end > start && end < message.content.length) {
                    spannable.setSpan(colorSpan, start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannable.setSpan(clickSpan, start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                holder.messageText.setText(spannable)
                // LinkMovementMethod is what lets taps reach the ClickableSpan.
                holder.messageText.movementMethod = LinkMovementMethod.getInstance()
            }
            if (shouldProcessSpecialMessage) {
                // The trace exit is recorded before the early return, so the AppMethodBeat.i call
                // is still paired with its o call.
                AppMethodBeat.o(40850)
                return
            }
            holder.messageText.setText(message?.content)
            holder.messageText.setOnTouchListener(holder)
            holder.messageText.setOnLongClickListener(holder)
        }
        AppMethodBeat.o(40850)
    }

    override fun onExposure(item: BigoMessage) {
        AppMethodBeat.i(40851)
        if (NetworkCheckUtil.checkNetwork(AppContext.getApplicationContext())) {
            MessageSender.sendMessage(item)
        }
        AppMethodBeat.o(40851)
    }
}
