/*
 * Holds one immutable flag for incremental WebP parsing, created only through Builder. newBuilder
 * is the only way to get a Builder outside this class, and build copies its current flag.
 */
package com.facebook.drawee.view.bigo.webp;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class BigoWebPParseSetting {

    /**
     * Copied once at construction, so later changes to the Builder do not affect a built setting.
     */
    private final boolean mEnableIncreate;

    public BigoWebPParseSetting(Builder builder) {
        AppMethodBeat.i(23170);
        mEnableIncreate = builder.mEnableIncrease;
        AppMethodBeat.o(23170);
    }

    public boolean enableIncreate() {
        return mEnableIncreate;
    }

    public static Builder newBuilder(){
        AppMethodBeat.i(23171);
        Builder configBuilder = new Builder();
        AppMethodBeat.o(23171);
        return configBuilder;
    }

    public static class Builder {

        /**
         * Stays false until enableIncrease is called.
         */
        private boolean mEnableIncrease;

        private Builder() {}

        /**
         * Returns the same builder so calls can be chained.
         */
        public Builder enableIncrease(boolean enableIncrease) {
            this.mEnableIncrease = enableIncrease;
            return this;
        }


        /**
         * Each call returns a new setting holding the flag's value at that moment.
         */
        public BigoWebPParseSetting build(){
            AppMethodBeat.i(23169);
            BigoWebPParseSetting config = new BigoWebPParseSetting(this);
            AppMethodBeat.o(23169);
            return config;
        }
    }
}
