/*
 * Base binder for bubble-style chat rows that picks, by message direction, which side of the
 * shared holder to show. Each bind resets the holder through setLayoutMode, hands it to the
 * subclass (bindSentMessage for outgoing, the typed onBindViewHolder for incoming), then attaches
 * the body view to that side's container. Outgoing rows show the user's own avatar and, for
 * certain statuses, a resend icon with a tip. Incoming rows show the contact's avatar, fetched
 * once and cached on the TimelineAdapter. The time header is filled last.
 */
package sg.bigo.cupid.featureim.timeline.view.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.common.LayoutInflaters;
import sg.bigo.cupid.featureim.R;
import sg.bigo.cupid.featureim.timeline.view.TimelineAdapter;
import sg.bigo.cupid.featureim.timeline.view.adapter.ItemViewBinder;
import sg.bigo.cupid.featureim.timeline.view.chat.MessageTypes;
import sg.bigo.cupid.proto.config.ProtoConfig;
import sg.bigo.cupid.servicecontactinfoapi.IUserInfo;
import sg.bigo.cupid.servicecontactinfoapi.OnGetUserInfoListener;
import sg.bigo.cupid.servicecontactinfoapi.UserInfo;
import sg.bigo.cupid.serviceimapi.IIM;
import sg.bigo.cupid.statis.im.ImFriendCommonStatReport;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.mobile.android.srouter.api.SRouter;
import sg.bigo.sdk.message.datatype.BigoMessage;

/**
 * 基于气泡样式的消息项Binder基类
 *
 */
public abstract class UserMessageBinder<VH extends UserMessageHolder> extends ItemViewBinder {

    public final Context context;

    /**
     * Called only for outgoing messages, after the holder has been reset and before the body view
     * is attached.
     */
    public abstract void bindSentMessage(VH holder, BigoMessage message);

    /**
     * Called only for incoming messages, at the same point in the sequence as bindSentMessage.
     */
    public abstract void onBindViewHolder(VH holder, BigoMessage message);

    public UserMessageBinder(Context context) {
        this.context = context;
    }

