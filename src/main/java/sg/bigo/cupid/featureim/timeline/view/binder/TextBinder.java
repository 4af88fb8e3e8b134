/*
 * Base binder for text-only message bubbles in the chat timeline. It inflates the text layout into
 * a TextHolder and styles the bubble as received or sent. It then calls the subclass's bindContent
 * to fill the text. Subclasses also supply onExposure, which the holder calls to resend. For sent
 * messages, a pending text message is marked failed when the network is down.
 */
package sg.bigo.cupid.featureim.timeline.view.binder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.common.NetworkUtils;
import sg.bigo.cupid.featureim.ImResources;
import sg.bigo.cupid.featureim.timeline.view.base.UserMessageBinder;
import sg.bigo.cupid.featureim.timeline.view.base.UserMessageHolder;
import sg.bigo.sdk.message.BigoMessageSdkCompat;
import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.datatype.BigoMessage;

public abstract class TextBinder extends UserMessageBinder {
    public TextBinder(Context context) {
        super(context);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup container) {
        return new TextHolder(inflater, container, ImResources.LayoutRes.im_text_msg_layout);
    }

    /**
     * Fills holder.messageText from the message. Each implementation here also attaches the holder
     * as the text view's touch and long-click listener.
     */
    public abstract void bindContent(TextHolder holder, BigoMessage message);

    /**
     * Sends the message again; reached from TextHolder.onResendClick.
     */
    public abstract void onExposure(BigoMessage message);

    /**
     * Empties the text view. The bindContent implementations skip setText when parsing fails, so a
     * bind that follows this shows an empty bubble rather than stale text.
     */
    @Override
    public final void onBind(UserMessageHolder holder) {
        ((TextHolder) holder).messageText.setText("");
    }

    @Override
    public final void onBindViewHolder(UserMessageHolder baseHolder, BigoMessage message) {
        TextHolder holder = (TextHolder) baseHolder;
        // Received messages get the incoming text color and background before the content is
        // filled.
        final int textColor = ContextCompat.getColor(context, ImResources.ColorRes.im_timeline_text_in);
        int linkColor = ContextCompat.getColor(context, ImResources.ColorRes.im_timeline_text_int_url);
        holder.messageRoot.setBackgroundResource(ImResources.DrawableRes.im_timeline_in_bg);
        holder.messageText.setTextColor(textColor);
        // Content is bound after styling, so a color span added by a subclass overrides the base
        // text color within its range.
        bindContent(holder, message);
    }

    @Override
    public final void bindSentMessage(UserMessageHolder baseHolder, BigoMessage message) {
        TextHolder holder = (TextHolder) baseHolder;
        final int textColor = ContextCompat.getColor(context, ImResources.ColorRes.im_timeline_text_out);
        int linkColor = ContextCompat.getColor(context, ImResources.ColorRes.im_timeline_text_out_url);
        holder.messageRoot.setBackgroundResource(ImResources.DrawableRes.im_timeline_out_bg);
        holder.messageText.setTextColor(textColor);
        // The content is bound before the status check, so the bubble is drawn even when the
        // message is then marked failed.
        bindContent(holder, message);

        // 发送中的文本消息在无网络时标记为发送失败
        if ((message.status == 1 || message.status == 2)
            && message.msgType == 1) {
            if (!NetworkUtils.isNetworkConnected()) {
                // Both the in-memory status and the stored record are set to 4, so later binds and
                // the SDK's store agree.
                message.status = 4;
                BigoMessageSdkCompat.updateMessageStatus(new IMChatKey(message.chatId, message.chatType), message.id, (byte) 4);
            }
        }
    }

    /**
     * Holder for one text bubble. It is its own touch listener on the body view and, through the
     * binders, on the text view.
     */
    public final class TextHolder extends UserMessageHolder implements View.OnTouchListener {
        public final ViewGroup messageRoot;

        public final TextView messageText;

        public GestureDetector gestureDetector;

        TextHolder(LayoutInflater inflater, ViewGroup parent, int layoutId) {
            super(inflater, parent, layoutId);
            AppMethodBeat.i(40825);
            this.messageRoot = bodyView.findViewById(ImResources.IdRes.im_msg_root);
            this.messageText = bodyView.findViewById(ImResources.IdRes.im_tv_message_text);
            // Touches on the whole body route through onTouch below.
            this.bodyView.setOnTouchListener(this);
            Context cxt = bodyView.getContext();
            // With a null context no detector is created.
            if (null != cxt) {
                gestureDetector = new GestureDetector(cxt, new GestureDetector.SimpleOnGestureListener());
            }
            AppMethodBeat.o(40825);
        }

        /**
         * Returning false leaves the long press unconsumed.
         */
        @Override
        public final boolean onBodyLongClick(View v) {
            AppMethodBeat.i(40826);
            Context context = v.getContext();
            AppMethodBeat.o(40826);
            return false;
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public final boolean onTouch(View v, final MotionEvent event) {
            AppMethodBeat.i(40827);
            Context context = v.getContext();
            // Without a context the event is passed on unhandled.
            if (context == null) {
                AppMethodBeat.o(40827);
                return false;
            }

            // Every listener callback returns false, so handled is false and the event continues
            // to the view's own handling, such as link spans and long-click.
            boolean handled = gestureDetector.onTouchEvent(event);
            // The double-tap listener is replaced on every touch event and only affects events
            // after the current one.
            gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent event) {
                    return false;
                }

                @Override
                public boolean onDoubleTap(MotionEvent event) {
                    return false;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent event) {
                    return false;
                }
            });
            AppMethodBeat.o(40827);
            return handled;
        }

        /**
         * Resending delegates to the concrete binder; each binder here sends only when its network
         * check passes.
         */
        @Override
        public final void onResendClick() {
            AppMethodBeat.i(40828);
            TextBinder.this.onExposure(message);
            AppMethodBeat.o(40828);
        }
    }
}
