/*
 * A Fresco-based avatar view that shows a circular image loaded from a URL, a resource or a
 * bitmap, with a placeholder and a failure image. The constructor reads the default-icon
 * attribute, installs it as placeholder and turns on circle rounding. setImageUrl builds a
 * small-cache ImageRequest and a controller from one lazily created builder, and the overridden
 * setController attaches each new controller when the attached flag, kept by the window attach and
 * detach callbacks, is true. The other setters change the hierarchy's placeholder, failure image
 * and rounding directly, and getBitmap reads back or renders what is on screen.
 */
package sg.bigo.cupid.featurelikeelite.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.URLUtil;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.core.fresco.BitmapTracker;
import sg.bigo.cupid.featurelikeelite.AppResources;

public class YYAvatar extends SimpleDraweeCompatView {
    private final String logTag = "YYAvatar";
    /**
     * Created on the first non-empty setImageUrl call and reused afterwards; each call sets the
     * request and the old controller again before build, so no earlier request leaks into a new
     * controller.
     */
    private PipelineDraweeControllerBuilder controllerBuilder;
    /**
     * Resource id from the likeelite_default_img attribute, falling back to the default contact
     * avatar drawable; getDefaultContactIcon returns it.
     */
    private int defaultIconRes;
    private String imageUrl;
    /**
     * Parsed only in setImageUrl for a non-empty URL, so it stays null until then and keeps its
     * old value when an empty URL or another setter is used; onAttachedToWindow hands it to
     * BitmapTracker.
     */
    private Uri imageUri;
    private boolean placeholderFlag = false;
    /**
     * Mirrors window attachment; setController reads it to decide whether a new controller must be
     * attached by hand.
     */
    private boolean attached = false;

    public YYAvatar(Context context) {
        this(context, null);
    }

