package com.proxy.ad.adsdk.video;

/**
 * Playback control of a video ad; the networks in this build give none, so it stays null.
 */
public interface VideoController {
}
