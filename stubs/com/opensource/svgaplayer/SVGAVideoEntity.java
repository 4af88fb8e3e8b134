/*
 * Stand-in for the SVGA player's parsed animation (com.opensource.svgaplayer, a renderer not served by Maven Central).
 * It holds the movie's parameters that SVGAParser reads (view box, frame rate, frame count); no sprite is kept.
 */
package com.opensource.svgaplayer;

import com.opensource.svgaplayer.utils.SVGARect;

public class SVGAVideoEntity {
    private final SVGARect videoSize;
    private final int fps;
    private final int frames;

    public SVGAVideoEntity(SVGARect videoSize, int fps, int frames) {
        this.videoSize = videoSize;
        this.fps = fps;
        this.frames = frames;
    }

    public SVGARect getVideoSize() {
        return videoSize;
    }

    public int getFPS() {
        return fps;
    }

    public int getFrames() {
        return frames;
    }
}
