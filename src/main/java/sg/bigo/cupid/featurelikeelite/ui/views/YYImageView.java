/*
 * A Fresco-based image view for general pictures that can resize itself to the aspect ratio of the
 * loaded image. The constructor reads placeholder and error images (transparent by default), a
 * preview size (100dp by default) and an auto-size flag (true by default) from XML attributes. A
 * controller listener object holds the resize step: on a final image it sets the layout width and
 * height so the longer side equals the preview size. URLs load through setImageUrl, or through
 * setAinmationImageUrl when animations must play by themselves, and the remaining setters change
 * rounding, placeholder and failure images on the hierarchy.
 */
package sg.bigo.cupid.featurelikeelite.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.image.ImageInfo;
import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.featurelikeelite.AppResources;
import sg.bigo.log.Log;

public class YYImageView extends SimpleDraweeCompatView {
    /*初始没有设置宽高，指定图片的尺寸 */
    private static final int DEFAULT_PRE_VIEW_SIZE = 100;
    /**
     * On a final image with autoPreviewSize on, the longer side becomes previewSize and the other
     * is scaled by integer division: 800x600 with previewSize 300 gives 300x225, 600x800 gives
     * 225x300, and a square takes the else branch and becomes 300x300.
     */
    ControllerListener controllerListener = new BaseControllerListener() {
        /*这个加载成功的*/
        @Override
        public final void onFinalImageSet(String id, Object imageInfo, Animatable animation) {
            AppMethodBeat.i(46592);
            ImageInfo results = (ImageInfo) imageInfo;
            if (results != null) {
                if (results != null && YYImageView.this.autoPreviewSize) {
                    AppMethodBeat.i(46602);
                    /*根据图片的宽高来调整控件的宽高*/
                    int width = results.getWidth();
                    int height = results.getHeight();
                    int viewWidth;
                    int viewHeight;
                    if (width > height) {
                        viewWidth = YYImageView.this.previewSize;
                        viewHeight = height * viewWidth / width;
                    } else {
                        viewHeight = YYImageView.this.previewSize;
                        viewWidth = width * viewHeight / height;
                    }
                    // Needs layout params to exist, so the view must already sit in a parent or
                    // have params set; setLayoutParams then requests a new layout.
                    ViewGroup.LayoutParams layoutParams = YYImageView.this.getLayoutParams();
                    layoutParams.width = viewWidth;
                    layoutParams.height = viewHeight;
                    YYImageView.this.setLayoutParams(layoutParams);
                    AppMethodBeat.o(46602);
                }
                if (YYImageView.this.callback != null) {
                    ImageCallback listener = YYImageView.this.callback;
                }
            }
            AppMethodBeat.o(46592);
        }

        @Override
        public final void onFailure(String id, Throwable throwable) {
            AppMethodBeat.i(46591);
            // Failures are only logged with the throwable's text; the view falls back to whatever
            // failure image the hierarchy holds.
            Log.e("YYImageView", "onFailure " + throwable);
            if (YYImageView.this.callback != null) {
                ImageCallback listener = YYImageView.this.callback;
            }
            AppMethodBeat.o(46591);
        }

        @Override
        public final void onIntermediateImageSet(String id, Object imageInfo) {
        }
    };
    private ImageCallback callback;
    private String imageUrl;
    /**
     * Pixel size for the longer side of an auto-sized image, taken from the preViewSize attribute.
     */
    private int previewSize;
    private boolean autoPreviewSize;

    public YYImageView(Context context) {
        this(context, null);
    }

    /**
     * Read at the next final-image callback, so a change affects later loads, not an image already
     * shown.
     */
    public void setAutoPreviewSize(boolean autoPreviewSize) {
        this.autoPreviewSize = autoPreviewSize;
    }

