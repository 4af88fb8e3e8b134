/*
 * Adapts the video object to FrameSource; isReady reads the video's ready field at the moment of
 * each call.
 */
package com.ralbevan.mobile.videosdk;

import com.ralbevan.mobile.FrameSource;

public final class ReadyChecker implements FrameSource {
    final YYVideo video;

    public ReadyChecker(YYVideo video) {
        this.video = video;
    }

    @Override
    public final boolean isReady() {
        return this.video.ready;
    }
}
