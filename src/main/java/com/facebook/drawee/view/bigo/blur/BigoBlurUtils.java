/*
 * Makes a blurred copy of a bitmap. It first picks a downscale divisor from the mode. It then
 * draws the source, scaled, into a new bitmap from the pipeline factory. Finally it blurs that
 * bitmap in place with a blur strategy, or falls back to the native iterative box blur. The caller
 * receives a cloned reference, and the local one is always closed in the finally block.
 */
package com.facebook.drawee.view.bigo.blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.facebook.common.logging.FLog;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.view.bigo.BigoBlurStrategyFactory;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.nativecode.NativeBlurFilter;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class BigoBlurUtils {

    private static final String TAG = "BigoBlurUtils";

    /**
     * Convenience overload: uses the global pipeline's bitmap factory and passes no Paint, so each
     * draw creates its own.
     */
    public static CloseableReference<Bitmap> blurForNewImage(Bitmap baseBitmap, BigoBlurSetting blurSetting) {
        AppMethodBeat.i(23142);
        CloseableReference<Bitmap> bitmapRef = blurForNewImage(baseBitmap, blurSetting,
                ImagePipelineFactory.getInstance().getPlatformBitmapFactory(), null);
        AppMethodBeat.o(23142);
        return bitmapRef;
    }

    public static CloseableReference<Bitmap> blurForNewImage(Bitmap baseBitmap, BigoBlurSetting blurSetting
            , PlatformBitmapFactory factory, Paint paint) {
        AppMethodBeat.i(23143);
        // Returns null rather than throwing when input is missing; callers must handle a null
        // reference.
        if (baseBitmap == null || blurSetting == null || factory == null) {
            AppMethodBeat.o(23143);
            return null;
        }

        int scaleSize = blurSetting.getScaleSize();
        final int mode = blurSetting.getMode();
        // Fast mode and any unknown mode keep the configured divisor, default 4.
        if (mode == BigoBlurSetting.BlurMode.MODE_QUALITY) {
            scaleSize = 1; // just using the origin size to blur.
        } else if (mode == BigoBlurSetting.BlurMode.MODE_FIT) {
            // compute to new scale size
            scaleSize = scale2Target(baseBitmap, blurSetting);
        }

        // Integer division: a 1200x800 bitmap with divisor 4 gives a 300x200 bitmap, and odd sizes
        // lose their remainder.
        final int scaledWidth = baseBitmap.getWidth() / scaleSize;
        final int scaledHeight = baseBitmap.getHeight() / scaleSize;

        final CloseableReference<Bitmap> bitmapRef = factory.createBitmap(scaledWidth, scaledHeight);
        try {
            final Bitmap scaledBitmap = bitmapRef.get();
            // draw the source into the smaller bitmap before blurring.
            drawSrc2DstBitmap(baseBitmap, scaledBitmap, paint);

            // blurring the image

            // prefer the configured blur strategy, fall back to the native box blur.
            boolean useBlurStrategy = false;
            // A strategy set on the setting takes precedence over the global one.
            BigoBlurStrategy blurStrategy = blurSetting.blurStrategy != null
                    ? blurSetting.blurStrategy : BigoBlurStrategyFactory.getInstance().getBlurStrategy();
            if (blurStrategy != null) {
                // A strategy returns false when it did not blur, and the native box blur then runs
                // instead.
                useBlurStrategy = blurStrategy.blur(scaledBitmap, blurSetting);
            }
            if (!useBlurStrategy) {
                blurOrigin(scaledBitmap, blurSetting);
            }
            // The caller gets its own clone; the finally block closes the local reference, so the
            // bitmap stays alive only through that clone.
            return CloseableReference.cloneOrNull(bitmapRef);
        } finally {
            CloseableReference.closeSafely(bitmapRef);
            AppMethodBeat.o(23143);
        }

    }


    /**
     * Blurs the bitmap in place with the native iterative box blur.
     */
    public static void blurOrigin(Bitmap scaledBitmap, BigoBlurSetting blurSetting) {
        AppMethodBeat.i(23144);
        if (scaledBitmap != null && blurSetting != null) {
            // with an image scale set, the radius is derived from the bitmap size.
            int sizeRadius = 0;
            if (blurSetting.getImageScale() > 0) {
                // For example, a 300x200 bitmap with image scale 10 gives 200 / 10 = 20. With
                // radius 6, the larger value, 20, is used.
                sizeRadius = Math.min(scaledBitmap.getWidth(), scaledBitmap.getHeight()) / blurSetting.getImageScale();
            }
            final int scaleSize = blurSetting.getScaleSize();
            final int iterations = blurSetting.getIteration();
            final int blurRadius = Math.max(sizeRadius, blurSetting.getRadius());
            FLog.i(TAG, "usingJni it:%d, radius:%d, scale:%d, mode:%s", iterations, blurRadius, scaleSize, blurSetting.getModeStr());
            // Math.max keeps the radius at least 1, for example when radius is 0 and no image
            // scale is set.
            NativeBlurFilter.iterativeBoxBlur(scaledBitmap, iterations, Math.max(1, blurRadius));
            AppMethodBeat.o(23144);
        } else {
            AppMethodBeat.o(23144);
        }
    }

    private static void drawSrc2DstBitmap(Bitmap src, Bitmap dst, Paint paint) {
        AppMethodBeat.i(23145);
        Paint paint2 = paint;
        // Falls back to a fresh Paint when the caller passes none, as the one-argument overload
        // does.
        if (paint2 == null) {
            paint2 = new Paint();
        }
        Canvas canvas = new Canvas(dst);
        Rect rect = new Rect(0, 0, dst.getWidth(), dst.getHeight());
        // A null source rect draws the whole source stretched to fill the destination.
        canvas.drawBitmap(src, null, rect, paint2); // fit in new bitmap
        AppMethodBeat.o(23145);
    }

    /**
     * Compute the scale size if using MODE_FIT: the largest divisor at which the image
     * is still larger than the target in both width and height, at least 1.
     */
    private static int scale2Target(Bitmap baseBitmap, BigoBlurSetting blurSetting) {
        AppMethodBeat.i(23146);
        final int imageWidth = baseBitmap.getWidth();
        final int imageHeight = baseBitmap.getHeight();
        final int targetWidth = blurSetting.getTargetWidth();
        final int targetHeight = blurSetting.getTargetHeight();
        // Trace for 2000x1800 against 400x400: divisors 1 to 4 keep both sides above target, and 5
        // gives 400, which is not above. The loop stops at 5, so the result is 4, giving 500x450.
        int result = 1;
        while (imageWidth / result > targetWidth && imageHeight / result > targetHeight) {
            result++;
        }
        int scale = --result;
        // The first test fails when the image is already no larger than the target on some side;
        // the result then drops to 0, and 1 is used instead.
        if (result == 0) {
            scale = 1;
        }
        AppMethodBeat.o(23146);
        return scale;
    }
}
