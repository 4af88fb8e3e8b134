/*
 * Renders a tip row whose text is a fixed notice followed by a clickable, link-styled phrase.
 * Tapping the phrase runs SecureTipsSpan, which navigates using this binder's context. The row
 * content does not depend on the message being bound, and the holder caches its text view once at
 * creation.
 */
package sg.bigo.cupid.featureim.timeline.view.binder;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.common.AppContext;
import sg.bigo.cupid.featureim.R;
import sg.bigo.cupid.featureim.timeline.view.adapter.ItemViewBinder;
import sg.bigo.sdk.message.datatype.BigoMessage;

/**
 * 消息列表加密提示
 */
public final class SecureTipsBinder extends ItemViewBinder<RecyclerView.ViewHolder> {
    /**
     * Kept for SecureTipsSpan, which navigates from it on click; the string lookups below use the
     * application context instead.
     */
    Context context;

    public SecureTipsBinder(Context context) {
        this.context = context;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        AppMethodBeat.i(40848);
        SecureTipsHolder secureTipsHolder = new SecureTipsHolder(
                inflater.inflate(R.layout.im_timeline_secure_tips_container_layout, parent, false));
        AppMethodBeat.o(40848);
        return secureTipsHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, BigoMessage message) {
        AppMethodBeat.i(40847);
        SecureTipsHolder secureTipsHolder = (SecureTipsHolder) holder;
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // A new span and builder are made on every bind, so a recycled holder never keeps text
        // from an earlier bind.
        String tips = AppContext.getApplicationContext().getString(R.string.im_timeline_secure_tips);
        ssb.append(new SpannableString(tips));
        String open = AppContext.getApplicationContext().getString(R.string.im_timeline_secure_tips_open);
        SpannableString openSS = new SpannableString(open);
        // The span covers the whole second string and is exclusive at both ends, so text appended
        // next to it would not become clickable.
        openSS.setSpan(new SecureTipsSpan(this), 0, open.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(openSS);
        secureTipsHolder.textView.setText(ssb);
        // Without a LinkMovementMethod, the ClickableSpan would not receive taps.
        secureTipsHolder.textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Hides the highlight that is otherwise drawn behind the span while it is pressed.
        secureTipsHolder.textView.setHighlightColor(Color.TRANSPARENT);
        AppMethodBeat.o(40847);
    }

    final class SecureTipsHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public SecureTipsHolder(View itemView) {
            super(itemView);
            AppMethodBeat.i(40846);
            // The view is looked up once per holder, so later binds reuse it.
            this.textView = itemView.findViewById(R.id.tv_timeline_secure_tips);
            AppMethodBeat.o(40846);
        }
    }
}
