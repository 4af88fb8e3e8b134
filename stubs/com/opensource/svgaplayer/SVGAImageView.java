/*
 * Stand-in for the SVGA player's view (com.opensource.svgaplayer, an animation renderer not served by Maven Central).
 * Nothing is drawn: it is a plain ImageView.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void stopAnimation() {
    }
}
