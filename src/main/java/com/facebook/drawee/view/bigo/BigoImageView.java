/*
 * A SimpleDraweeView that builds each image request through a fixed list of helpers (blur, resize,
 * WebP parse), all driven by one per-view config builder. The builder is seeded from the global
 * config, and XML attributes are merged into it when the view is created. setImageURI asks each
 * helper whether it must wait, for example for a layout pass, and counts those that do. With a
 * zero count it submits the controller at once. Otherwise it stores the Uri and caller context
 * until helpers call notifyControllerOk enough times to bring the count back to zero.
 * BigoViewSource lets helpers read the view size, register one-shot pre-draw work and report
 * readiness.
 */
package com.facebook.drawee.view.bigo;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.R;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.drawee.view.bigo.blur.BigoBlurHelper;
import com.facebook.drawee.view.bigo.blur.BigoBlurSetting;
import com.facebook.drawee.view.bigo.config.BigoImageConfig;
import com.facebook.drawee.view.bigo.helper.BigoImageHelper;
import com.facebook.drawee.view.bigo.helper.BigoViewSource;
import com.facebook.drawee.view.bigo.helper.OneShotPreDrawBelowHMListener;
import com.facebook.drawee.view.bigo.helper.OneShotPreDrawListener;
import com.facebook.drawee.view.bigo.resize.BigoResizeHelper;
import com.facebook.drawee.view.bigo.resize.BigoResizeSetting;
import com.facebook.drawee.view.bigo.webp.BigoWebPParseHelper;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class BigoImageView extends SimpleDraweeView implements BigoViewSource {
    private static final int UNSET = -1;
    /**
     * Visibility is forwarded to the drawable only below API 24.
     */
    private static boolean VISIBLE_INFO_ENABLE = (Build.VERSION.SDK_INT < 24);
    /**
     * Live builder shared with BigoImageUtils; a snapshot of it is built at each submit.
     */
    private BigoImageConfig.BigoImageConfigBuilder mDefaultConfigBuilder;
    private List<BigoImageHelper> mImageHelpers;
    /**
     * Number of helpers still to report ready before the pending load is submitted.
     */
    private final AtomicInteger mDelayCount;
    /**
     * Uri and caller context held while helpers delay the load; they are cleared after submission.
     */
    private Uri mDelayUri;
    private Object mDelayContext;

    /**
     * mDelayCount is assigned after super(). A setImageURI call made from the super constructor
     * sees it as null and returns without loading. The URI attribute is then re-read in
     * initAttribute.
     */
    public BigoImageView(Context context) {
        super(context);
        AppMethodBeat.i(23100);
        this.mDelayCount = new AtomicInteger(0);
        init(context, null);
        AppMethodBeat.o(23100);
    }

    public BigoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(23101);
        this.mDelayCount = new AtomicInteger(0);
        init(context, attrs);
        AppMethodBeat.o(23101);
    }

    public BigoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        AppMethodBeat.i(23102);
        this.mDelayCount = new AtomicInteger(0);
        init(context, attrs);
        AppMethodBeat.o(23102);
    }

    @TargetApi(21)
    public BigoImageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        AppMethodBeat.i(23103);
        this.mDelayCount = new AtomicInteger(0);
        init(context, attrs);
        AppMethodBeat.o(23103);
    }

    /**
     * The order matters. The default config must exist before helpers parse XML into it, and the
     * helpers must exist before attributes are read and an initial image is set.
     */
    private void init(Context context, AttributeSet attrs) {
        AppMethodBeat.i(23115);
        resetDelayCount();
        initDefaultConfig();
        initImageHelper();
        initAttribute(context, attrs);
        AppMethodBeat.o(23115);
    }

    /**
     * Blur and resize builders are copied from the global config, so per-view changes don't alter
     * the global builder. The placeholder falls back to -1, meaning unset, when there is no global
     * config.
     */
    private void initDefaultConfig() {
        AppMethodBeat.i(23116);
        BigoImageConfig.BigoImageConfigBuilder globalConfigBuilder = BigoImageConfig.getGlobalConfigBuilder();
        BigoResizeSetting.Builder globalResizeBuilder = null;
        BigoBlurSetting.Builder globalBlurBuilder = globalConfigBuilder == null ? null : globalConfigBuilder.getBlurBuilder();
        if (globalConfigBuilder != null) {
            globalResizeBuilder = globalConfigBuilder.getResizeBuilder();
        }
        // Only blur, resize and placeholder are seeded here; the WebP parse setting starts unset.
        this.mDefaultConfigBuilder = BigoImageConfig.newBuilder().blur(globalBlurBuilder == null ? BigoBlurSetting.newBuilder() : globalBlurBuilder.copy()).resize(globalResizeBuilder == null ? BigoResizeSetting.newBuilder() : globalResizeBuilder.copy()).placeHolder(globalConfigBuilder == null ? -1 : globalConfigBuilder.getPlaceHolder());
        AppMethodBeat.o(23116);
    }

    /**
     * The list order is the order in which helpers modify each request and are asked about
     * delaying.
     */
    private void initImageHelper() {
        AppMethodBeat.i(23117);
        this.mImageHelpers = new ArrayList<>();
        this.mImageHelpers.add(new BigoBlurHelper());
        // The resize helper gets this view as its BigoViewSource so it can read the view size and
        // signal readiness.
        this.mImageHelpers.add(new BigoResizeHelper(this));
        this.mImageHelpers.add(new BigoWebPParseHelper());
        AppMethodBeat.o(23117);
    }

    /**
     * Helpers first merge their attributes into the default config, so that the initial load below
     * already uses them. A URI attribute wins over a resource attribute. The TypedArray is
     * recycled in finally even if parsing throws.
     */
    private void initAttribute(Context context, AttributeSet attrs) {
        AppMethodBeat.i(23118);
        if (!isHelpersValid()) {
            AppMethodBeat.o(23118);
            return;
        }
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BigoImageView);
            try {
                for (BigoImageHelper helper : this.mImageHelpers) {
                    if (helper != null) {
                        helper.parseXML2Config(this.mDefaultConfigBuilder, array);
                    }
                }
                if (BigoImageUtils.hasValuesSafe(array, R.styleable.SimpleDraweeView_actualImageUri)) {
                    setImageURI(Uri.parse(array.getString(R.styleable.SimpleDraweeView_actualImageUri)), (Object) null);
                } else if (BigoImageUtils.hasValuesSafe(array, R.styleable.SimpleDraweeView_actualImageResource)) {
                    // A resource id of -1 means none was resolved, so no image is set.
                    int actualImageResource = array.getResourceId(R.styleable.SimpleDraweeView_actualImageResource, -1);
                    if (actualImageResource != -1) {
                        setActualImageResource(actualImageResource);
                    }
                }
            } finally {
                array.recycle();
                AppMethodBeat.o(23118);
            }
        } else {
            AppMethodBeat.o(23118);
        }
    }

    /**
     * Creates a fresh request builder on every call and lets each non-null helper apply its part
     * of the given config, in list order.
     */
    public ImageRequestBuilder shareBigoImageRequestBuilder(Uri uri, BigoImageConfig config) {
        AppMethodBeat.i(23104);
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        List<BigoImageHelper> list = this.mImageHelpers;
        if (list != null) {
            for (BigoImageHelper helper : list) {
                if (helper != null) {
                    helper.buildImageRequest(builder, config);
                }
            }
        }
        AppMethodBeat.o(23104);
        return builder;
    }

    /**
     * Returns the live builder, not a copy, so edits affect the next submit.
     */
    public BigoImageConfig.BigoImageConfigBuilder getConfigBuilder() {
        return this.mDefaultConfigBuilder;
    }

    public void setImageURL(String urlStr) {
        AppMethodBeat.i(23105);
        setImageURI(urlStr, null);
        AppMethodBeat.o(23105);
    }

    @Override
    public void setImageURI(String urlStr, Object callerContext) {
        AppMethodBeat.i(23106);
        setImageURI(UriUtil.parseUriOrNull(urlStr), callerContext);
        AppMethodBeat.o(23106);
    }

    @Override
    public void setImageURI(String urlStr) {
        AppMethodBeat.i(23107);
        setImageURI(UriUtil.parseUriOrNull(urlStr));
        AppMethodBeat.o(23107);
    }

    @Override
    public void setImageURI(Uri uri) {
        AppMethodBeat.i(23108);
        setImageURI(uri, null);
        AppMethodBeat.o(23108);
    }

    /**
     * The delay count is reset on every call. Each helper that needs to wait adds one. Example: if
     * blur and resize both ask to wait, the count is 2, so two notifyControllerOk calls are needed
     * before this Uri loads. A newer call replaces any pending Uri and context.
     */
    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        AppMethodBeat.i(23109);
        // May be called from the super constructor before the counter exists
        if (this.mDelayCount == null) {
            AppMethodBeat.o(23109);
            return;
        }
        resetDelayCount();
        if (isHelpersValid()) {
            for (BigoImageHelper helper : this.mImageHelpers) {
                if (helper != null && helper.checkIfNeedDelay(this.mDefaultConfigBuilder)) {
                    increaseDelayCount();
                }
            }
        }
        if (this.mDelayCount.get() == 0) {
            submitController(uri, callerContext);
            AppMethodBeat.o(23109);
            return;
        }
        this.mDelayUri = uri;
        this.mDelayContext = callerContext;
        AppMethodBeat.o(23109);
    }

    /**
     * Falls back to the layout params width when the view isn't measured yet. Negative results
     * such as MATCH_PARENT (-1) or WRAP_CONTENT (-2) become 0. For example, an unmeasured view
     * with width WRAP_CONTENT reports 0.
     */
    @Override // com.facebook.drawee.view.bigo.helper.BigoViewSource
    public int getViewWidth() {
        AppMethodBeat.i(23110);
        int measuredWidth = getMeasuredWidth();
        if (measuredWidth <= 0) {
            ViewGroup.LayoutParams localLP = getLayoutParams();
            if (localLP != null) {
                measuredWidth = localLP.width;
            } else {
                measuredWidth = 0;
            }
        }
        if (measuredWidth < 0) {
            AppMethodBeat.o(23110);
            return 0;
        }
        AppMethodBeat.o(23110);
        return measuredWidth;
    }

    /**
     * Same fallback as getViewWidth, applied to the height.
     */
    @Override // com.facebook.drawee.view.bigo.helper.BigoViewSource
    public int getViewHeight() {
        AppMethodBeat.i(23111);
        int measuredHeight = getMeasuredHeight();
        if (measuredHeight <= 0) {
            ViewGroup.LayoutParams localLp = getLayoutParams();
            if (localLp != null) {
                measuredHeight = localLp.height;
            } else {
                measuredHeight = 0;
            }
        }
        if (measuredHeight < 0) {
            AppMethodBeat.o(23111);
            return 0;
        }
        AppMethodBeat.o(23111);
        return measuredHeight;
    }

    /**
     * Each call uses up one pending delay. The stored Uri is submitted only when the count reaches
     * exactly zero, and the stored Uri and context are cleared afterwards.
     */
    @Override // com.facebook.drawee.view.bigo.helper.BigoViewSource
    public void notifyControllerOk() {
        AppMethodBeat.i(23112);
        if (decreaseDelayCount() == 0) {
            submitController(this.mDelayUri, this.mDelayContext);
            this.mDelayUri = null;
            this.mDelayContext = null;
        }
        AppMethodBeat.o(23112);
    }

    /**
     * On API 12 and later the standard one-shot pre-draw listener is used; below that, the
     * alternative listener is used.
     */
    @Override // com.facebook.drawee.view.bigo.helper.BigoViewSource
    public void registerPreDraw(Runnable preDrawRunnable) {
        AppMethodBeat.i(23113);
        if (Build.VERSION.SDK_INT >= 12) {
            OneShotPreDrawListener.add(this, preDrawRunnable);
            AppMethodBeat.o(23113);
            return;
        }
        OneShotPreDrawBelowHMListener.add(this, preDrawRunnable);
        AppMethodBeat.o(23113);
    }

    /**
     * Builds the config from the builder at submit time, so settings changed while the load was
     * delayed are included.
     */
    private void submitController(Uri uri, Object callerContext) {
        AppMethodBeat.i(23119);
        setController(buildControllerByConfig(uri, this.mDefaultConfigBuilder.build(), callerContext));
        AppMethodBeat.o(23119);
    }

    /**
     * A null Uri yields a controller with no request, which clears the image, and the placeholder
     * is left untouched. Passing the old controller lets the builder reuse it where it can.
     */
    private DraweeController buildControllerByConfig(Uri uri, BigoImageConfig config, Object callerContext) {
        AbstractDraweeController controller;
        AppMethodBeat.i(23120);
        if (uri == null) {
            controller = getControllerBuilder().setUri((Uri) null).setCallerContext(callerContext).setOldController(getController()).build();
            AppMethodBeat.o(23120);
            return controller;
        }
        setupPlaceHolder(getHierarchy(), config);
        controller = getControllerBuilder().setImageRequest(shareBigoImageRequestBuilder(uri, config).build()).setCallerContext(callerContext).setOldController(getController()).build();
        AppMethodBeat.o(23120);
        return controller;
    }

    /**
     * Below API 24, the drawable is told whether the view is visible; 0 is View.VISIBLE.
     */
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        Drawable dw;
        AppMethodBeat.i(23114);
        super.onVisibilityChanged(changedView, visibility);
        if (VISIBLE_INFO_ENABLE && (dw = getDrawable()) != null) {
            dw.setVisible(visibility == 0, false);
        }
        AppMethodBeat.o(23114);
    }

    /**
     * A placeholder of -1 means unset, so the hierarchy keeps its current placeholder.
     */
    private void setupPlaceHolder(GenericDraweeHierarchy hierarchy, BigoImageConfig config) {
        AppMethodBeat.i(23121);
        if (!(hierarchy == null || config == null || config.getPlaceHolder() == -1)) {
            hierarchy.setPlaceholderImage(config.getPlaceHolder());
        }
        AppMethodBeat.o(23121);
    }

    /**
     * Returns false when the list is missing or empty, which skips all helper work.
     */
    private boolean isHelpersValid() {
        boolean z;
        AppMethodBeat.i(23122);
        if (this.mImageHelpers == null || this.mImageHelpers.size() <= 0) {
            z = false;
        } else {
            z = true;
        }
        AppMethodBeat.o(23122);
        return z;
    }

    private void resetDelayCount() {
        AppMethodBeat.i(23123);
        this.mDelayCount.set(0);
        AppMethodBeat.o(23123);
    }

    private void increaseDelayCount() {
        AppMethodBeat.i(23124);
        this.mDelayCount.incrementAndGet();
        AppMethodBeat.o(23124);
    }

    /**
     * Returns the count after the decrement, which notifyControllerOk compares with zero.
     */
    private int decreaseDelayCount() {
        AppMethodBeat.i(23125);
        int decrementAndGet = this.mDelayCount.decrementAndGet();
        AppMethodBeat.o(23125);
        return decrementAndGet;
    }
}
