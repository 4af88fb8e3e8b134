/*
 * Overlays a web page with two panels, a load-failure panel with an image and a reload button and
 * a loading panel with a progress bar, both inflated and then hidden at construction. Taps on the
 * reload button are forwarded to reloadListener, and the fields are package-visible so code in the
 * same package can show either panel.
 */
package sg.bigo.cupid.featurewebpage;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.tencent.matrix.trace.core.AppMethodBeat;

class LoadStatusView extends FrameLayout implements View.OnClickListener {
    View failedView;
    ImageView failedImage;
    View loadingView;
    ProgressBar loadingProgress;
    /**
     * May stay null; onClick then drops reload taps.
     */
    ReloadListener reloadListener;

    public LoadStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(41256);
        initViews(context);
        AppMethodBeat.o(41256);
    }

    /**
     * Calls the four-argument FrameLayout constructor, which exists only from API 21, passing 0 as
     * the default style resource.
     */
    @TargetApi(21)
    public LoadStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, 0);
        AppMethodBeat.i(41257);
        initViews(context);
        AppMethodBeat.o(41257);
    }

    private void initViews(Context context) {
        AppMethodBeat.i(41258);
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflated with no parent, so each panel gets FrameLayout's default match-parent layout
        // params when added below.
        this.failedView = mInflater.inflate(R.layout.webpage_load_failed_view, null);
        this.failedImage = (ImageView) this.failedView.findViewById(R.id.web_load_failed_image);
        this.failedView.findViewById(R.id.webview_reload_btn).setOnClickListener(this);
        // Listeners on the panels themselves consume taps so they don't reach views underneath;
        // onClick ignores those taps because only the reload button's id is forwarded.
        this.failedView.setOnClickListener(this);
        this.loadingView = mInflater.inflate(R.layout.webpage_loading_view, null);
        this.loadingProgress = (ProgressBar) this.loadingView.findViewById(R.id.web_view_loading_bar);
        this.loadingView.setOnClickListener(this);
        addView(this.failedView);
        // Added after the failure panel, so the loading panel draws on top if both are visible.
        addView(this.loadingView);
        hideAllViews();
        AppMethodBeat.o(41258);
    }

    public final void hideAllViews() {
        AppMethodBeat.i(41259);
        this.loadingProgress.setVisibility(View.GONE);
        // Also drops the failure image, so a hidden panel keeps no drawable.
        this.failedImage.setImageResource(android.R.color.transparent);
        this.loadingView.setVisibility(View.GONE);
        this.failedView.setVisibility(View.GONE);
        AppMethodBeat.o(41259);
    }

    @Override
    public void onClick(View v) {
        AppMethodBeat.i(41260);
        if (v.getId() == R.id.webview_reload_btn && this.reloadListener != null) {
            this.reloadListener.onReloadClick(v);
        }
        AppMethodBeat.o(41260);
    }

    public static abstract class ReloadListener {
        public void onReloadClick(View v) {
        }
    }
}
