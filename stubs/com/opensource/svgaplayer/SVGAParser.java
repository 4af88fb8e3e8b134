/*
 * Stand-in for the SVGA player's parser (com.opensource.svgaplayer, a renderer not served by Maven Central).
 * It reads the named asset on a worker thread: a present asset completes with an empty parsed animation
 * (nothing is decoded here), a missing one fails.
 */
package com.opensource.svgaplayer;

import android.content.Context;

import java.io.InputStream;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void parse(final String assetName, final ParseCompletion callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = context.getAssets().open(assetName)) {
                    in.read();
                } catch (Exception e) {
                    callback.onError();
                    return;
                }
                callback.onComplete(new SVGAVideoEntity());
            }
        }, "SVGAParser").start();
    }
}
