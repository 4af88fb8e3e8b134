/*
 * Carries blur options from two places. When a view's XML is parsed, blur attributes are copied
 * into the config's blur setting builder. When a request is built, a blur postprocessor is
 * attached if the finished setting asks for one. An attribute read as -1 counts as absent. A
 * radius, a known mode, a full target size or an image scale switches blur on. Scale, iteration
 * and the cache flag only tune it. No request is ever delayed.
 */
package com.facebook.drawee.view.bigo.blur;

import android.content.res.TypedArray;
import android.net.Uri;

import com.facebook.drawee.R;
import com.facebook.drawee.view.bigo.BigoImageUtils;
import com.facebook.drawee.view.bigo.config.BigoImageConfig;
import com.facebook.drawee.view.bigo.helper.BigoImageHelper;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class BigoBlurHelper implements BigoImageHelper {

    @Override
    public void parseXML2Config(BigoImageConfig.BigoImageConfigBuilder builder, TypedArray array) {
        AppMethodBeat.i(23131);
        if (builder == null || array == null) {
            AppMethodBeat.o(23131);
            return;
        }

        // Reuses any blur builder already on the config, so values set before XML parsing survive
        // unless an attribute overrides them.
        BigoBlurSetting.Builder blurBuilder = builder.getBlurBuilder();
        if (blurBuilder == null) {
            blurBuilder = BigoBlurSetting.newBuilder();
            builder.blur(blurBuilder);
        }
        // The -1 default marks a missing attribute, so an explicit -1 in XML is treated as unset
        // too.
        final int blurRadius = array.getInt(R.styleable.BigoImageView_blurRadius, -1);
        final int blurMode = array.getInt(R.styleable.BigoImageView_blurMode, -1);
        final int blurScale = array.getInt(R.styleable.BigoImageView_blurScale, -1);
        final int blurTargetWidth = array.getInt(R.styleable.BigoImageView_blurTargetX, -1);
        final int blurTargetHeight = array.getInt(R.styleable.BigoImageView_blurTargetY, -1);
        final int blurIteration = array.getInt(R.styleable.BigoImageView_blurIteration, -1);
        final int blurImageScale = array.getInt(R.styleable.BigoImageView_blurImageScale, -1);
        // The cache flag is written only when the attribute is present; otherwise the builder
        // keeps its own value, true by default.
        if (BigoImageUtils.hasValuesSafe(array, R.styleable.BigoImageView_blurEnableCache)) {
            blurBuilder.enableCache(array.getBoolean(R.styleable.BigoImageView_blurEnableCache, true));
        }
        if (blurRadius != -1) {
            blurBuilder.radius(blurRadius);
            blurBuilder.enable(true);
        }
        // Mode values other than 1, 2 or 3, such as 0 or 4, are dropped and do not enable blur.
        if (blurMode == MODE_FAST) {
            blurBuilder.mode(MODE_FAST);
            blurBuilder.enable(true);
        } else if (blurMode == MODE_QUALITY) {
            blurBuilder.mode(MODE_QUALITY);
            blurBuilder.enable(true);
        } else if (blurMode == MODE_FIT) {
            blurBuilder.mode(MODE_FIT);
            blurBuilder.enable(true);
        }
        if (blurScale != -1) {
            blurBuilder.scaleSize(blurScale);
        }
        // The target size applies only as a pair; a width given without a height, or the reverse,
        // is ignored.
        if (blurTargetWidth != -1 && blurTargetHeight != -1) {
            blurBuilder.targetWidth(blurTargetWidth);
            blurBuilder.targetHeight(blurTargetHeight);
            blurBuilder.enable(true);
        }
        if (blurIteration != -1) {
            blurBuilder.iteration(blurIteration);
        }
        if (blurImageScale != -1) {
            blurBuilder.imageScale(blurImageScale);
            blurBuilder.enable(true);
        }
        AppMethodBeat.o(23131);
    }

    @Override
    public void buildImageRequest(ImageRequestBuilder builder, BigoImageConfig config) {
        AppMethodBeat.i(23132);
        if (builder == null || config == null) {
            AppMethodBeat.o(23132);
            return;
        }

        final Uri sourceUri = builder.getSourceUri();
        if (sourceUri == null) {
            AppMethodBeat.o(23132);
            return;
        }

        BigoBlurSetting setting = config.getBlurSetting();
        // Being enabled is not enough: a setting with radius 0 and image scale 0 gets no
        // postprocessor. A fresh builder starts at radius 6, so this only happens when the radius
        // is set to 0 explicitly.
        if (setting != null && setting.isEnable()
                && (setting.getRadius() != 0 || setting.getImageScale() != 0)) {
            builder.setPostprocessor(new BigoBlurPostProcessor(sourceUri, setting));
        }
        AppMethodBeat.o(23132);
    }

    @Override
    public boolean checkIfNeedDelay(BigoImageConfig.BigoImageConfigBuilder builder) {
        return false;
    }

    /**
     * Same values as BigoBlurSetting.BlurMode, so the modes parsed here match those BigoBlurUtils
     * checks.
     */
    private static final int MODE_FAST = 1;
    private static final int MODE_QUALITY = 2;
    private static final int MODE_FIT = 3;
}
