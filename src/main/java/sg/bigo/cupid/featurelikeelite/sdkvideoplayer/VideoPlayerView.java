/*
 * Lays a video surface, a cover image, a loading spinner, an error image and a pause icon into one
 * FrameLayout and switches their visibility. The surface comes from the inflated
 * WrappedTextureView through getAndBindTextureView, which moves a single shared TextureView into
 * it. Visibility changes either run directly or go through messageHandler. Code 1003 hides the
 * cover, spinner and error image, 1005 shows the cover and hides the other two, and postPosition
 * stores a position before sending 1001. setPauseIconVisible hands its change to the UI thread
 * instead.
 */
package sg.bigo.cupid.featurelikeelite.sdkvideoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.refresh.MaterialCircleProgressBar;
import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.common.ThreadUtils2;
import sg.bigo.cupid.DelayedTaskHandler;
import sg.bigo.cupid.featurelikeelite.AppResources;
import sg.bigo.cupid.featurelikeelite.ui.views.YYImageView;
import sg.bigo.log.TraceLog;

public class VideoPlayerView extends FrameLayout {
    private WrappedTextureView textureView;
    public YYImageView thumbView;
    public MaterialCircleProgressBar loadingView;
    public ImageView errorView;
    private ImageView pauseIcon;
    private int seekPosition = 0;
    /**
     * Built with the main looper, so queued codes are handled one at a time on that looper. The
     * callback returns true for every code, including ones not listed, so each message counts as
     * handled.
     */
    DelayedTaskHandler messageHandler = new DelayedTaskHandler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message message) {
            AppMethodBeat.i(45827);
            switch (message.what) {
                case 1001:
                    // Dropping queued 1001 messages collapses a burst of postPosition calls, and
                    // since each call overwrites seekPosition, the first message handled reads
                    // only the latest value. For example, posts of 100, 200 and 300 made before
                    // the handler runs leave one handled message, which reads 300.
                    VideoPlayerView.this.messageHandler.handler.removeMessages(1001);
                    int position = VideoPlayerView.this.seekPosition;
                    break;
                // Hides the cover, spinner and error image. Each view is touched only when it is
                // not already GONE.
                case 1003:
                    VideoPlayerView.this.setThumbViewVisible(false);
                    if (VideoPlayerView.this.loadingView.getVisibility() != View.GONE) {
                        VideoPlayerView.this.hideLoading();
                    }
                    if (VideoPlayerView.this.errorView.getVisibility() != View.GONE) {
                        VideoPlayerView.this.errorView.setVisibility(View.GONE);
                        break;
                    }
                    break;
                // Mirror of 1003 for the cover: showThumb makes it visible and hides the spinner
                // and error image.
                case 1005:
                    VideoPlayerView.this.showThumb();
                    break;
            }
            AppMethodBeat.o(45827);
            return true;
        }
    });

    public VideoPlayerView(Context context) {
        super(context);
        AppMethodBeat.i(45829);
        initViews();
        AppMethodBeat.o(45829);
    }

    public VideoPlayerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        AppMethodBeat.i(45830);
        initViews();
        AppMethodBeat.o(45830);
    }

    public VideoPlayerView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        AppMethodBeat.i(45831);
        initViews();
        AppMethodBeat.o(45831);
    }

    private void initViews() {
        AppMethodBeat.i(45832);
        // Passing this as the root attaches the layout's children to this view and returns this,
        // so the lookups below search those children. Each cast needs the layout id to name a view
        // of that type, or a ClassCastException is thrown.
        View inflate = View.inflate(getContext(), AppResources.layout.likeelite_sdk_video_player_view, this);
        this.textureView = (WrappedTextureView) inflate.findViewById(AppResources.Ids.texture_view);
        this.thumbView = (YYImageView) inflate.findViewById(AppResources.Ids.iv_video_thumb);
        this.loadingView = (MaterialCircleProgressBar) inflate.findViewById(AppResources.Ids.pb_loading);
        this.errorView = (ImageView) inflate.findViewById(AppResources.Ids.iv_error);
        this.pauseIcon = (ImageView) inflate.findViewById(AppResources.Ids.video_full_screen_pause_icon);
        AppMethodBeat.o(45832);
    }

    /**
     * Stops the spinner's animation as well as hiding it. showThumb and message 1003 call this
     * only when the spinner is not already GONE.
     */
    public void hideLoading() {
        AppMethodBeat.i(45833);
        this.loadingView.stopAnimation();
        this.loadingView.setVisibility(View.GONE);
        AppMethodBeat.o(45833);
    }

    public final void showThumb() {
        AppMethodBeat.i(45834);
        setThumbViewVisible(true);
        if (this.loadingView.getVisibility() != View.GONE) {
            hideLoading();
        }
        if (this.errorView.getVisibility() != View.GONE) {
            this.errorView.setVisibility(View.GONE);
        }
        AppMethodBeat.o(45834);
    }

    /**
     * Writes the fade duration to the cover's Fresco hierarchy only when it differs from the
     * current one.
     */
    public void setCoverFadeDuration(int duration) {
        AppMethodBeat.i(45835);
        if (this.thumbView.getHierarchy().getFadeDuration() == duration) {
            AppMethodBeat.o(45835);
            return;
        }
        this.thumbView.getHierarchy().setFadeDuration(duration);
        AppMethodBeat.o(45835);
    }

    /**
     * Delegates to the WrappedTextureView, which pulls the single shared TextureView out of
     * whatever instance holds it and adds it here. Two players calling this get the same object,
     * held by whichever called last.
     */
    public TextureView getAndBindTextureView() {
        AppMethodBeat.i(45836);
        TextureView andBindTextureView = this.textureView.getAndBindTextureView();
        AppMethodBeat.o(45836);
        return andBindTextureView;
    }

    /**
     * The early-out check reads visibility on the calling thread. The change itself is posted to
     * the UI thread, and a null icon is only logged.
     */
    public void setPauseIconVisible(boolean visible) {
        AppMethodBeat.i(45837);
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (this.pauseIcon != null && this.pauseIcon.getVisibility() == visibility) {
            AppMethodBeat.o(45837);
            return;
        }
        ThreadUtils2.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(45828);
                if (VideoPlayerView.this.pauseIcon != null) {
                    VideoPlayerView.this.pauseIcon.setVisibility(visibility);
                    AppMethodBeat.o(45828);
                    return;
                }
                TraceLog.e("VideoPlayerView", "setPauseIconVisible, but mPauseIcon is null.");
                AppMethodBeat.o(45828);
            }
        });
        AppMethodBeat.o(45837);
    }

    /**
     * Calls setVisibility only when the state would change. INVISIBLE counts as not shown, so true
     * turns it VISIBLE and false turns it GONE, which frees its layout space.
     */
    public void setThumbViewVisible(boolean visible) {
        AppMethodBeat.i(45838);
        if (visible) {
            if (this.thumbView.getVisibility() != View.VISIBLE) {
                this.thumbView.setVisibility(View.VISIBLE);
                AppMethodBeat.o(45838);
                return;
            }
        } else if (this.thumbView.getVisibility() != View.GONE) {
            this.thumbView.setVisibility(View.GONE);
        }
        AppMethodBeat.o(45838);
    }

    /**
     * Sets how the loaded image is scaled inside the cover's hierarchy; the video surface is not
     * affected.
     */
    public void setScaleType(ScalingUtils.ScaleType scaleType) {
        AppMethodBeat.i(45839);
        this.thumbView.getHierarchy().setActualImageScaleType(scaleType);
        AppMethodBeat.o(45839);
    }

    /**
     * The position must be stored before the message is sent, because the 1001 handler reads
     * seekPosition rather than anything carried in the message.
     */
    void postPosition(int position) {
        AppMethodBeat.i(45840);
        this.seekPosition = position;
        this.messageHandler.sendEmptyMessage(1001);
        AppMethodBeat.o(45840);
    }

    /**
     * Loads the cover image from the given url into thumbView and leaves its visibility unchanged.
     */
    public void setThumbUrl(String url) {
        AppMethodBeat.i(45841);
        this.thumbView.setImageUrl(url);
        AppMethodBeat.o(45841);
    }
}
