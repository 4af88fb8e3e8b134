/*
 * Fresco postprocessor that passes each decoded bitmap to BigoBlurUtils and returns the new,
 * smaller, blurred bitmap it creates. It also provides a cache key built from the uri and the
 * setting, or none when the setting turns caching off.
 */
package com.facebook.drawee.view.bigo.blur;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.internal.Preconditions;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Postprocessor that produces a blurred copy of the decoded bitmap using the given blur settings.
 */
public class BigoBlurPostProcessor extends BasePostprocessor {

    private static final String TAG = "BigoBlurPostProcessor";
    private final BigoBlurSetting mBlurSetting;
    private final Uri mUri;
    /**
     * One Paint is created per postprocessor and reused for every bitmap it draws.
     */
    private final Paint mPaint; // for canvas to draw image


    public BigoBlurPostProcessor(Uri uri, BigoBlurSetting blurSetting) {
        AppMethodBeat.i(23133);
        // Fails at construction rather than later inside the pipeline when the uri or setting is
        // null.
        Preconditions.checkNotNull(uri);
        Preconditions.checkNotNull(blurSetting);
        mBlurSetting = blurSetting;
        mUri = uri;

        mPaint = new Paint();
        AppMethodBeat.o(23133);
    }

    @Override
    public CloseableReference<Bitmap> process(Bitmap bitmap, PlatformBitmapFactory factory) {
        AppMethodBeat.i(23134);
        // The reference returned belongs to the pipeline and is a clone made inside
        // blurForNewImage.
        CloseableReference<Bitmap> bytes = BigoBlurUtils.blurForNewImage(bitmap, mBlurSetting, factory, mPaint);
        AppMethodBeat.o(23134);
        return bytes;
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        AppMethodBeat.i(23135);
        // With caching off this returns null, so no key identifies the blurred result.
        CacheKey result =  mBlurSetting.isEnableCache() ? new BigoBlurCacheKey(mUri, mBlurSetting) : null;
        AppMethodBeat.o(23135);
        return result;
    }

    @Override
    public String getName() {
        return "BigoBlurPostProcessor";
    }
}