    /**
     * Final so every row runs the same reset, attach and time-label steps; subclasses customize
     * only through the abstract hooks and onBind.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final BigoMessage message) {
        final UserMessageHolder holder = (UserMessageHolder) viewHolder;
        // The time label and contact cache live on TimelineAdapter, so a row bound under any other
        // adapter is left as is.
        if (!(getAdapter() instanceof TimelineAdapter)) {
            return;
        }
        // Stored before the subclass hooks run so the holder's click hooks see the message of this
        // bind.
        holder.setMessage(message);
        final TimelineAdapter adapter = (TimelineAdapter) getAdapter();

        // direction 0: message sent by the current user
        if (MessageTypes.getDirection(message) == 0) {
            // Resetting before the subclass binds keeps the subclass's changes from being wiped.
            setLayoutMode((VH) holder, 0);
            bindSentMessage((VH) holder, message);
            // setLayoutMode has already emptied both containers, so the body view has no parent
            // here and addView does not throw.
            holder.outContentContainer.addView(holder.bodyView);
            holder.outNickname.setVisibility(View.GONE);
            holder.outAvatar.setDefaultImageResId(R.drawable.widget_default_contact_icon);
            // The outgoing avatar is always the logged-in user's, read from ProtoConfig rather
            // than from the message.
            holder.outAvatar.setImageURL(ProtoConfig.getAvatar());
            holder.outAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The trace begin and end calls share one id and stay paired on every return
                    // path, including the early one.
                    AppMethodBeat.i(40818);
                    if (v.getContext() == null) {
                        AppMethodBeat.o(40818);
                        return;
                    }
                    // Opens the contact page for the current user's own uid, with the same source
                    // and button extras as the incoming avatar.
                    SRouter.Holder.getInstance()
                            .route("/cupid/mainpage/contactinfo")
                            .withLong("INFO_UID", ProtoConfig.getUid())
                            .withInt("INFO_SOURCE", 8)
                            .withInt("EXTRA_CONTACTINFO_BTN", 2)
                            .navigate(context);
                    AppMethodBeat.o(40818);
                }
            });
            // Each listed status shows the resend icon with the holder as listener, whose onClick
            // forwards it to onResendClick; all but status 4 also show a tip. Example: status 37
            // gives an enabled icon and the rec_in_black_list tip, while status 20 shows the icon
            // disabled with the sensitive-words tip.
            switch (message.status) {
                case 4: {
                    LayoutInflaters.setVisibility(holder.stateIcon, View.VISIBLE);
                    holder.stateIcon.setOnClickListener(holder);
                    holder.stateIcon.setImageResource(R.drawable.im_btn_msg_resend);
                    holder.stateIcon.setEnabled(true);
                    break;
                }
                case 9: {
                    LayoutInflaters.setVisibility(holder.stateIcon, View.VISIBLE);
                    holder.stateIcon.setImageResource(R.drawable.im_btn_msg_resend);
                    holder.stateIcon.setOnClickListener(holder);
                    holder.stateIcon.setEnabled(true);
                    LayoutInflaters.setVisibility(holder.outTipsText, View.VISIBLE);
                    holder.outTipsText.setText(R.string.im_timeline_status_reject_no_friend);
                    break;
                }
                case 16: {
                    LayoutInflaters.setVisibility(holder.stateIcon, View.VISIBLE);
                    holder.stateIcon.setImageResource(R.drawable.im_btn_msg_resend);
                    holder.stateIcon.setOnClickListener(holder);
                    holder.stateIcon.setEnabled(true);
                    LayoutInflaters.setVisibility(holder.outTipsText, View.VISIBLE);
                    holder.outTipsText.setText(R.string.im_timeline_status_reject_no_friend_limit);
                    break;
                }
                case 18: {
                    LayoutInflaters.setVisibility(holder.stateIcon, View.VISIBLE);
                    holder.stateIcon.setOnClickListener(holder);
                    holder.stateIcon.setImageResource(R.drawable.im_btn_msg_resend);
                    holder.stateIcon.setEnabled(true);
                    LayoutInflaters.setVisibility(holder.outTipsText, View.VISIBLE);
                    holder.outTipsText.setText(R.string.im_timeline_status_low_version);
                    break;
                }
                case 20: {
                    LayoutInflaters.setVisibility(holder.stateIcon, View.VISIBLE);
                    holder.stateIcon.setImageResource(R.drawable.im_btn_msg_resend);
                    holder.stateIcon.setOnClickListener(holder);
                    holder.stateIcon.setEnabled(false);
                    LayoutInflaters.setVisibility(holder.outTipsText, View.VISIBLE);
                    holder.outTipsText.setText(R.string.im_timeline_status_reject_sensitive_words);
                    break;
                }
                // Statuses 10 and 38 share the sender-in-black-list tip.
                case 10:
                case 38: {
                    LayoutInflaters.setVisibility(holder.stateIcon, View.VISIBLE);
                    holder.stateIcon.setImageResource(R.drawable.im_btn_msg_resend);
                    holder.stateIcon.setOnClickListener(holder);
                    holder.stateIcon.setEnabled(true);
                    LayoutInflaters.setVisibility(holder.outTipsText, View.VISIBLE);
                    holder.outTipsText.setText(R.string.im_timeline_status_reject_sender_in_black_list);
                    break;
                }
                case 37: {
                    LayoutInflaters.setVisibility(holder.stateIcon, View.VISIBLE);
                    holder.stateIcon.setImageResource(R.drawable.im_btn_msg_resend);
                    holder.stateIcon.setOnClickListener(holder);
                    holder.stateIcon.setEnabled(true);
                    LayoutInflaters.setVisibility(holder.outTipsText, View.VISIBLE);
                    holder.outTipsText.setText(R.string.im_timeline_status_reject_rec_in_black_list);
                    break;
                }
                // Any other status hides the icon and drops its listener, so a recycled holder
                // cannot start a resend for this message; the tip text stays hidden from
                // setLayoutMode.
                default: {
                    LayoutInflaters.setVisibility(holder.stateIcon, View.GONE);
                    holder.stateIcon.setOnClickListener(null);
                    break;
                }
            }
        } else {
            // Any direction other than 0 is laid out as incoming.
            setLayoutMode((VH) holder, 1);
            onBindViewHolder((VH) holder, message);
            holder.inContentContainer.addView(holder.bodyView);
            holder.inNickname.setVisibility(View.GONE);

            // Messages in the official account's chat get a fixed icon resource instead of a
            // fetched avatar.
            if (message.chatId == ServiceLocator.getInstance(IIM.class).officialAccountID()) {
                holder.inAvatar.setImageResource(ServiceLocator.getInstance(IIM.class).officialAccountIconRes());
                // A no-op listener replaces any contact-page listener this recycled holder may
                // carry from an earlier row.
                holder.inAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            } else {
                holder.inAvatar.setDefaultImageResId(R.drawable.widget_default_contact_icon);
                holder.inAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppMethodBeat.i(40819);
                        if (v.getContext() == null) {
                            AppMethodBeat.o(40819);
                            return;
                        }
                        // Opens the sender's contact page by the message uid, then reports the
                        // avatar-click statistic.
                        SRouter.Holder.getInstance()
                                .route("/cupid/mainpage/contactinfo")
                                .withLong("INFO_UID", message.uid)
                                .withInt("INFO_SOURCE", 8)
                                .withInt("EXTRA_CONTACTINFO_BTN", 2)
                                .navigate(context);
                        ImFriendCommonStatReport.CHAT_1V1_PAGE_CLICK_AVATAR.new Event(null, null).report();
                        AppMethodBeat.o(40819);
                    }
                });
                //load avatar in msg receiver
                long contactUid = message.uid;
                // The adapter caches one contact for the whole timeline; once it is set, every
                // later incoming row reuses it instead of querying again.
                if (adapter.contactInfo != null) {
                    loadAvatar(adapter.contactInfo, holder);
                } else {
                    List<Long> uids = new ArrayList<>();
                    uids.add(contactUid);
                    // Fetches base info for just this sender; the result is cached on the adapter
                    // and applied to the holder captured at bind time.
                    ServiceLocator.getInstance(IUserInfo.class).getUserBaseInfoByUids(uids,
                            false, new OnGetUserInfoListener() {
                                @Override
                                public void onGetUserBaseInfoCompleted(List<UserInfo> userInfoList) {
                                    AppMethodBeat.i(40820);
                                    // Only the first entry is used, matching the single uid
                                    // requested; a null or empty list leaves the default avatar.
                                    if (userInfoList != null && userInfoList.size() > 0) {
                                        loadAvatar(adapter.contactInfo = userInfoList.get(0), holder);
                                    }
                                    AppMethodBeat.o(40820);
                                }

                                // Failures and extra-info results are ignored, so the default
                                // avatar remains.
                                @Override
                                public void onGetUserInfoFailed(int resType, List<Long> failedUsers) {
                                }

                                @Override
                                public void onGetUserExtraInfoCompleted(List<UserInfo> userInfoList) {
                                }
                            }, 0);
                }
            }
        }

        // Runs after setLayoutMode hid the time text, so it is shown only when the adapter returns
        // a non-empty label for this position.
        String timeLabel = adapter.getTimeLabel(holder.getAdapterPosition(), message);
        if (!TextUtils.isEmpty(timeLabel)) {
            LayoutInflaters.setVisibility(holder.timeText, View.VISIBLE);
            holder.timeText.setText(timeLabel);
        } else {
            LayoutInflaters.setVisibility(holder.timeText, View.GONE);
            holder.timeText.setText("");
        }
    }

    /**
     * Sets the incoming avatar from the user's avatar URL; a null user or holder does nothing.
     */
    static void loadAvatar(UserInfo userInfo2, UserMessageHolder holder) {
        if (userInfo2 == null || holder == null) {
            return;
        }
        holder.inAvatar.setImageURL(userInfo2.getAvatar());
    }

