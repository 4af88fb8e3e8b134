/*
 * Base holder for bubble chat rows: it looks up the incoming and outgoing views of the shared
 * container layout and inflates the subclass body on its own for the binder to attach. Clicks on
 * the state icon go to onResendClick and long presses on the body go to onBodyLongClick, and the
 * holder keeps the message of the latest bind for those hooks.
 */
package sg.bigo.cupid.featureim.timeline.view.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import sg.bigo.cupid.featureim.R;
import sg.bigo.cupid.widget.image.CupidImageView;
import sg.bigo.sdk.message.datatype.BigoMessage;

/**
 * 基于气泡样式的消息项Holder基类
 *
 */
public abstract class UserMessageHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Null until the binder's first setMessage call; after that it holds the message of the most
     * recent bind.
     */
    @Nullable
    protected BigoMessage message;

    public final TextView timeText;
    public final FrameLayout outContentContainer, inContentContainer;
    public final CupidImageView outAvatar, inAvatar;
    public final TextView inNoticeText, outTipsText;
    public final ImageView stateIcon, redPoint,inOwnerFlag,outOwnerFlag;
    public final TextView inNickname, outNickname;
    public final View bodyView;


    public UserMessageHolder(LayoutInflater inflater, ViewGroup viewGroup, @LayoutRes int bodyRes) {
        super(inflater.inflate(R.layout.im_item_timeline_user_msg_container, viewGroup, false));
        timeText = itemView.findViewById(R.id.im_tv_message_time);
        outContentContainer = itemView.findViewById(R.id.im_content_container_out);
        inContentContainer = itemView.findViewById(R.id.im_content_container_in);
        outAvatar = itemView.findViewById(R.id.im_iv_avatar_out);
        inAvatar = itemView.findViewById(R.id.im_iv_avatar_in);
        inNoticeText = itemView.findViewById(R.id.im_tv_in_message_notice);
        outTipsText = itemView.findViewById(R.id.im_tv_out_message_tips);
        stateIcon = itemView.findViewById(R.id.im_iv_msg_state);
        redPoint = itemView.findViewById(R.id.im_iv_msg_red_point);
        inNickname = itemView.findViewById(R.id.im_tv_nickname_in);
        outNickname = itemView.findViewById(R.id.im_tv_nickname_out);
        inOwnerFlag = itemView.findViewById(R.id.im_iv_owner_flag_in);
        outOwnerFlag = itemView.findViewById(R.id.im_iv_owner_flag_out);

        // Inflated with the parent's layout parameters but not attached; the body gets this holder
        // as its click and long-click listener.
        bodyView = inflater.inflate(bodyRes, viewGroup, false);
        bodyView.setOnClickListener(this);
        bodyView.setOnLongClickListener(this);
    }


    /**
     * Package-private; the binder calls it at the start of each bind, before the subclass hooks.
     */
    final void setMessage(BigoMessage message) {
        this.message = message;
    }

    @Override
    public final void onClick(View view) {
        // Only a view with the state icon's id, which the binder wires for resend statuses,
        // reaches onResendClick; clicks from views with any other id do nothing.
        if (view.getId() == R.id.im_iv_msg_state) {
            onResendClick();
        }
    }

    public void onResendClick() {

    }

    @Override
    public final boolean onLongClick(View view) {
        return onBodyLongClick(view);
    }

    /**
     * Returning false by default leaves long presses unconsumed.
     */
    public boolean onBodyLongClick(View view) {
        return false;
    }
}
