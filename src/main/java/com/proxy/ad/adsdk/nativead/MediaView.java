package com.proxy.ad.adsdk.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.proxy.ad.adsdk.inner.AdComponentView;
import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * The type Media view.
 */
public class MediaView extends AdComponentView {
    private IVideoPlayViewInflater videoImmersePlayViewInflater;
    /**
     * Stored only so callers can read it back through getPreMediaClickListener. This class never
     * installs it as a click listener.
     */
    private View.OnClickListener mediaClickListener;
    /**
     * The flag and inflater are only exposed through getters; nothing in this class acts on them.
     */
    private boolean videoImmersePlayEnabled;
    private View cachedMediaView;

    /**
     * Instantiates a new Media view.
     *
     * @param context the context
     */
    public MediaView(Context context) {
        super(context);
    }

    /**
     * Instantiates a new Media view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Instantiates a new Media view.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public MediaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public View.OnClickListener getPreMediaClickListener() {
        return mediaClickListener;
    }

    /**
     * Returns the cached media view unless changed is set. A rebuild clears the flag and removes
     * the previous view before adding the new one, so at most one media child is managed here.
     */
    public View getRealMediaView() {
        AppMethodBeat.i(26691);
        if (!changed && null != cachedMediaView) {
            AppMethodBeat.o(26691);
            return cachedMediaView;
        }
        changed = false;

        if (null != cachedMediaView) {
            removeView(cachedMediaView);
            cachedMediaView = null;
        }
        if (nativeAd == null || nativeAd.getAdInner() == null) {
            View view = null;
            AppMethodBeat.o(26691);
            return view;
        }

        cachedMediaView = nativeAd.getAdInner().proxy.getRealMediaView();
        if (null != cachedMediaView) {
            // The media keeps its own size and is centred in this view.
            addView(cachedMediaView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        View mediaView = cachedMediaView;
        AppMethodBeat.o(26691);
        return mediaView;
    }

    /**
     * Gets video immerse play view inflater.
     *
     * @return the inflater
     */
    public IVideoPlayViewInflater getVideoImmersePlayViewInflater() {
        return videoImmersePlayViewInflater;
    }

    /**
     * Is video immerse play enabled.
     *
     * @return the boolean
     */
    public boolean isVideoImmersePlayEnabled() {
        return videoImmersePlayEnabled;
    }

    /**
     * Sets media click listener.
     *
     * @param clickListener the click listener
     */
    public void setMediaClickListener(View.OnClickListener clickListener) {
        mediaClickListener = clickListener;
    }

    /**
     * Sets video immerse play enabled.
     *
     * @param enable the enable
     */
    public void setVideoImmersePlayEnabled(boolean enable) {
        videoImmersePlayEnabled = enable;
    }

    /**
     * Sets video immerse play view inflater.
     *
     * @param inflater the inflater
     */
    public void setVideoImmersePlayViewInflater(IVideoPlayViewInflater inflater) {
        videoImmersePlayViewInflater = inflater;
    }
}
