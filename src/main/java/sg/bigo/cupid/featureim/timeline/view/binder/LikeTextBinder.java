/*
 * Shows the "like_text" field of a message's JSON content in a text bubble. A missing field shows
 * as empty, and content that fails to parse leaves the text view unchanged. onExposure resends the
 * message only when the network check passes.
 */
package sg.bigo.cupid.featureim.timeline.view.binder;

import android.content.Context;

import com.tencent.matrix.trace.core.AppMethodBeat;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.common.AppContext;
import sg.bigo.cupid.featureim.timeline.view.chat.MessageSender;
import sg.bigo.cupid.util.NetworkCheckUtil;
import sg.bigo.sdk.message.datatype.BigoMessage;

public final class LikeTextBinder extends TextBinder {
    public LikeTextBinder(Context context) {
        super(context);
    }

    @Override
    final public void bindContent(final TextHolder holder, final BigoMessage message) {
        AppMethodBeat.i(40834);
        // Null content is replaced with "" on the message itself. That then fails JSON parsing, so
        // the text is left unset.
        if (null == message.content) {
            message.content = "";
        }
        try {
            JSONObject obj = new JSONObject(message.content);
            String likeText = obj.optString("like_text", "");
            holder.messageText.setText(likeText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        holder.messageText.setOnTouchListener(holder);
        holder.messageText.setOnLongClickListener(holder);
        AppMethodBeat.o(40834);
    }

    @Override
    public final void onExposure(BigoMessage msg) {
        AppMethodBeat.i(40835);
        // Reached through the holder's resend click. With no network nothing is sent and the
        // message keeps its current status.
        if (NetworkCheckUtil.checkNetwork(AppContext.getApplicationContext())) {
            MessageSender.sendMessage(msg);
        }
        AppMethodBeat.o(40835);
    }
}
