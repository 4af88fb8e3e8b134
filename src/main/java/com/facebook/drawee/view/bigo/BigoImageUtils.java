/*
 * Static helpers that load images into a BigoImageView and adjust its per-view config builder.
 * Each setter fetches the view's live config builder, takes the blur, resize or WebP sub-builder
 * (creating one if absent), changes it and stores it back. Those changes take effect when the view
 * next submits a request. The shareBigoRequestBuilder overloads turn a resource id, string or Uri
 * into a Uri, snapshot the view's config, and let the view's helpers build the request. Every
 * method ignores a null view.
 */
package com.facebook.drawee.view.bigo;

import android.content.res.TypedArray;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.bigo.blur.BigoBlurSetting;
import com.facebook.drawee.view.bigo.config.BigoImageConfig;
import com.facebook.drawee.view.bigo.resize.BigoResizeSetting;
import com.facebook.drawee.view.bigo.webp.BigoWebPParseSetting;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class BigoImageUtils {
    public static void setImageUrl(BigoImageView view, String url) {
        AppMethodBeat.i(23085);
        if (view == null) {
            AppMethodBeat.o(23085);
            return;
        }
        // parseUriOrNull gives null for a null or empty string, and the view then loads with no
        // image request.
        view.setImageURI(UriUtil.parseUriOrNull(url));
        AppMethodBeat.o(23085);
    }

    /**
     * The placeholder is written into the view's shared config builder, so it also applies to
     * every later load on this view.
     */
    public static void setImageUrl(BigoImageView view, String url, int placeHolder) {
        AppMethodBeat.i(23086);
        if (view == null) {
            AppMethodBeat.o(23086);
            return;
        }
        BigoImageConfig.BigoImageConfigBuilder configBuilder = view.getConfigBuilder();
        if (configBuilder != null) {
            configBuilder.placeHolder(placeHolder);
        }
        view.setImageURI(UriUtil.parseUriOrNull(url));
        AppMethodBeat.o(23086);
    }

    public static void setImageUri(BigoImageView view, Uri uri) {
        AppMethodBeat.i(23087);
        if (view == null) {
            AppMethodBeat.o(23087);
            return;
        }
        view.setImageURI(uri);
        AppMethodBeat.o(23087);
    }

    public static void setImageUri(BigoImageView view, Uri uri, int placeHolder) {
        AppMethodBeat.i(23088);
        if (view == null) {
            AppMethodBeat.o(23088);
            return;
        }
        BigoImageConfig.BigoImageConfigBuilder configBuilder = view.getConfigBuilder();
        if (configBuilder != null) {
            configBuilder.placeHolder(placeHolder);
        }
        view.setImageURI(uri);
        AppMethodBeat.o(23088);
    }

    /**
     * Reuses the view's blur sub-builder if one exists, so other blur options are kept; only the
     * enable flag changes.
     */
    public static void setBlurEnable(BigoImageView view, boolean enable) {
        AppMethodBeat.i(23089);
        if (view == null) {
            AppMethodBeat.o(23089);
            return;
        }
        BigoImageConfig.BigoImageConfigBuilder configBuilder = view.getConfigBuilder();
        if (configBuilder == null) {
            AppMethodBeat.o(23089);
            return;
        }
        BigoBlurSetting.Builder blurSetting = configBuilder.getBlurBuilder();
        if (blurSetting == null) {
            blurSetting = BigoBlurSetting.newBuilder();
        }
        blurSetting.enable(enable);
        configBuilder.blur(blurSetting);
        AppMethodBeat.o(23089);
    }

    public static ImageRequestBuilder shareBigoRequestBuilder(BigoImageView view, int resId) {
        AppMethodBeat.i(23090);
        if (view == null) {
            AppMethodBeat.o(23090);
            return null;
        }
        // getConfigBuilder().build() takes a snapshot of the view's current config for this one
        // request; later builder changes don't reach it.
        ImageRequestBuilder shareBigoRequestBuilder = shareBigoRequestBuilder(view, UriUtil.getUriForResourceId(resId), view.getConfigBuilder().build());
        AppMethodBeat.o(23090);
        return shareBigoRequestBuilder;
    }

    public static ImageRequestBuilder shareBigoRequestBuilder(BigoImageView view, String url) {
        AppMethodBeat.i(23091);
        if (view == null) {
            AppMethodBeat.o(23091);
            return null;
        }
        ImageRequestBuilder shareBigoRequestBuilder = shareBigoRequestBuilder(view, UriUtil.parseUriOrNull(url), view.getConfigBuilder().build());
        AppMethodBeat.o(23091);
        return shareBigoRequestBuilder;
    }

    public static ImageRequestBuilder shareBigoRequestBuilder(BigoImageView view, Uri uri) {
        AppMethodBeat.i(23092);
        if (view == null) {
            AppMethodBeat.o(23092);
            return null;
        }
        ImageRequestBuilder shareBigoRequestBuilder = shareBigoRequestBuilder(view, uri, view.getConfigBuilder().build());
        AppMethodBeat.o(23092);
        return shareBigoRequestBuilder;
    }

    /**
     * Delegates to the view, whose helpers apply blur, resize and WebP options to a new
     * ImageRequestBuilder.
     */
    public static ImageRequestBuilder shareBigoRequestBuilder(BigoImageView view, Uri uri, BigoImageConfig bigoImageConfig) {
        AppMethodBeat.i(23093);
        if (view == null) {
            AppMethodBeat.o(23093);
            return null;
        }
        ImageRequestBuilder shareBigoImageRequestBuilder = view.shareBigoImageRequestBuilder(uri, bigoImageConfig);
        AppMethodBeat.o(23093);
        return shareBigoImageRequestBuilder;
    }

    /**
     * Unit 0 means width and height are already pixels.
     */
    public static void setResize(BigoImageView view, int width, int height) {
        AppMethodBeat.i(23094);
        setResize(view, width, height, 0);
        AppMethodBeat.o(23094);
    }

    /**
     * Turns on auto-resize with zero explicit size.
     */
    public static void setResizeAuto(BigoImageView view) {
        AppMethodBeat.i(23095);
        setResize(view, 0, 0, 0, true);
        AppMethodBeat.o(23095);
    }

    public static void setResize(BigoImageView view, int width, int height, int unit) {
        AppMethodBeat.i(23096);
        setResize(view, width, height, unit, false);
        AppMethodBeat.o(23096);
    }

    /**
     * Always enables resize and overwrites the width, height and auto flag on the existing resize
     * sub-builder. A nonzero unit is a TypedValue complex unit. For example, unit COMPLEX_UNIT_DIP
     * with width 100 on a density-2.0 display becomes 200 pixels. The int cast truncates
     * fractions, so 100dp at density 1.5 gives 150, while 33dp at 1.33 gives 43.
     */
    public static void setResize(BigoImageView view, int width, int height, int unit, boolean auto) {
        AppMethodBeat.i(23097);
        if (view == null) {
            AppMethodBeat.o(23097);
            return;
        }
        BigoImageConfig.BigoImageConfigBuilder configBuilder = view.getConfigBuilder();
        if (configBuilder == null) {
            AppMethodBeat.o(23097);
            return;
        }
        BigoResizeSetting.Builder setting = configBuilder.getResizeBuilder();
        if (setting == null) {
            setting = BigoResizeSetting.newBuilder();
        }
        setting.enable(true);
        setting.enableAuto(auto);
        // Unit 0 equals TypedValue.COMPLEX_UNIT_PX, so skipping the conversion gives the same
        // pixels.
        if (unit == 0) {
            setting.width(width);
            setting.height(height);
        } else {
            DisplayMetrics dm = view.getResources().getDisplayMetrics();
            setting.width((int) TypedValue.applyDimension(unit, (float) width, dm));
            setting.height((int) TypedValue.applyDimension(unit, (float) height, dm));
        }
        configBuilder.resize(setting);
        AppMethodBeat.o(23097);
    }

    public static void enableWebPIncrease(BigoImageView view, boolean enableIncrease) {
        AppMethodBeat.i(23098);
        if (view == null) {
            AppMethodBeat.o(23098);
            return;
        }
        BigoImageConfig.BigoImageConfigBuilder configBuilder = view.getConfigBuilder();
        if (configBuilder == null) {
            AppMethodBeat.o(23098);
            return;
        }
        // No WebP parse builder is copied from the global config when the view is created, so the
        // first call usually creates a fresh one.
        BigoWebPParseSetting.Builder setting = configBuilder.getWebPParseBuilder();
        if (setting == null) {
            setting = BigoWebPParseSetting.newBuilder();
        }
        setting.enableIncrease(enableIncrease);
        configBuilder.webpParse(setting);
        AppMethodBeat.o(23098);
    }

    /**
     * Any exception from hasValue, such as a null array or a bad index, is reported as the
     * attribute being absent instead of being thrown.
     */
    public static boolean hasValuesSafe(TypedArray array, int resId) {
        boolean hasValue;
        AppMethodBeat.i(23099);
        try {
            hasValue = array.hasValue(resId);
        } catch (Exception e) {
            e.printStackTrace();
            hasValue = false;
        }
        AppMethodBeat.o(23099);
        return hasValue;
    }
}
