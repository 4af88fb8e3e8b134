/*
 * Finds the info overlay views under video_info and sends clicks on the user name, avatar and like
 * button through one replaceable listener. Lookups are scoped: the like views come from
 * right_layout, and the name, description and avatar come from video_info_container. onClick
 * forwards the clicked view to clickListener, so the caller tells the sources apart by the view
 * passed in.
 */
package sg.bigo.cupid.featurelikeelite.ui.detail.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.featurelikeelite.AppResources.Ids;
import sg.bigo.cupid.featurelikeelite.ui.views.ClickableSpanMovementMethod;
import sg.bigo.cupid.featurelikeelite.ui.views.HWSafeTextView;
import sg.bigo.cupid.featurelikeelite.ui.views.YYAvatar;

public final class VideoInfoHolder implements View.OnClickListener {
    /**
     * Read at click time, so it can be set or swapped after construction. While it is null, clicks
     * are ignored.
     */
    public View.OnClickListener clickListener;
    public int itemIndex;
    public View itemView;
    public LinearLayout rightLayout;
    public ImageView likeCheckbox;
    public HWSafeTextView likeCountView;
    public View infoContainer;
    public TextView userNameView;
    public TextView descView;
    public YYAvatar avatarView;

    /**
     * The root must contain video_info and both nested containers. Each lookup runs on the view
     * found by the step before, so a missing container fails the next findViewById.
     */
    public VideoInfoHolder(View rootView) {
        AppMethodBeat.i(46237);
        this.itemView = rootView.findViewById(Ids.video_info);
        this.rightLayout = (LinearLayout) this.itemView.findViewById(Ids.right_layout);
        this.likeCheckbox = (ImageView) this.rightLayout.findViewById(Ids.checkbox_like);
        this.likeCountView = (HWSafeTextView) this.rightLayout.findViewById(Ids.tx_like_count);
        this.infoContainer = this.itemView.findViewById(Ids.video_info_container);
        this.userNameView = (TextView) this.infoContainer.findViewById(Ids.tx_userName);
        this.descView = (TextView) this.infoContainer.findViewById(Ids.tx_desc_topic);
        this.avatarView = (YYAvatar) this.infoContainer.findViewById(Ids.iv_avatar);
        // The user name stays on one line and is cut with an ellipsis at the end.
        this.userNameView.setSingleLine(true);
        this.userNameView.setEllipsize(TextUtils.TruncateAt.END);
        this.descView.setMovementMethod(new ClickableSpanMovementMethod());
        // Only these three views report to onClick; the description gets its own movement method
        // and no click listener here.
        this.userNameView.setOnClickListener(this);
        this.avatarView.setOnClickListener(this);
        this.likeCheckbox.setOnClickListener(this);
        AppMethodBeat.o(46237);
    }

    @Override
    public final void onClick(View v) {
        AppMethodBeat.i(46238);
        if (this.clickListener != null) {
            this.clickListener.onClick(v);
        }
        AppMethodBeat.o(46238);
    }
}
