/*
 * Holds blur parameters as final fields, filled in through a mutable Builder. The fields are
 * radius, iteration count, target size, scale divisor, mode, enable and cache flags, an optional
 * strategy and an image scale. build() copies the builder's current values, so later builder calls
 * do not touch settings already built. copy() makes a separate builder so one config can be varied
 * without changing another. equals and hashCode cover every field except the strategy.
 */
package com.facebook.drawee.view.bigo.blur;

import com.facebook.infer.annotation.Mutable;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Mutable
public class BigoBlurSetting {

    public static class Builder {
        private int mBlurRadius;
        private int mIterations;
        private int mTargetWidth;
        private int mTargetHeight;
        private int mScaleSize;
        /**
         * Left at 0 unless set; 0 matches no BlurMode, so getModeStr gives "unknown" and
         * BigoBlurUtils uses the plain scale divisor.
         */
        private int mode;
        /**
         * Off by default; BigoBlurHelper turns it on when a blur-defining attribute is present.
         */
        private boolean mEnable;
        private boolean mEnableCache;
        private BigoBlurStrategy blurStrategy;
        /**
         * 0 means no radius is derived from the bitmap size in BigoBlurUtils.blurOrigin.
         */
        private int mImageScale;

        /**
         * Package-private; code outside this package goes through newBuilder().
         */
        Builder() {
            mBlurRadius = RADIUS_DEFAULT;
            mIterations = ITERATE_DEFAULT;
            mTargetWidth = TARGET_DEFAULT;
            mTargetHeight = TARGET_DEFAULT;
            mScaleSize = SCALE_DEFAULT;
            mEnableCache = true; // default enable cache.
        }

        public Builder radius(int radius) {
            this.mBlurRadius = radius;
            return this;
        }

        public Builder iteration(int iteration) {
            this.mIterations = iteration;
            return this;
        }

        public Builder targetWidth(int width) {
            this.mTargetWidth = width;
            return this;
        }

        public Builder targetHeight(int height) {
            this.mTargetHeight = height;
            return this;
        }

        public Builder scaleSize(int scale) {
            this.mScaleSize = scale;
            return this;
        }

        public Builder mode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder enable(boolean enable) {
            this.mEnable = enable;
            return this;
        }

        public Builder enableCache(boolean mEnableCache) {
            this.mEnableCache = mEnableCache;
            return this;
        }

        public Builder strategy(BigoBlurStrategy strategy) {
            this.blurStrategy = strategy;
            return this;
        }

        public Builder imageScale(int scale) {
            mImageScale = scale;
            return this;
        }

        public BigoBlurSetting build() {
            AppMethodBeat.i(23136);
            final BigoBlurSetting blurSetting = new BigoBlurSetting(this);
            AppMethodBeat.o(23136);
            return blurSetting;
        }

        /**
         * Copies each value one by one; the strategy object itself is shared between the two
         * builders, not duplicated.
         */
        public Builder copy() {
            AppMethodBeat.i(23137);
            final Builder builder = newBuilder()
                    .radius(mBlurRadius)
                    .iteration(mIterations)
                    .targetWidth(mTargetWidth)
                    .targetHeight(mTargetHeight)
                    .scaleSize(mScaleSize)
                    .mode(mode)
                    .enable(mEnable)
                    .enableCache(mEnableCache)
                    .strategy(blurStrategy)
                    .imageScale(mImageScale);
            AppMethodBeat.o(23137);
            return builder;
        }
    }


    private BigoBlurSetting(Builder builder) {
        AppMethodBeat.i(23138);
        mBlurRadius = builder.mBlurRadius;
        mIterations = builder.mIterations;
        mTargetWidth = builder.mTargetWidth;
        mTargetHeight = builder.mTargetHeight;
        mScaleSize = builder.mScaleSize;
        this.mode = builder.mode;
        mEnable = builder.mEnable;
        mEnableCache = builder.mEnableCache;
        blurStrategy = builder.blurStrategy;
        mImageScale = builder.mImageScale;
        AppMethodBeat.o(23138);
    }

    public static Builder newBuilder() {
        AppMethodBeat.i(23139);
        Builder builder = new Builder();
        AppMethodBeat.o(23139);
        return builder;
    }

