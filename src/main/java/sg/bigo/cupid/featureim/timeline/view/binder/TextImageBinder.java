/*
 * Base binder for bubbles whose text view can show images inline. It is built like the text-only
 * base but uses the image-text layout and a DraweeTextView. It inflates an ImageTextHolder, styles
 * the bubble as received or sent, and then calls the subclass's bindContent, as GiftBinder does.
 * For sent messages, a pending text message is marked failed when the network is down. The
 * holder's onResendClick calls the subclass's onExposure.
 */
package sg.bigo.cupid.featureim.timeline.view.binder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.common.NetworkUtils;
import sg.bigo.cupid.featureim.ImResources;
import sg.bigo.cupid.featureim.timeline.view.base.UserMessageBinder;
import sg.bigo.cupid.featureim.timeline.view.base.UserMessageHolder;
import sg.bigo.cupid.widget.text.DraweeTextView;
import sg.bigo.sdk.message.BigoMessageSdkCompat;
import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.datatype.BigoMessage;

/**
 * 内容包含文本和图片
 */
public abstract class TextImageBinder extends UserMessageBinder {
    public TextImageBinder(Context context) {
        super(context);
    }

    /**
     * Fills holder.messageText and, in GiftBinder, the notice line. The implementation also
     * attaches the holder as the text view's touch and long-click listener.
     */
    public abstract void bindContent(ImageTextHolder holder, BigoMessage message);

    /**
     * Empties the text view. GiftBinder always sets text, but this keeps a bind from showing an
     * earlier message's text.
     */
    @Override
    public final void onBind(UserMessageHolder holder) {
        ((ImageTextHolder) holder).messageText.setText("");
    }

    /**
     * Sends the message again; reached from ImageTextHolder.onResendClick.
     */
    public abstract void onExposure(BigoMessage msg);

    /**
     * The layout differs from TextBinder's, so views are looked up by the same ids in a different
     * layout.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup container) {
        return new ImageTextHolder(inflater, container, ImResources.LayoutRes.im_text_img_msg_layout);
    }

    @Override
    public final void onBindViewHolder(UserMessageHolder baseHolder, BigoMessage message) {
        // Received messages get the incoming color and background before bindContent runs, so the
        // subclass can still change visibility or spans afterwards.
        ImageTextHolder holder = (ImageTextHolder) baseHolder;
        int textColor = ContextCompat.getColor(context, ImResources.ColorRes.im_timeline_text_in);
        int linkColor = ContextCompat.getColor(context, ImResources.ColorRes.im_timeline_text_int_url);
        holder.messageRoot.setBackgroundResource(ImResources.DrawableRes.im_timeline_in_bg);
        holder.messageText.setTextColor(textColor);
        bindContent(holder, message);
    }

    @Override
    public final void bindSentMessage(UserMessageHolder baseHolder, BigoMessage message) {
        ImageTextHolder holder = (ImageTextHolder) baseHolder;
        final int textColor = ContextCompat.getColor(context, ImResources.ColorRes.im_timeline_text_out);
        int linkColor = ContextCompat.getColor(context, ImResources.ColorRes.im_timeline_text_out_url);
        holder.messageRoot.setBackgroundResource(ImResources.DrawableRes.im_timeline_out_bg);
        holder.messageText.setTextColor(textColor);
        // The content is drawn before the network check, so a message marked failed below still
        // shows its text.
        bindContent(holder, message);

        // 发送中的文本消息在无网络时标记为发送失败
        if ((message.status == 1 || message.status == 2)
            && message.msgType == 1) {
            if (!NetworkUtils.isNetworkConnected()) {
                // The status is updated both on the message object and in the SDK store, so a
                // rebind reads 4 and the stored record matches.
                message.status = 4;
                BigoMessageSdkCompat.updateMessageStatus(new IMChatKey(message.chatId, message.chatType), message.id, (byte) 4);
            }
        }
    }

    /**
     * Holder for one image-text bubble. It listens to touches on its body itself and is attached
     * by binders to the text view for touches and long clicks.
     */
    final class ImageTextHolder extends UserMessageHolder implements View.OnTouchListener {
        public final ViewGroup messageRoot;

        public final DraweeTextView messageText;

        public GestureDetector gestureDetector;

        /**
         * Looks up the root and text views from bodyView and registers itself for body touches.
         */
        ImageTextHolder(LayoutInflater inflater, ViewGroup parent, int layoutId) {
            super(inflater, parent, layoutId);
            AppMethodBeat.i(40821);
            this.messageRoot = bodyView.findViewById(ImResources.IdRes.im_msg_root);
            this.messageText = bodyView.findViewById(ImResources.IdRes.im_tv_message_text);
            this.bodyView.setOnTouchListener(this);
            Context cxt = bodyView.getContext();
            // With a null context the detector stays null.
            if (null != cxt) {
                gestureDetector = new GestureDetector(cxt, new GestureDetector.SimpleOnGestureListener());
            }
            AppMethodBeat.o(40821);
        }

        /**
         * Returning false does not consume the long press.
         */
        @Override
        public final boolean onBodyLongClick(View v) {
            AppMethodBeat.i(40822);
            Context context = v.getContext();
            AppMethodBeat.o(40822);
            return false;
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public final boolean onTouch(View v, final MotionEvent event) {
            AppMethodBeat.i(40823);
            Context context = v.getContext();
            // Without a context the event is reported as not handled.
            if (context == null) {
                AppMethodBeat.o(40823);
                return false;
            }

            // All detector callbacks return false, so handled is false and the touch passes on to
            // the text view's own processing and its long-click listener.
            boolean handled = gestureDetector.onTouchEvent(event);
            // Installing the listener here replaces it on each event; it takes effect for the
            // events that follow.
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
            AppMethodBeat.o(40823);
            return handled;
        }

        /**
         * Hands the holder's message to the outer binder's onExposure, which in GiftBinder sends
         * only when the network is connected.
         */
        @Override
        public final void onResendClick() {
            AppMethodBeat.i(40824);
            TextImageBinder.this.onExposure(message);
            AppMethodBeat.o(40824);
        }
    }
}
