/*
 * The media SDK's AudioProcessConfig: the capture processing
 * switches that the app sets before the engine starts, kept for the native side.
 */
package com.ralbevan.mobile.audio.cap;

public final class AudioProcessConfig {
    private static volatile boolean aecmEnabled;

    private AudioProcessConfig() {
    }

    /** Mobile echo control, which the engine uses while the speakerphone plays. */
    public static void enableAecm(boolean enabled) {
        aecmEnabled = enabled;
    }

}
