// Stand-in for material-dialogs' MaterialDialog as the app's repackaged copy names it (material.core): the served
// material-dialogs lives under another package and needs the old support library. Only what the app calls: a
// progress dialog built through Builder (progress, cancelable, build) whose text setContent sets.
package material.core;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MaterialDialog extends Dialog {
    private final TextView content;

    MaterialDialog(Builder builder) {
        super(builder.context);
        LinearLayout root = new LinearLayout(builder.context);
        int pad = (int) (24 * builder.context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        if (builder.progress) {
            ProgressBar bar = new ProgressBar(builder.context);
            bar.setIndeterminate(builder.indeterminate);
            bar.setMax(builder.max);
            root.addView(bar);
        }
        content = new TextView(builder.context);
        content.setPadding(pad, 0, 0, 0);
        root.addView(content);
        setContentView(root);
        setCancelable(builder.cancelable);
    }

    public final void setContent(CharSequence text) {
        content.setText(text);
    }

    public final CharSequence getContent() {
        return content.getText();
    }

    public static class Builder {
        final Context context;
        boolean progress;
        boolean indeterminate;
        int max;
        boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder progress(boolean indeterminate, int max) {
            this.progress = true;
            this.indeterminate = indeterminate;
            this.max = max;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}
