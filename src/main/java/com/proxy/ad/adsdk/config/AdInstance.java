/*
 * Nested holder whose public static field gets an AdInstance when the holder class first
 * initializes.
 */
package com.proxy.ad.adsdk.config;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class AdInstance {
    public static final class ConfigHolder {
        public static AdInstance instance;

        static {
            AppMethodBeat.i(26566);
            instance = new AdInstance();
            AppMethodBeat.o(26566);
        }
    }
}