    /**
     * Source-only annotation with the mode constants read by getModeStr and BigoBlurUtils.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BlurMode {
        int MODE_FAST = 1;
        int MODE_QUALITY = 2;
        int MODE_FIT = 3;
    }


    /**
     * Starting values for a new Builder: radius 6, 3 iterations, a 400 by 400 target and a divisor
     * of 4.
     */
    private static final int RADIUS_DEFAULT = 6;
    private static final int ITERATE_DEFAULT = 3;
    private static final int TARGET_DEFAULT = 400;
    private static final int SCALE_DEFAULT = 4;
    private final int mBlurRadius;
    private final int mIterations;
    private final int mTargetWidth;
    private final int mTargetHeight;
    private final int mScaleSize;
    private final int mode;
    private final boolean mEnable;
    private final boolean mEnableCache;
    /**
     * Public and read directly by BigoBlurUtils; null there means the global strategy from
     * BigoBlurStrategyFactory is used.
     */
    public final BigoBlurStrategy blurStrategy;
    private final int mImageScale;

    public int getTargetHeight() {
        return mTargetHeight;
    }

    public String getModeStr() {
        switch (mode) {
            case BlurMode.MODE_FAST : return "fast";
            case BlurMode.MODE_QUALITY : return "quality";
            case BlurMode.MODE_FIT : return "fit";
        }
        // Reached for any mode outside 1 to 3, including the builder's default 0.
        return "unknown";
    }

    public boolean isEnable() {
        return mEnable;
    }

    public boolean isEnableCache() {
        return mEnableCache;
    }

    public int getScaleSize() {
        return mScaleSize;
    }

    public int getMode() {
        return mode;
    }

    public int getIteration() {
        return mIterations;
    }

    public int getRadius() {
        return mBlurRadius;
    }

    public int getTargetWidth() {
        return mTargetWidth;
    }

    public int getImageScale() {
        return mImageScale;
    }

    /**
     * Leaves out image scale and strategy, so settings differing only in those print the same.
     */
    public String toString() {
        AppMethodBeat.i(23140);
        final StringBuffer buffer = (new StringBuffer("BigoBlurSetting{")).append("mBlurRadius=").append(this.mBlurRadius)
                .append(", mIterations=").append(this.mIterations).append(", mTargetWidth=").append(this.mTargetWidth)
                .append(", mTargetHeight=").append(this.mTargetHeight).append(", mScaleSize=").append(this.mScaleSize)
                .append(", mode=").append(this.mode).append(", mEnable=").append(this.mEnable)
                .append(", mEnableCache=").append(this.mEnableCache).append('}');
        final String bigoBlurSettingStr = buffer.toString();
        AppMethodBeat.o(23140);
        return bigoBlurSettingStr;
    }

    /**
     * Standard 17/31 fold over the fields that equals compares, strategy left out, so equal
     * settings hash alike; overflow wraps silently.
     */
    public int hashCode() {
        int result = 17;
        result = result * 31 + this.mBlurRadius;
        result = result * 31 + this.mIterations;
        result = result * 31 + this.mScaleSize;
        result = result * 31 + this.mode;
        result = result * 31 + (mEnable ? 1 : 0);
        result = result * 31 + (mEnableCache ? 1: 0);
        result = result * 31 + this.mTargetWidth;
        result = result * 31 + this.mTargetHeight;
        result = result * 31 + this.mImageScale;
        return result;
    }

    /**
     * Compares radius, iterations, scale, target size, image scale, mode and both flags; strategy
     * is not part of equality.
     */
    public boolean equals(Object o) {
        AppMethodBeat.i(23141);
        if (this == o) {
            AppMethodBeat.o(23141);
            return true;
        } else if (!BigoBlurSetting.class.isInstance(o)) {
            AppMethodBeat.o(23141);
            return false;
        } else {
            BigoBlurSetting setting = (BigoBlurSetting)o;
            if (this.mBlurRadius == setting.mBlurRadius && this.mIterations == setting.mIterations
                    && this.mScaleSize == setting.mScaleSize && this.mode == setting.mode && mEnable == setting.mEnable
                    && this.mTargetWidth == setting.mTargetWidth && this.mTargetHeight == setting.mTargetHeight
                    && this.mImageScale == setting.mImageScale
                    && mEnableCache == setting.mEnableCache) {
                AppMethodBeat.o(23141);
                return true;
            } else {
                AppMethodBeat.o(23141);
                return false;
            }
        }
    }
}
