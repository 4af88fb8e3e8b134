/*
 * Handles the resize part of the image view in three stages. parseXML2Config merges XML resize
 * attributes into the caller's config builder. checkIfNeedDelay decides whether loading should
 * wait for a pre-draw callback from the source view. buildImageRequest sets ResizeOptions on the
 * image request from the configured size, or from the size the source view reports where none was
 * configured.
 */
package com.facebook.drawee.view.bigo.resize;

import android.content.res.TypedArray;

import com.facebook.drawee.R;
import com.facebook.drawee.view.bigo.BigoImageUtils;
import com.facebook.drawee.view.bigo.BigoImageView;
import com.facebook.drawee.view.bigo.config.BigoImageConfig;
import com.facebook.drawee.view.bigo.helper.BigoAbstractWithSourceView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class BigoResizeHelper extends BigoAbstractWithSourceView {
    public BigoResizeHelper(BigoImageView sourceView) {
        super(sourceView);
    }

    @Override
    public void parseXML2Config(BigoImageConfig.BigoImageConfigBuilder builder, TypedArray typedArray) {
        AppMethodBeat.i(23160);
        // Every return path calls AppMethodBeat.o so the matching i call is always closed.
        if (builder == null || typedArray == null) {
            AppMethodBeat.o(23160);
            return;
        }
        // Creates the resize sub-builder and attaches it when absent, so all the writes below land
        // in the caller's builder.
        BigoResizeSetting.Builder configBuilder = builder.getResizeBuilder();
        if (configBuilder == null) {
            configBuilder = BigoResizeSetting.newBuilder();
            builder.resize(configBuilder);
        }
        // The XML value wins when hasValuesSafe reports the attribute; otherwise the builder's
        // current enable flag is kept.
        boolean enable = BigoImageUtils.hasValuesSafe(typedArray, R.styleable.BigoImageView_resizeEnable) ? typedArray.getBoolean(R.styleable.BigoImageView_resizeEnable, false) : configBuilder.isEnable();

        // -1 marks a dimension missing from the XML.
        final int width = BigoImageUtils.hasValuesSafe(typedArray, R.styleable.BigoImageView_resizeWidth) ? typedArray.getDimensionPixelSize(R.styleable.BigoImageView_resizeWidth, -1) : -1;
        final int height = BigoImageUtils.hasValuesSafe(typedArray, R.styleable.BigoImageView_resizeHeight) ? typedArray.getDimensionPixelSize(R.styleable.BigoImageView_resizeHeight, -1) : -1;

        // A size is written only when both dimensions are present. For example, with width 100px
        // and no height, height is -1, neither value is written, and enable stays as it was read.
        if (width != -1 && height != -1) {
            configBuilder.width(width);
            configBuilder.height(height);
            enable = true;
        }

        // Like enable, the auto flag comes from XML when present and from the builder otherwise.
        final boolean enableDelay = BigoImageUtils.hasValuesSafe(typedArray, R.styleable.BigoImageView_resizeAuto) ? typedArray.getBoolean(R.styleable.BigoImageView_resizeAuto, false) : configBuilder.isEnableDelayMeasure();

        if (enableDelay) {
            enable = true;
        }


        // Auto mode forces both flags on. The else branch leaves the builder's auto flag
        // untouched, so resizeAuto=false in XML does not clear an auto flag the builder already
        // had.
        if (enableDelay) {
            configBuilder.enable(true);
            configBuilder.enableAuto(true);
            AppMethodBeat.o(23160);
        } else {
            configBuilder.enable(enable);
            AppMethodBeat.o(23160);
        }
    }

    @Override
    public boolean checkIfNeedDelay(BigoImageConfig.BigoImageConfigBuilder builder) {
        AppMethodBeat.i(23161);
        // True only when a resize sub-builder exists and has its delayed-measure flag set.
        final boolean needDelay = builder != null && builder.getResizeBuilder() != null && builder.getResizeBuilder().isEnableDelayMeasure();
        if (needDelay) {
            mSourceView.registerPreDraw(new Runnable() {
                @Override
                public void run() {
                    AppMethodBeat.i(23159);
                    // Runs from the source view's pre-draw hook, by which time the view has a
                    // layout size to read.
                    mSourceView.notifyControllerOk();
                    AppMethodBeat.o(23159);
                }
            });
        }
        AppMethodBeat.o(23161);
        // Tells the caller whether a deferred callback was registered.
        return needDelay;
    }

    @Override
    public void buildImageRequest(ImageRequestBuilder requestBuilder, BigoImageConfig config) {
        AppMethodBeat.i(23162);
        if (requestBuilder == null || config == null) {
            AppMethodBeat.o(23162);
            return;
        }
        BigoResizeSetting setting = config.getResizeSetting();
        // When resize is off, the request keeps its default decoding size.
        if (!setting.isEnable()) {
            AppMethodBeat.o(23162);
            return;
        }

        int resizeWidth = setting.getWidth();
        int resizeHeight = setting.getHeight();

        // A configured size of zero or less falls back to the view's size. For example, width 0,
        // height 200 and a view of 300x150 gives ResizeOptions(300, 200).
        if (resizeWidth <= 0) {
            resizeWidth = mSourceView.getViewWidth();
        }
        if (resizeHeight <= 0) {
            resizeHeight = mSourceView.getViewHeight();
        }

        // If either dimension is still zero or less, for example on a view that has not been
        // measured, no resize options are set.
        if (resizeWidth > 0 && resizeHeight > 0) {
            requestBuilder.setResizeOptions(new ResizeOptions(resizeWidth, resizeHeight));
            AppMethodBeat.o(23162);
        } else {
            AppMethodBeat.o(23162);
        }
    }
}
