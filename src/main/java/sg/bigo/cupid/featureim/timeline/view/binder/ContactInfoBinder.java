/*
 * Renders a message whose JSON content holds text plus an inclusive character range to show as a
 * tappable link. A tap on the link opens a page chosen by the payload. bindContent parses the
 * fields, puts a color span and a click span over the range, and sets the result on the holder's
 * text view. Parse and number errors are logged and leave the text unset. onExposure resends the
 * message only when the network check passes.
 */
package sg.bigo.cupid.featureim.timeline.view.binder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.tencent.matrix.trace.core.AppMethodBeat;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.common.AppContext;
import sg.bigo.common.ResourceUtils;
import sg.bigo.cupid.featureim.ImResources;
import sg.bigo.cupid.featureim.timeline.view.chat.MessageSender;
import sg.bigo.cupid.report.FlutterRouter;
import sg.bigo.cupid.statis.im.ImFriendCommonStatReport;
import sg.bigo.cupid.util.NetworkCheckUtil;
import sg.bigo.log.Log;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.mobile.android.srouter.api.SRouter;
import sg.bigo.sdk.message.datatype.BigoMessage;

public final class ContactInfoBinder extends TextBinder {
    /**
     * Context from the constructor, which the click span uses to navigate to the avatar upload
     * route.
     */
    Context context2;

    public ContactInfoBinder(final Context context) {
        super(context);
        context2 = context;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility") final public void bindContent(final TextHolder holder, final BigoMessage message) {
        AppMethodBeat.i(40832);
        String TextContent;
        int TextLinkStart;
        int TextLinkEnd;
        final int jumpToPage;
        final int incompleteType;

        if (null == message.content) {
            message.content = "";
        }
        try {
            JSONObject obj = new JSONObject(message.content);
            TextContent = obj.optString("text", "");
            // Each value is read with optString and then parsed with Integer.parseInt, so both "5"
            // and 5 in the JSON give 5. A value of 5.0 becomes "5.0", throws NumberFormatException
            // and is caught below.
            TextLinkStart = Integer.parseInt(obj.optString("text_link_start", "0"));
            TextLinkEnd = Integer.parseInt(obj.optString("text_link_end", "0"));
            // A missing page or incomplete type defaults to 1. A missing link range defaults to 0
            // and 0, which the range check below rejects, so no link is drawn.
            jumpToPage = Integer.parseInt(obj.optString("jump_to_page", "1"));
            incompleteType = Integer.parseInt(obj.optString("incomplete_type", "1"));

            final SpannableStringBuilder spannableString = new SpannableStringBuilder(TextContent);
            ForegroundColorSpan fcs = new ForegroundColorSpan(ResourceUtils.getColor(ImResources.ColorRes.c2_btn)); // 设置链接文本颜色
            // The click does something only when the page is 1 or 2. In both cases it first
            // reports the click event with that page number and then navigates.
            ClickableSpan con = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    AppMethodBeat.i(40831);
                    if (jumpToPage == 1) {
                        ImFriendCommonStatReport.CHAT_OFFICIAL_MSG_CLICK_LINK.new Event(null, null, null, null, null, null, 1).report();
                        // Type 2 adds a "route" extra so the profile screen opens on that route;
                        // any other type opens it with no arguments.
                        if (incompleteType != 2) {
                            ServiceLocator.getInstance(FlutterRouter.class).open("bigodate_flutter/modifyprofile", null);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("route", "dateToModify");
                            ServiceLocator.getInstance(FlutterRouter.class).open("bigodate_flutter/modifyprofile", bundle);
                        }
                    } else if (jumpToPage == 2) {
                        ImFriendCommonStatReport.CHAT_OFFICIAL_MSG_CLICK_LINK.new Event(null, null, null, null, null, null, 2).report();
                        SRouter.Holder.getInstance();
                        // Navigates to the avatar upload route with "from" set to 3.
                        SRouter.getInstance().route("/login/loginpage/uploadavatar").withInt("from", 3).navigate(context2);
                    }
                    AppMethodBeat.o(40831);
                }
            };

            // The end index is inclusive. For text "Finish your profile" (length 19) with start 12
            // and end 18, the check passes because 18 < 19, and span [12, 19) covers "profile".
            // The end must be greater than the start, so a one-character link is never drawn.
            if (TextLinkStart >= 0 && TextLinkStart < TextContent.length()
                && TextLinkEnd > TextLinkStart && TextLinkEnd < TextContent.length()) {
                spannableString.setSpan(fcs, TextLinkStart, TextLinkEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(con, TextLinkStart, TextLinkEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            holder.messageText.setText(spannableString);
            // Without this movement method the ClickableSpan would not receive taps.
            holder.messageText.setMovementMethod(LinkMovementMethod.getInstance());

        } catch (JSONException e) {
            Log.e("ImproveContactInfoMsgBinder", "parse Json Object failed!");
        } catch (NumberFormatException e) {
            Log.e("ImproveContactInfoMsgBinder", "params cannot be cast to Int!");
        }

        // These are set after the try, so a message whose content fails to parse still gets touch
        // and long-click handling.
        holder.messageText.setOnTouchListener(holder);
        holder.messageText.setOnLongClickListener(holder);
        AppMethodBeat.o(40832);
    }

    @Override
    public final void onExposure(BigoMessage msg) {
        AppMethodBeat.i(40833);
        if (NetworkCheckUtil.checkNetwork(AppContext.getApplicationContext())) {
            MessageSender.sendMessage(msg);
        }
        AppMethodBeat.o(40833);
    }
}
