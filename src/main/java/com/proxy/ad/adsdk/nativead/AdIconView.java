package com.proxy.ad.adsdk.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.proxy.ad.adsdk.inner.AdComponentView;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class AdIconView extends AdComponentView {
  private View cachedIconView;

  /**
   * Instantiates a new Ad icon view.
   *
   * @param context the context
   */
  public AdIconView(Context context) {
    super(context);
  }

  /**
   * Instantiates a new Ad icon view.
   *
   * @param context the context
   * @param attrs   the attrs
   */
  public AdIconView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Instantiates a new Ad icon view.
   *
   * @param context  the context
   * @param attrs    the attrs
   * @param defStyle the def style
   */
  public AdIconView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Returns the ad network's icon view, hosted as a child of this view. The cached view is reused
   * until changed is set. A rebuild clears the flag and detaches the old view first, so two
   * icons are never stacked here.
   */
  public View getRealIconView() {
    AppMethodBeat.i(26689);
    if (!changed && null != cachedIconView) {
      AppMethodBeat.o(26689);
      return cachedIconView;
    }
    changed = false;

    if (null != cachedIconView) {
      removeView(cachedIconView);
      cachedIconView = null;
    }
    // With no ad or no inner ad bound, null is returned.
    if (nativeAd == null || nativeAd.getAdInner() == null) {
      View view = null;
      AppMethodBeat.o(26689);
      return view;
    }

    cachedIconView = nativeAd.getAdInner().proxy.getRealIconView();
    if (null != cachedIconView) {
      addView(cachedIconView);
    }
    View iconView = cachedIconView;
    AppMethodBeat.o(26689);
    return iconView;
  }
}
