/*
 * Holds the image settings for one view: blur, resize, a placeholder resource id and WebP parsing.
 * The object is immutable and is made by a mutable builder that stores one sub-builder per
 * feature. A static builder set through initialize acts as a process-wide default, and
 * getGlobalConfigBuilder returns that same reference rather than a copy, so any change made
 * through it changes the default for every later reader. build() turns each sub-builder that was
 * given into its setting.
 */
package com.facebook.drawee.view.bigo.config;

import com.facebook.drawee.view.bigo.blur.BigoBlurSetting;
import com.facebook.drawee.view.bigo.resize.BigoResizeSetting;
import com.facebook.drawee.view.bigo.webp.BigoWebPParseSetting;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class BigoImageConfig {

    /**
     * Stays null until initialize runs, so getGlobalConfigBuilder returns null before that.
     */
    private static BigoImageConfigBuilder sGlobalConfig;

    /* BEGIN: Blur Config */
    private final BigoBlurSetting mBlurSetting;
    /* END: Blur Config */

    /* BEGIN: Resize Config */
    private final BigoResizeSetting mResizeSetting;
    /* END: Resize Config */

    /* BEGIN: PlaceHolder Config */
    private final int mPlaceHolder;
    /* END: PlaceHolder Config */

    /* BEGIN: WebP Parse Config */
    private final BigoWebPParseSetting mWebPParseSetting;
    /* END: WebP Parse Config */

    private BigoImageConfig(BigoBlurSetting blurSetting, BigoResizeSetting resizeSetting, int placeHolder, BigoWebPParseSetting webPParseSetting) {
        // Any of the three settings may be null, because build() passes null for a feature whose
        // sub-builder was never set.
        mBlurSetting = blurSetting;
        mResizeSetting = resizeSetting;
        mPlaceHolder = placeHolder;
        mWebPParseSetting = webPParseSetting;
    }

    /**
     * Null when the builder had no blur sub-builder at build time.
     */
    public BigoBlurSetting getBlurSetting() {
        return mBlurSetting;
    }

    public BigoResizeSetting getResizeSetting() {
        return mResizeSetting;
    }

    public BigoWebPParseSetting getWebPParseSetting() {
        return mWebPParseSetting;
    }

    /**
     * Returns -1, the builder's UNSET value, when placeHolder was never called.
     */
    public int getPlaceHolder() {
        return mPlaceHolder;
    }

    public static BigoImageConfigBuilder newBuilder() {
        AppMethodBeat.i(23148);
        BigoImageConfigBuilder builder = new BigoImageConfigBuilder();
        AppMethodBeat.o(23148);
        return builder;
    }

    public static BigoImageConfigBuilder getGlobalConfigBuilder() {
        return sGlobalConfig;
    }

    /**
     * Stores the reference as given, and a later call replaces it outright rather than merging the
     * two.
     */
    public static void initialize(BigoImageConfigBuilder defaultConfig) {
        sGlobalConfig = defaultConfig;
    }

    public static class BigoImageConfigBuilder {
        /**
         * Sentinel for a placeholder id meaning no resource was chosen.
         */
        private static final int UNSET = -1;

        private BigoBlurSetting.Builder mBlurBuilder;

        private BigoResizeSetting.Builder mResizeBuilder;

        private int mPlaceHolder = UNSET;

        private BigoWebPParseSetting.Builder mWebPParseBuilder;

        public BigoImageConfigBuilder blur(BigoBlurSetting.Builder builder) {
            mBlurBuilder = builder;
            return this;
        }

        public BigoImageConfigBuilder resize(BigoResizeSetting.Builder builder) {
            mResizeBuilder = builder;
            return this;
        }

        public BigoImageConfigBuilder placeHolder(int resId) {
            mPlaceHolder = resId;
            return this;
        }

        public BigoImageConfigBuilder webpParse(BigoWebPParseSetting.Builder builder) {
            mWebPParseBuilder = builder;
            return this;
        }

        public BigoBlurSetting.Builder getBlurBuilder() {
            return mBlurBuilder;
        }

        public BigoResizeSetting.Builder getResizeBuilder() {
            return mResizeBuilder;
        }

        public BigoWebPParseSetting.Builder getWebPParseBuilder() {
            return mWebPParseBuilder;
        }

        public int getPlaceHolder() {
            return mPlaceHolder;
        }

        /**
         * A sub-builder left null gives a null setting, so readers must check; for example, a
         * builder with only placeHolder(id) set yields null blur, resize and WebP settings along
         * with that id.
         */
        public BigoImageConfig build() {
            AppMethodBeat.i(23147);
            BigoImageConfig config = new BigoImageConfig(mBlurBuilder == null ? null : mBlurBuilder.build(),
                    mResizeBuilder == null ? null : mResizeBuilder.build(), mPlaceHolder,
                    mWebPParseBuilder == null ? null : mWebPParseBuilder.build());
            AppMethodBeat.o(23147);
            return config;
        }
    }
}
