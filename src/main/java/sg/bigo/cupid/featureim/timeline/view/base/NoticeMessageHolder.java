/*
 * Holder for notice rows: it inflates the shared container layout with its time text and notice
 * frame, and inflates the subclass's body layout on its own so the binder can attach it.
 */
package sg.bigo.cupid.featureim.timeline.view.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import sg.bigo.cupid.featureim.R;

/**
 * 基于提示消息的消息项Holder基类
 *
 */
public abstract class NoticeMessageHolder extends RecyclerView.ViewHolder {

    public final TextView timeText;
    public final FrameLayout noticeContainer;
    public final View bodyView;

    public NoticeMessageHolder(LayoutInflater inflater, ViewGroup viewGroup, @LayoutRes int bodyRes) {
        super(inflater.inflate(R.layout.im_timeline_notice_container_layout, viewGroup, false));
        timeText = itemView.findViewById(R.id.im_tv_message_time);
        noticeContainer = itemView.findViewById(R.id.notice_container);
        // Inflated against the notice container for its layout parameters but not attached;
        // NoticeMessageBinder adds it on each bind.
        bodyView = inflater.inflate(bodyRes, noticeContainer, false);
    }

}
