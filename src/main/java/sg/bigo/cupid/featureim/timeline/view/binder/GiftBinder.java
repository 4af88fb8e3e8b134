/*
 * Turns a gift message's JSON into one line of text: a fixed prefix, the gift name in brackets and
 * an "x" count. Add-friend gifts get an extra trailing sentence. For add-friend gifts whose
 * direction is 1, a separate notice line is shown; in every other case it is hidden. Content that
 * is null or not JSON gets a bracketed placeholder and a hidden notice. onExposure resends only
 * when the network is connected.
 */
package sg.bigo.cupid.featureim.timeline.view.binder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.tencent.matrix.trace.core.AppMethodBeat;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.common.NetworkUtils;
import sg.bigo.cupid.serviceimapi.bean.message.GiftMessage;
import sg.bigo.cupid.featureim.timeline.view.chat.MessageSender;
import sg.bigo.cupid.featureim.timeline.view.chat.MessageTypes;
import sg.bigo.sdk.message.datatype.BigoMessage;

public final class GiftBinder extends TextImageBinder {
    public GiftBinder(Context context) {
        super(context);
    }

    @Override
    public final void bindContent(final TextImageBinder.ImageTextHolder holder, BigoMessage message) {
        AppMethodBeat.i(40829);
        if (null == message.content) {
            message.content = "";
        }
        SpannableStringBuilder gift = new SpannableStringBuilder();
        try {
            JSONObject obj = new JSONObject(message.content);
            GiftMessage.Companion companion = GiftMessage.Companion;
            // A missing type falls back to the common type. A missing name reads as empty and a
            // missing count as 0, so content of {} gives the prefix followed by "[]x0".
            int mGiftType = obj.optInt(GiftMessage.KEY_GIFT_TYPE, GiftMessage.GIFT_TYPE_COMMON);
            GiftMessage.Companion companion2 = GiftMessage.Companion;
            String mGiftName = obj.optString(GiftMessage.KEY_GIFT_INFO_NAME);
            GiftMessage.Companion companion3 = GiftMessage.Companion;
            String mGiftUrl = obj.optString(GiftMessage.KEY_GIFT_INFO_URL);
            GiftMessage.Companion companion4 = GiftMessage.Companion;
            int mGiftNum = obj.optInt(GiftMessage.KEY_GIFT_INFO_COUNT);
            GiftMessage.Companion companion5 = GiftMessage.Companion;
            // For example, name "Rose" with count 3 gives the prefix followed by "[Rose]x3". A
            // type that is neither common nor add-friend leaves the text empty.
            if (mGiftType == GiftMessage.GIFT_TYPE_COMMON) {
                gift.append("送出礼物");
                gift.append("[" + mGiftName + "]");
                gift.append("x" + mGiftNum);
            } else {
                GiftMessage.Companion companion6 = GiftMessage.Companion;
                if (mGiftType == GiftMessage.GIFT_TYPE_ADD_FRIEND) {
                    gift.append("送出礼物");
                    gift.append("[" + mGiftName + "]");
                    gift.append("x" + mGiftNum);
                    gift.append("，我们交个朋友吧。");
                }
            }

            int dir = MessageTypes.getDirection(message);
            GiftMessage.Companion companion7 = GiftMessage.Companion;
            // The notice needs both the add-friend type and direction 1 from MessageTypes. All
            // other cases hide it, so a reused holder does not keep a notice from an earlier
            // message.
            if (mGiftType == GiftMessage.GIFT_TYPE_ADD_FRIEND && dir == 1) {
                holder.inNoticeText.setVisibility(View.VISIBLE);
                holder.inNoticeText.setText("对方给你送礼物，并向你发出好友申请");
            } else {
                holder.inNoticeText.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            // The notice is also hidden here because its visibility is otherwise set only inside
            // the try.
            holder.inNoticeText.setVisibility(View.GONE);
            gift.append("[礼物消息]");
            e.printStackTrace();
        }
        holder.messageText.setText(gift);
        holder.messageText.setOnTouchListener(holder);
        holder.messageText.setOnLongClickListener(holder);
        AppMethodBeat.o(40829);
    }

    @Override
    public final void onExposure(BigoMessage msg) {
        AppMethodBeat.i(40830);
        if (NetworkUtils.isNetworkConnected()) {
            MessageSender.sendMessage(msg);
        }
        AppMethodBeat.o(40830);
    }
}
