/*
 * Hosts a bound native ad: the publisher's layout goes inside this view, wrapped in the ad
 * network's own container when the ad provides one, and the media, icon, options and extra views
 * are handed to the ad and recorded as clickable elements. On each touch release, before normal
 * dispatch, it finds the topmost recorded element under the finger and reports it with the point
 * and container size to the element click callback. A blurred copy of the cover image can also
 * become the layout's background. bindAdView must run first for touches to find anything.
 */
package com.proxy.ad.adsdk.nativead;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.proxy.ad.adsdk.Ad;
import com.proxy.ad.adsdk.config.AdConfig;
import com.proxy.ad.adsdk.consts.AdConsts;
import com.proxy.ad.adsdk.delgate.ImageLoadDelegator;
import com.proxy.ad.adsdk.delgate.ImageLoderListener;
import com.proxy.ad.adsdk.inner.AdComponentView;
import com.proxy.ad.adsdk.inner.ElementClickListener;
import com.proxy.ad.adsdk.inner.ViewSize;
import com.proxy.ad.utils.AdImpressionTracker;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.List;

public class NativeAdView extends AdComponentView {

  /**
   * Either this view or the network's container; assigned only by bindAdView with a non-null
   * layout.
   */
  private ViewGroup adContainer;

  private View.OnClickListener nativeAdClickListener;
  private View.OnClickListener onClickListener;

  /**
   * Rebuilt on each bind in the order media, icon, options, then extra views.
   */
  private final List<ClickableAdElement> clickableElements;

  private ElementClickListener elementClickCallback;

  /**
   * False after each bind; the first release then measures every element and sets it, so later
   * layout changes are not measured again until the next bind.
   */
  private boolean boundsUpdated = false;

  /**
   * Read only inside bindAdView, so it must be set before binding to take effect.
   */
  private boolean blurBackgroundEnabled = false;

  /**
   * Latest non-null ad passed to bindAdView; the cover-image callback compares against it to drop
   * results for an ad that has since been replaced.
   */
  private Ad boundAd;

  private Context context;

  /**
   * Instantiates a new Native ad view.
   *
   * @param context the context
   */
  public NativeAdView(Context context) {
    // Both shorter constructors end in the three-argument one, so the element list and context are
    // always set.
    this(context, null);
  }

  /**
   * Instantiates a new Native ad view.
   *
   * @param context the context
   * @param attrs   the attrs
   */
  public NativeAdView(Context context, AttributeSet attrs) {
    this(context, attrs, -1);
  }