    public YYAvatar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YYAvatar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(46574);
        // Reads from XML attributes and defStyleAttr with no default style resource; the array is
        // recycled right after the single read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                AppResources.Styleable.likeelite_YYAvatar, defStyleAttr, 0);
        defaultIconRes = typedArray.getResourceId(AppResources.Styleable.likeelite_YYAvatar_likeelite_default_img,
                AppResources.DrawableIds.likeelite_default_contact_avatar);
        typedArray.recycle();
        setDefaultImageResId(getDefaultContactIcon());
        // When the hierarchy has no rounding params yet, setIsAsCircle(true) creates them, so
        // every avatar starts as a circle.
        setIsAsCircle(true);
        AppMethodBeat.o(46574);
    }

    public void setImageUrl(String url) {
        AppMethodBeat.i(46575);
        imageUrl = url;
        // Null or empty clears the view through an empty URI string; imageUri is left as it was.
        if (TextUtils.isEmpty(url)) {
            setImageURI("");
            AppMethodBeat.o(46575);
        } else {
            imageUri = Uri.parse(url);
            int heightPx = getMeasuredHeight();
            if (heightPx != 0) {
                heightPx = getMeasuredWidth();
            }
            // The SMALL cache choice sends the request to Fresco's small-image disk cache; network
            // URLs also turn progressive rendering off, so the image appears only when fully
            // decoded.
            ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(this.imageUri).setCacheChoice(ImageRequest.CacheChoice.SMALL);
            if (URLUtil.isNetworkUrl(url)) {
                requestBuilder.setProgressiveRenderingEnabled(false);
            }
            ImageRequest request = requestBuilder.build();
            if (this.controllerBuilder == null) {
                this.controllerBuilder = Fresco.newDraweeControllerBuilder();
            }

            // Passing the current controller as the old one lets Fresco reuse it instead of
            // allocating a new one; the overridden setController then attaches the result if the
            // view is already attached.
            setController((DraweeController) ((PipelineDraweeControllerBuilder) ((PipelineDraweeControllerBuilder) this.controllerBuilder.setImageRequest(request)).setOldController(getController())).build());
            AppMethodBeat.o(46575);
        }
    }

    @Override
    public void onAttachedToWindow() {
        AppMethodBeat.i(46576);
        // Called before super so the tracker gets the URI as of attach time, which is null if no
        // non-empty URL went through setImageUrl.
        BitmapTracker.track(getContext(), this.imageUri);
        super.onAttachedToWindow();
        // Set only after super returns, so a setController call made during super's attach work
        // sees false and does not attach again.
        this.attached = true;
        AppMethodBeat.o(46576);
    }

    public void setImageUrlByDefault(String url) {
        AppMethodBeat.i(46577);
        imageUrl = url;
        if (TextUtils.isEmpty(url)) {
            setImageURI("");
            AppMethodBeat.o(46577);
        } else {
            // Loads through the plain setImageURI path with a null caller context: no cache
            // choice, no progressive setting, and imageUri is not updated.
            setImageURI(Uri.parse(url), null);
            AppMethodBeat.o(46577);
        }
    }

    public void setIsAsCircle(boolean asCircle) {
        AppMethodBeat.i(46578);
        GenericDraweeHierarchy hierarchy = getHierarchy();
        if (hierarchy == null) {
            AppMethodBeat.o(46578);
            return;
        }

        // With no rounding params, a false request is a no-op because nothing is rounded; a true
        // request creates params. Existing params are changed in place and set again so the
        // hierarchy applies them.
        RoundingParams roundingParams = hierarchy.getRoundingParams();
        if (roundingParams == null) {
            if (!asCircle) {
                AppMethodBeat.o(46578);
                return;
            }
            roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(asCircle);
            getHierarchy().setRoundingParams(roundingParams);
            AppMethodBeat.o(46578);
            return;
        }
        roundingParams.setRoundAsCircle(asCircle);
        hierarchy.setRoundingParams(roundingParams);
        AppMethodBeat.o(46578);
    }

    public void setImagePadding(float Padding) {
        AppMethodBeat.i(46579);
        GenericDraweeHierarchy hierarchy = getHierarchy();
        if (hierarchy == null) {
            AppMethodBeat.o(46579);
            return;
        }

        RoundingParams roundingParams = hierarchy.getRoundingParams();
        // Creates rounding params when none exist, so setting padding alone also gives the image
        // rounding params with default settings.
        if (roundingParams == null) {
            roundingParams = new RoundingParams();
        }
        roundingParams.setPadding(Padding);
        getHierarchy().setRoundingParams(roundingParams);
        AppMethodBeat.o(46579);
    }

    protected boolean getIsAsCircle() {
        AppMethodBeat.i(46580);
        GenericDraweeHierarchy hierarchy = getHierarchy();
        if (hierarchy == null) {
            AppMethodBeat.o(46580);
            return false;
        }

        RoundingParams roundingParams = hierarchy.getRoundingParams();
        // Without a hierarchy or rounding params the image is reported as not circular.
        if (roundingParams == null) {
            AppMethodBeat.o(46580);
            return false;
        }
        boolean circle = roundingParams.getRoundAsCircle();
        AppMethodBeat.o(46580);
        return circle;
    }

    public void setNormalImageNotRound(String url) {
        AppMethodBeat.i(46581);
        // Empty or invalid URLs return without touching the view, unlike setImageUrl, which clears
        // it for empty input; valid ones go through setImageUrl.
        if (TextUtils.isEmpty(url) || !URLUtil.isValidUrl(url)) {
            AppMethodBeat.o(46581);
            return;
        }
        imageUrl = url;
        setImageUrl(this.imageUrl);
        AppMethodBeat.o(46581);
    }

    public void setDefaultImageResId(int resId) {
        AppMethodBeat.i(46582);
        // The placeholder is scaled with FIT_CENTER, keeping its aspect ratio inside the view.
        getHierarchy().setPlaceholderImage(getContext().getResources().getDrawable(resId), ScalingUtils.ScaleType.FIT_CENTER);
        AppMethodBeat.o(46582);
    }

    public void setErrorImageResId(int resId) {
        AppMethodBeat.i(46583);
        getHierarchy().setFailureImage(getContext().getResources().getDrawable(resId), ScalingUtils.ScaleType.FIT_CENTER);
        AppMethodBeat.o(46583);
    }

    @Override
    public void setImageResource(int resId) {
        AppMethodBeat.i(46584);
        StringBuilder sb = new StringBuilder();
        sb.append("res:///");
        if (resId == AppResources.DrawableIds.likeelite_default_contact_avatar) {
            if (this.placeholderFlag) {
                resId = AppResources.DrawableIds.likeelite_default_contact_avatar;
            } else {
                resId = AppResources.DrawableIds.likeelite_default_contact_avatar;
            }
        }
        setImageURI(Uri.parse(sb.append(resId).toString()));
        AppMethodBeat.o(46584);
    }

    protected int getDefaultContactIcon() {
        return this.defaultIconRes;
    }

    public Bitmap getBitmap() {
        AppMethodBeat.i(46585);
        // Takes the layer the top-level drawable currently shows, which may be the placeholder,
        // the failure image or the loaded image.
        Drawable drawable = getHierarchy().getTopLevelDrawable().getCurrent();
        int originalWidth = getWidth();
        int orignialHeight = getHeight();
        if (drawable == null) {
            AppMethodBeat.o(46585);
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            Bitmap orignialBitmap = ((BitmapDrawable) drawable).getBitmap();
            if (orignialBitmap != null) {
                AppMethodBeat.o(46585);
                return orignialBitmap;
            }
        }
        // Otherwise the layer is drawn into a new ARGB_8888 bitmap sized to the view, e.g. a
        // 120x120 view gives 120x120; before layout, with width or height 0, the drawable's
        // intrinsic size is used instead.
        Bitmap bitmap = originalWidth > 0 && orignialHeight > 0 ? Bitmap.createBitmap(originalWidth, orignialHeight, Bitmap.Config.ARGB_8888) : Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        AppMethodBeat.o(46585);
        return bitmap;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        AppMethodBeat.i(46586);
        if (bitmap == null) {
            setImageURI("");
            AppMethodBeat.o(46586);
            return;
        }
        // Drops the current controller so no pipeline image is shown, then puts the bitmap into
        // the hierarchy at full progress with immediate set true, so it appears without a fade.
        setController(null);
        getHierarchy().setImage(new BitmapDrawable(getContext().getResources(), bitmap), 1.0f, true);
        AppMethodBeat.o(46586);
    }

    public void setDefaultImage(Bitmap bitmap) {
        AppMethodBeat.i(46587);
        if (bitmap == null) {
            // A null bitmap removes the placeholder entirely instead of restoring the default
            // icon.
            getHierarchy().setPlaceholderImage(null);
            AppMethodBeat.o(46587);
            return;
        }
        getHierarchy().setPlaceholderImage(new BitmapDrawable(getContext().getResources(), bitmap), ScalingUtils.ScaleType.FIT_CENTER);
        AppMethodBeat.o(46587);
    }

    public void setErrorImage(Bitmap bitmap) {
        AppMethodBeat.i(46588);
        if (bitmap == null) {
            // A null bitmap removes the failure image, leaving nothing shown on load failure.
            getHierarchy().setFailureImage(null);
            AppMethodBeat.o(46588);
            return;
        }
        getHierarchy().setFailureImage(new BitmapDrawable(getContext().getResources(), bitmap), ScalingUtils.ScaleType.FIT_CENTER);
        AppMethodBeat.o(46588);
    }

    @Override
    public void onDetachedFromWindow() {
        AppMethodBeat.i(46589);
        super.onDetachedFromWindow();
        // Cleared after super's detach, so later setController calls no longer attach controllers
        // by hand.
        this.attached = false;
        AppMethodBeat.o(46589);
    }

    @Override
    public void setController(DraweeController controller) {
        AppMethodBeat.i(46590);
        DraweeController oldController = getController();
        super.setController(controller);
        // Attaches only a new, non-null controller while the view is attached; setting the same
        // controller again or null does nothing extra.
        if (this.attached && controller != oldController && controller != null) {
            controller.onAttach();
        }
        AppMethodBeat.o(46590);
    }
}
