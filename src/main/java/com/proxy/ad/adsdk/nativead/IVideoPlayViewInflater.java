package com.proxy.ad.adsdk.nativead;

/**
 * Set by the host app on a MediaView to inflate its own immersive video player view.
 */
public interface IVideoPlayViewInflater {
}
