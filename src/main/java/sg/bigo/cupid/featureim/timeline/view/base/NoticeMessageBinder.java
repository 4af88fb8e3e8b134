/*
 * Base binder for notice-style timeline rows: it fills the shared time header from the
 * TimelineAdapter, lets the subclass bind its body through the typed onBindViewHolder, then places
 * the holder's body view in the notice container. A row is left untouched when the binder is
 * attached to any other adapter type.
 */
package sg.bigo.cupid.featureim.timeline.view.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import sg.bigo.common.LayoutInflaters;
import sg.bigo.cupid.featureim.timeline.view.TimelineAdapter;
import sg.bigo.cupid.featureim.timeline.view.adapter.ItemViewBinder;
import sg.bigo.sdk.message.datatype.BigoMessage;

/**
 * 基于提示消息的消息项Binder基类
 *
 */
public abstract class NoticeMessageBinder<VH extends NoticeMessageHolder> extends ItemViewBinder {

    protected final Context context;

    public NoticeMessageBinder(Context context) {
        this.context = context;
    }

    public abstract void onBindViewHolder(VH holder, BigoMessage message);

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, BigoMessage message) {
        NoticeMessageHolder holder = (NoticeMessageHolder) viewHolder;
        if (!(getAdapter() instanceof TimelineAdapter)) {
            return;
        }
        TimelineAdapter adapter = (TimelineAdapter) getAdapter();
        String timeLabel = adapter.getTimeLabel(holder.getAdapterPosition(), message);
        if (!TextUtils.isEmpty(timeLabel)) {
            LayoutInflaters.setVisibility(holder.timeText, View.VISIBLE);
            holder.timeText.setText(timeLabel);
        } else {
            LayoutInflaters.setVisibility(holder.timeText, View.GONE);
            holder.timeText.setText("");
        }
        onBindViewHolder((VH) holder, message);
        // Clearing the container first detaches the body view left from an earlier bind of this
        // recycled holder, because adding a view that already has a parent throws.
        holder.noticeContainer.removeAllViews();
        holder.noticeContainer.addView(holder.bodyView);
    }

}
