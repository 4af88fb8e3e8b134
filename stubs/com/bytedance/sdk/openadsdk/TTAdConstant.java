package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle (Toutiao) ad SDK, an ad network that is not rebuilt here: only what the
 * app's ad proxies call. It fetches nothing; each load is answered on the main thread from what the
 * slot asks for.
 */
public final class TTAdConstant {
    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 2;

    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
