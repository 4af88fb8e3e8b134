/*
 * Holds one YYVideoJniProxy, created when the class loads, and a static enabled flag that starts
 * false and is neither synchronized nor volatile.
 */
package com.ralbevan.mobile.video;

import com.ralbevan.mobile.videosdk.YYVideoJniProxy;

public final class VideoProxyHolder {

    private static YYVideoJniProxy proxy = new YYVideoJniProxy();
    private static boolean enabled = false;

    public static YYVideoJniProxy getProxy() {
        return proxy;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        VideoProxyHolder.enabled = enabled;
    }

}