    public YYImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YYImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(46593);
        TypedArray typedArray;
        typedArray = context.obtainStyledAttributes(attrs, AppResources.Styleable.likeelite_YYImageView);
        // Both placeholder and error image default to a transparent drawable when the attribute is
        // missing.
        setDefaultImageResId(typedArray.getResourceId(AppResources.Styleable.likeelite_YYImageView_likeelite_defImg,
                AppResources.DrawableIds.md_transparent));
        setErrorImageResId(typedArray.getResourceId(AppResources.Styleable.likeelite_YYImageView_likeelite_errImg,
                AppResources.DrawableIds.md_transparent));
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // getDimension returns pixels; the default converts 100dp with the display density, e.g.
        // density 3.0 gives 300px, and the int cast truncates any fraction.
        previewSize = (int) typedArray.getDimension(AppResources.Styleable.likeelite_YYImageView_likeelite_preViewSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_PRE_VIEW_SIZE, dm));
        typedArray.recycle();
        // The attributes are obtained a second time to read the autoSetSize flag, which defaults
        // to true.
        typedArray = context.obtainStyledAttributes(attrs, AppResources.Styleable.likeelite_YYImageView);
        autoPreviewSize = typedArray.getBoolean(AppResources.Styleable.likeelite_YYImageView_likeelite_autoSetSize, true);
        typedArray.recycle();
        AppMethodBeat.o(46593);
    }

    @Override
    public void setImageResource(int resId) {
        AppMethodBeat.i(46594);
        setImageURI(Uri.parse("res:///" + resId));
        AppMethodBeat.o(46594);
    }

    public void setImageUrl(String url) {
        AppMethodBeat.i(46595);
        this.imageUrl = url;
        if (TextUtils.isEmpty(url)) {
            // Null or empty clears the image with a null URI string; imageUrl still records the
            // empty value.
            setImageURI((String) null);
            AppMethodBeat.o(46595);
            return;
        }
        setImageURI(Uri.parse(url), null);
        AppMethodBeat.o(46595);
    }

    public void setAinmationImageUrl(String url) {
        AppMethodBeat.i(46596);
        this.imageUrl = url;
        if (TextUtils.isEmpty(this.imageUrl)) {
            setImageURI((String) null);
        } else {
            Uri uri = Uri.parse(url);
            // Builds a fresh controller each call, without the old one, with auto-play on so
            // animated images start as soon as they are set.
            setController(((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true)).build());
        }
        AppMethodBeat.o(46596);
    }

    public void setIsAsCircle(boolean asCircle) {
        AppMethodBeat.i(46597);
        GenericDraweeHierarchy hierarchy = getHierarchy();
        if (hierarchy == null) {
            AppMethodBeat.o(46597);
            return;
        }

        RoundingParams roundingParams = hierarchy.getRoundingParams();
        // With no rounding params, false is a no-op and true creates params; existing params are
        // changed in place and set again so the hierarchy applies them.
        if (roundingParams == null) {
            if (!asCircle) {
                AppMethodBeat.o(46597);
                return;
            }
            roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(asCircle);
            getHierarchy().setRoundingParams(roundingParams);
            AppMethodBeat.o(46597);
            return;
        }
        roundingParams.setRoundAsCircle(asCircle);
        hierarchy.setRoundingParams(roundingParams);
        AppMethodBeat.o(46597);
    }

    public void setDefaultImageResId(int resId) {
        AppMethodBeat.i(46598);
        // Placeholder and failure images here use FIT_XY, stretching them to fill the view's
        // bounds whatever their aspect ratio.
        getHierarchy().setPlaceholderImage(getContext().getResources().getDrawable(resId), ScalingUtils.ScaleType.FIT_XY);
        AppMethodBeat.o(46598);
    }

    public void setDefaultImageColor(int color) {
        AppMethodBeat.i(46599);
        // A solid color drawable fills the placeholder layer and replaces any resource placeholder
        // set earlier, including the constructor's.
        getHierarchy().setPlaceholderImage(new ColorDrawable(color));
        AppMethodBeat.o(46599);
    }

    public void setErrorImageResId(int resId) {
        AppMethodBeat.i(46600);
        getHierarchy().setFailureImage(getContext().getResources().getDrawable(resId), ScalingUtils.ScaleType.FIT_XY);
        AppMethodBeat.o(46600);
    }

    public void setErrorImageDrawable(Drawable drawable) {
        AppMethodBeat.i(46601);
        getHierarchy().setFailureImage(drawable);
        AppMethodBeat.o(46601);
    }

    public interface ImageCallback {
    }
}
