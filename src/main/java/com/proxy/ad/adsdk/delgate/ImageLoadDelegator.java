package com.proxy.ad.adsdk.delgate;

/**
 * Set by the host app to load the ad's images (icon, cover) with its own image loader.
 */
public interface ImageLoadDelegator {
    void loadImage(String url, ImageLoderListener listener);
}
