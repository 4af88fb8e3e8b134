/*
 * Stand-in for the SVGA player's view (com.opensource.svgaplayer, an animation renderer not served by Maven Central).
 * It is a plain ImageView that draws nothing of the animation: startAnimation steps its SVGADrawable through the
 * animation's frames at the animation's frame rate, the given number of loops (0: until stopped), and tells the
 * callback each frame and the end of the play.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int loops;
    private boolean clearsAfterStop = true;
    private boolean animating;
    private SVGACallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SVGADrawable playing;
    private int playedLoops;

    public int getLoops() {
        return loops;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public boolean getClearsAfterStop() {
        return clearsAfterStop;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    /** Plays the animation of the drawable set (an SVGADrawable), from its first frame. */
    public void startAnimation() {
        handler.removeCallbacks(step);
        Drawable drawable = getDrawable();
        if (!(drawable instanceof SVGADrawable)) {
            return;
        }
        playing = (SVGADrawable) drawable;
        playedLoops = 0;
        animating = true;
        showFrame(0);
    }

    private void showFrame(int frame) {
        playing.setCurrentFrame(frame);
        if (callback != null) {
            callback.onStep(frame);
        }
        handler.postDelayed(step, 1000L / Math.max(playing.getVideoItem().getFPS(), 1));
    }

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            int next = playing.getCurrentFrame() + 1;
            if (next >= playing.getVideoItem().getFrames()) {
                playedLoops++;
                if (loops > 0 && playedLoops >= loops) {
                    stopAnimation();
                    if (callback != null) {
                        callback.onFinished();
                    }
                    return;
                }
                next = 0;
            }
            showFrame(next);
        }
    };

    public boolean isAnimating() {
        return animating;
    }

    public void stopAnimation() {
        handler.removeCallbacks(step);
        animating = false;
        if (clearsAfterStop) {
            setImageDrawable(null);
        }
    }
}