    /**
     * Direction 1 shows the incoming side and any other value the outgoing side, hiding the other
     * side's avatar, container, nickname and owner flag. The status views and time text are hidden
     * in both cases and both containers are emptied, so every bind starts from the same state
     * whatever the recycled holder showed before.
     */
    private void setLayoutMode(VH holder, int direction) {
        if (direction == 1) {
            LayoutInflaters.setVisibility(holder.inAvatar, View.VISIBLE);
            LayoutInflaters.setVisibility(holder.inContentContainer, View.VISIBLE);
            LayoutInflaters.setVisibility(holder.outAvatar, View.GONE);
            LayoutInflaters.setVisibility(holder.outContentContainer, View.GONE);
            LayoutInflaters.setVisibility(holder.outNickname, View.GONE);
            LayoutInflaters.setVisibility(holder.outOwnerFlag, View.GONE);
        } else {
            LayoutInflaters.setVisibility(holder.inAvatar, View.GONE);
            LayoutInflaters.setVisibility(holder.inContentContainer, View.GONE);
            LayoutInflaters.setVisibility(holder.outAvatar, View.VISIBLE);
            LayoutInflaters.setVisibility(holder.outContentContainer, View.VISIBLE);
            LayoutInflaters.setVisibility(holder.inNickname, View.GONE);
            LayoutInflaters.setVisibility(holder.inOwnerFlag, View.GONE);
        }
        //hide the following elements
        LayoutInflaters.setVisibility(holder.timeText, View.GONE);
        LayoutInflaters.setVisibility(holder.inNoticeText, View.GONE);
        LayoutInflaters.setVisibility(holder.outTipsText, View.GONE);
        LayoutInflaters.setVisibility(holder.stateIcon, View.GONE);
        LayoutInflaters.setVisibility(holder.redPoint, View.GONE);
        holder.inContentContainer.removeAllViews();
        holder.outContentContainer.removeAllViews();
        onBind(holder);
    }

    /**
     * Hook run at the end of every reset, before the subclass bind method, to reset views a
     * subclass adds; empty by default.
     */
    public void onBind(VH holder) {

    }
}
