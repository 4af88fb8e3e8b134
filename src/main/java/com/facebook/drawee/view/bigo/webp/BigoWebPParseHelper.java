/*
 * Carries the webpIncrease layout attribute from XML into the image config, and later applies it
 * to an image request. parseXML2Config lazily attaches a WebP parse builder to the config builder
 * and sets its flag. buildImageRequest reads the built setting back from the finished config and
 * switches on progressive rendering plus WebP cover options.
 */
package com.facebook.drawee.view.bigo.webp;

import android.content.res.TypedArray;

import com.facebook.drawee.R;
import com.facebook.drawee.view.bigo.config.BigoImageConfig;
import com.facebook.drawee.view.bigo.helper.BigoImageHelper;
import com.facebook.imagepipeline.common.WebPCoverOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class BigoWebPParseHelper implements BigoImageHelper {

    @Override
    public void parseXML2Config(BigoImageConfig.BigoImageConfigBuilder builder, TypedArray ta) {
        AppMethodBeat.i(23167);
        if(builder == null || ta == null) {
            // Every exit path calls AppMethodBeat.o with the same id passed to AppMethodBeat.i on
            // entry.
            AppMethodBeat.o(23167);
            return;
        }

        // The attribute defaults to false; when it is false or absent nothing is touched, so an
        // already attached WebP builder keeps whatever flag it has.
        boolean webpIncreaseEnable = ta.getBoolean(R.styleable.BigoImageView_webpIncrease, false);
        if(webpIncreaseEnable){
            // An existing builder is reused rather than replaced, so anything already set on it
            // survives.
            BigoWebPParseSetting.Builder builder1 = builder.getWebPParseBuilder();
            if(builder1 == null){
                builder1 = BigoWebPParseSetting.newBuilder();
                // Registering the new builder on the config builder is what lets the flag reach
                // the built config.
                builder.webpParse(builder1);
            }
            builder1.enableIncrease(true);
        }

        AppMethodBeat.o(23167);
    }

    @Override
    public void buildImageRequest(ImageRequestBuilder imageRequestBuilder, BigoImageConfig config) {
        AppMethodBeat.i(23168);
        if(imageRequestBuilder == null || config == null) {
            AppMethodBeat.o(23168);
            return;
        }

        BigoWebPParseSetting setting = config.getWebPParseSetting();
        // A null setting means no WebP option was configured, and the request is left unchanged.
        if(setting == null || !setting.enableIncreate()) {
            AppMethodBeat.o(23168);
            return;
        }

        imageRequestBuilder
                .setProgressiveRenderingEnabled(true)
                .setWebPCoverOptions(new WebPCoverOptions(true));

        AppMethodBeat.o(23168);
    }

    @Override
    public boolean checkIfNeedDelay(BigoImageConfig.BigoImageConfigBuilder builder) {
        // Always false, so WebP parsing never delays the build.
        return false;
    }
}
