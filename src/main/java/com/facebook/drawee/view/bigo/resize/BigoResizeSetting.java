/*
 * Holds immutable resize parameters: a target width and height, an on/off flag and an auto flag
 * meaning wait for view measurement. Instances come from a Builder whose constructor is private,
 * reached through newBuilder. The setting's constructor copies the four builder fields, so
 * changing the builder later does not alter a setting already built. copy() yields an independent
 * builder with the same four values.
 */
package com.facebook.drawee.view.bigo.resize;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class BigoResizeSetting {

    private final int mWidth;
    private final int mHeight;
    private final boolean mEnable;
    /**
     * Set through the builder's enableAuto; when true, BigoResizeHelper defers loading until the
     * view reaches pre-draw.
     */
    private final boolean mEnableDelayMeasure;

    /**
     * Reads the builder's private fields directly, so builder must be non-null.
     */
    public BigoResizeSetting(Builder builder) {
        AppMethodBeat.i(23165);
        mWidth = builder.mWidth;
        mHeight = builder.mHeight;
        mEnable = builder.mEnable;
        mEnableDelayMeasure = builder.mEnableDelayMeasure;
        AppMethodBeat.o(23165);
    }

    public static Builder newBuilder() {
        AppMethodBeat.i(23166);
        Builder builder = new Builder();
        AppMethodBeat.o(23166);
        return builder;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public boolean isEnableDelayMeasure() {
        return mEnableDelayMeasure;
    }


    public static class Builder {

        /**
         * Stays 0 until width() is called, and BigoResizeHelper treats 0 as "use the view's
         * width".
         */
        private int mWidth;

        private int mHeight;

        private boolean mEnable;

        private boolean mEnableDelayMeasure;

        /**
         * Private, so builders come only from newBuilder or copy.
         */
        private Builder() {

        }

        public Builder width(int width) {
            mWidth = width;
            return this;
        }

        public Builder height(int height) {
            mHeight = height;
            return this;
        }

        public Builder enable(boolean enable) {
            mEnable = enable;
            return this;
        }

        /**
         * Despite the method's name, this sets mEnableDelayMeasure.
         */
        public Builder enableAuto(boolean enable) {
            mEnableDelayMeasure = enable;
            return this;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }

        public boolean isEnable() {
            return mEnable;
        }

        public boolean isEnableDelayMeasure() {
            return mEnableDelayMeasure;
        }

        /**
         * All four fields are primitives, so the two builders share nothing: calling width(50) on
         * the copy leaves the original's width unchanged.
         */
        public Builder copy() {
            AppMethodBeat.i(23163);
            Builder builder = BigoResizeSetting.newBuilder().width(mWidth).height(mHeight).enable(mEnable).enableAuto(mEnableDelayMeasure);
            AppMethodBeat.o(23163);
            return builder;
        }

        public BigoResizeSetting build() {
            AppMethodBeat.i(23164);
            BigoResizeSetting setting = new BigoResizeSetting(this);
            AppMethodBeat.o(23164);
            return setting;
        }
    }
}
