/*
 * Stand-in for the SVGA player's playback callback (com.opensource.svgaplayer, a renderer not served by Maven Central):
 * SVGAImageView tells it each frame it steps to and the end of the play.
 */
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onStep(int frame);

    void onFinished();
}
