package com.proxy.ad.adsdk.nativead;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.proxy.ad.adsdk.inner.AdComponentView;
import com.proxy.ad.adsdk.inner.AdInner;
import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * The type Ad options view.
 */
public class AdOptionsView extends AdComponentView {
  /**
   * Read only when the options view is rebuilt. Changing it later has no effect on a cached view
   * until changed is set.
   */
  private boolean muteAdEnabled = true;

  private View cachedOptionsView;

  /**
   * Passed through to the ad network's options view; transparent by default.
   */
  private int iconColor = Color.TRANSPARENT;

  /**
   * Instantiates a new Ad options view.
   * @param context the context
   */
  public AdOptionsView(Context context) {
    super(context);
  }

  /**
   * Instantiates a new Ad options view.
   * @param context the context
   * @param attrs   the attrs
   */
  public AdOptionsView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Instantiates a new Ad options view.
   * @param context  the context
   * @param attrs    the attrs
   * @param defStyle the def style
   */
  public AdOptionsView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Reuses the cached view until changed is set. Otherwise it detaches the old view, asks the
   * ad's proxy for a new one with the current mute flag and color, and adds it here. containerView
   * is passed through unchanged.
   */
  public View getRealAdOptionsView(View containerView) {
    AppMethodBeat.i(26690);
    if (!changed && null != cachedOptionsView) {
      AppMethodBeat.o(26690);
      return cachedOptionsView;
    }
    changed = false;

    if (null != cachedOptionsView) {
      removeView(cachedOptionsView);
      cachedOptionsView = null;
    }
    if (nativeAd == null || nativeAd.getAdInner() == null) {
      View view = null;
      AppMethodBeat.o(26690);
      return view;
    }

    AdInner adInner = nativeAd.getAdInner();
    boolean muteEnabled = muteAdEnabled;
    int color = iconColor;
    cachedOptionsView = adInner.proxy.getRealAdOptionsView(containerView, muteEnabled, color);
    if (null != cachedOptionsView) {
      addView(cachedOptionsView);
    }
    View optionsView = cachedOptionsView;
    AppMethodBeat.o(26690);
    return optionsView;
  }

  /**
   * Sets the icon color passed to the ad network's options view.
   * @param color the icon color.
   */
  public void setIconColor(int color) {
    iconColor = color;
  }

  /**
   * Set is mute ad enabled.
   *
   * @param isMuteAdEnabled the is mute ad enabled
   */
  public void setIsMuteAdEnabled(boolean isMuteAdEnabled) {
    muteAdEnabled = isMuteAdEnabled;
  }
}