  /**
   * Instantiates a new Native ad view.
   *
   * @param context  the context
   * @param attrs    the attrs
   * @param defStyle the def style
   */
  public NativeAdView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    AppMethodBeat.i(26693);
    clickableElements = new ArrayList<>();
    this.context = context;
    AppMethodBeat.o(26693);
  }

  private static void clearClickListener(View view) {
    AppMethodBeat.i(26697);
    if (view != null) {
      view.setOnClickListener(null);
    }
    AppMethodBeat.o(26697);
  }

  /**
   * Falls back to this view when there is no ad, no inner ad, or the proxy gives no container of
   * its own.
   */
  private ViewGroup getRealAdContainer() {
    AppMethodBeat.i(26698);
    if (nativeAd == null || nativeAd.getAdInner() == null) {
      ViewGroup viewGroup = this;
      AppMethodBeat.o(26698);
      return viewGroup;
    }

    ViewGroup realNativeAdView = nativeAd.getAdInner().proxy.getRealNativeAdView();
    if (realNativeAdView != null) {
      AppMethodBeat.o(26698);
      return realNativeAdView;
    }
    ViewGroup container = this;
    AppMethodBeat.o(26698);
    return container;
  }

  /**
   * Bind ad view.
   *
   * @param ad          the ad
   * @param container   ad container.
   * @param mediaView   the media view
   * @param iconView    the icon view
   * @param optionsView the options view
   * @param views       the views
   */
  public void bindAdView(Ad ad, ViewGroup container,
      MediaView mediaView, AdIconView iconView, AdOptionsView optionsView, View... views) {
    AppMethodBeat.i(26696);
    // A null ad leaves everything as it was, including the current children and listeners.
    if (ad == null) {
      AppMethodBeat.o(26696);
      return;
    }

    clearClickListener(mediaView);
    clearClickListener(iconView);
    clearClickListener(optionsView);
    boundAd = ad;

    // remove all views
    removeAllViews();

    // link ad container
    if (ad != null && null != container) {
      setNativeAd(ad);
      // addView fails for a child that still has a parent, so the layout goes through
      // AdImpressionTracker.removeFromParent first.
      AdImpressionTracker.removeFromParent(container);
      adContainer = getRealAdContainer();
      adContainer.addView(container);

      // Nesting is this view, then the network's container, then the publisher's layout; without a
      // network container the layout is added here directly.
      if (adContainer != this) {
        addView(adContainer);
      }
    }

    // blur background
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
        blurBackgroundEnabled &&
        AdConsts.isBigoAd(ad.adnName()) &&
        ad.getAdAssert() != null &&
        !TextUtils.isEmpty(ad.getAdAssert().getAdCoverImage())) {

      ImageLoadDelegator mImageLoadDelegator = AdConfig.getInstance().initParam.getImageLoaderDelegator();
      if (mImageLoadDelegator != null) {
        mImageLoadDelegator.loadImage(ad.getAdAssert().getAdCoverImage(),
            new ImageLoderListener() {
              @Override
              public final void onImageLoadSuccess(Bitmap bitmap) {
                AppMethodBeat.i(26692);
                // A load that finishes after another ad was bound is ignored.
                if (boundAd != ad) {
                  AppMethodBeat.o(26692);
                  return;
                }
                int newWidth;
                int newHeight;

                // Crops the centre of the cover to the layout's aspect ratio: for a 300x200 layout
                // (1.5) and a 1000x500 image (2.0), height stays 500, width becomes 750, and the
                // crop starts at x 125, y 0.
                float targetAspectRatio = (float) container.getWidth() / container.getHeight();
                float bitmapAspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();

                if (bitmapAspectRatio > targetAspectRatio) { // 图片比容器宽
                  newHeight = bitmap.getHeight();
                  newWidth = (int) (newHeight * targetAspectRatio);
                } else {
                  newWidth = bitmap.getWidth();
                  newHeight = (int) (newWidth / targetAspectRatio);
                }

                // Cropping is skipped when a size comes out zero, as before the layout is
                // measured: a zero height gives an infinite or NaN ratio and so a newHeight of 0.
                if (newWidth > 0 && newHeight > 0 && bitmap.getWidth() >= newWidth && bitmap.getHeight() >= newHeight) {
                  bitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2 - newWidth / 2, bitmap.getHeight() / 2 - newHeight / 2, newWidth, newHeight);
                }

                final Bitmap mBitmapBlur;
                Resources res = getResources();
                Context context = NativeAdView.this.context;
                // Scales each side to a quarter with rounding, so 750x500 becomes 188x125, and the
                // blur works on this smaller image.
                Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * 0.25f),
                        Math.round(bitmap.getHeight() * 0.25f), false);
                Bitmap smallBitmap;
                // The blur uses the four-byte U8_4 element, so the input is copied into ARGB_8888
                // when it has another config.
                if (resizedBitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                  smallBitmap = resizedBitmap.copy(Bitmap.Config.ARGB_8888, true);
                } else {
                  smallBitmap = resizedBitmap;
                }
                mBitmapBlur = Bitmap.createBitmap(smallBitmap);
                RenderScript rs = RenderScript.create(context);

                ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                Allocation tmpIn = Allocation.createFromBitmap(rs, smallBitmap);
                Allocation tmpOut = Allocation.createFromBitmap(rs, mBitmapBlur);

                // Radius 10 lies within ScriptIntrinsicBlur's allowed range of up to 25; the
                // result is copied into mBitmapBlur before the RenderScript context is destroyed.
                intrinsicBlur.setRadius(10.f);
                intrinsicBlur.setInput(tmpIn);
                intrinsicBlur.forEach(tmpOut);
                tmpOut.copyTo(mBitmapBlur);

                rs.destroy();

                BitmapDrawable blurSource = new BitmapDrawable(res, mBitmapBlur);
                container.setBackground(blurSource);
                AppMethodBeat.o(26692);
              }

              // A failed load leaves the layout's background unchanged.
              @Override
              public final void onImageLoadFailed(int errorCode) {
              }
            });
      }
    }

    // Link assets with views.
    if (mediaView != null) {
      // Giving each asset view the ad lets getRealMediaView, getRealIconView and
      // getRealAdOptionsView fetch the network's views.
      mediaView.setNativeAd(ad);
    }
    if (iconView != null) {
      iconView.setNativeAd(ad);
    }
    if (optionsView != null) {
      optionsView.setNativeAd(ad);
    }

    // register ad views for interaction
    ad.registerView(this, mediaView, iconView, optionsView, views);

    // collect clickable elements.
    clickableElements.clear();
    // Reset so the next release measures the new elements; each uses this view as container,
    // matching the touch coordinates read in dispatchTouchEvent.
    boundsUpdated = false;

    if (null != mediaView) {
      clickableElements.add(new ClickableAdElement(mediaView, this, AdConsts.AD_TAG_MEDIA_VIEW));
    }
    if (null != iconView) {
      clickableElements.add(new ClickableAdElement(iconView, this, AdConsts.AD_TAG_ICON_VIEW));
    }
    if (null != optionsView) {
      clickableElements.add(new ClickableAdElement(optionsView, this, AdConsts.AD_TAG_OPTION_VIEW));
    }

    if (views != null) {
      for (View view : views) {
        if (view != null) {
          // An extra view's Integer tag becomes its element type when AdConsts.isValidAdTag
          // accepts it; any other tag, or none, gives AD_TAG_OTHER. Null entries are skipped.
          int tag = AdConsts.AD_TAG_OTHER;
          final Object objTag = view.getTag();
          if (objTag != null && objTag instanceof Integer) {
            int intTag = (Integer) objTag;
            if (AdConsts.isValidAdTag(intTag)) {
              tag = intTag;
            }
          }
          clickableElements.add(new ClickableAdElement(view, this, tag));
        }
      }
    }
    AppMethodBeat.o(26696);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    AppMethodBeat.i(26699);
    // Only the release is inspected; the point is in this view's coordinates, truncated to whole
    // pixels.
    if (event.getAction() == MotionEvent.ACTION_UP) {
      Point point = new Point((int) event.getX(), (int) event.getY());

      ClickableAdElement maxZElement = null;
      ViewSize adSize = null;

      if (!clickableElements.isEmpty()) {
        if (!boundsUpdated) {
          for (ClickableAdElement e : clickableElements) {
            if (e != null) {
              e.updateBounds();
            }
          }
          boundsUpdated = true;
        }
        for (ClickableAdElement e : clickableElements) {
          if (e != null && e.containsPoint(point)) {
            // A hit replaces the current pick when isAbove says the new one wins; with equal Z and
            // the same non-empty index path the earlier element stays, so a view listed twice
            // keeps its first type.
            if (maxZElement == null || maxZElement.isAbove(e)) {
              maxZElement = e;
            }
          }
        }
      }

      if (elementClickCallback != null) {
        if (adContainer != null) {
          adSize = new ViewSize(adContainer.getWidth(),
              adContainer.getHeight());
        }
        // Called on every release once a callback is set, with a null element when nothing was hit
        // and a null size when no container was bound.
        elementClickCallback.onElementClicked(maxZElement, point, adSize);
      }
    }

    // The event is passed on normally whatever the callback did, so reporting never consumes it.
    boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
    AppMethodBeat.o(26699);
    return dispatchTouchEvent;
  }

  /**
   * Gets ad container.
   *
   * @return the ad container.
   */
  public ViewGroup getAdContainer() {
    return adContainer;
  }

  /**
   * Gets the registered native ad click listener.
   *
   * @return the native ad click listener.
   */
  public View.OnClickListener getNativeAdClickListener() {
    return nativeAdClickListener;
  }

  /**
   * Retrieve on click listener.
   *
   * @return the on click listener.
   */
  public View.OnClickListener retrieveOnClickListener() {
    return onClickListener;
  }

  /**
   * Set blur background.
   *
   * @param enable boolean
   */
  public void setBlurBackgroundEnable(boolean enable) {
    blurBackgroundEnabled = enable;
  }

  /**
   * Set element click listener.
   *
   * @param callback the click callback
   */
  public void setElementClickCallback(ElementClickListener callback) {
    elementClickCallback = callback;
  }

  /**
   * Sets native ad click listener.
   *
   * @param listener the click listener
   */
  public void setNativeAdClickListener(View.OnClickListener listener) {
    AppMethodBeat.i(26694);
    this.nativeAdClickListener = listener;
    // Goes through the overridden setOnClickListener, so retrieveOnClickListener also returns this
    // listener.
    setOnClickListener(nativeAdClickListener);
    AppMethodBeat.o(26694);
  }

  @Override
  public void setOnClickListener(View.OnClickListener listener) {
    AppMethodBeat.i(26695);
    onClickListener = listener;
    super.setOnClickListener(listener);
    AppMethodBeat.o(26695);
  }
}
